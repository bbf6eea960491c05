/*
 * Exposes feature switches and page choices read from a capability setting loaded from the
 * appconfig.json asset, and tells which build package is running. A lazily created singleton holds
 * the CapablityProvider. Each static query fetches the current capability and falls back to false,
 * the default page index, an empty prefix or the caller's host when none is loaded. Package checks
 * compare the running package name, ignoring case, with string resources.
 */
package com.DraleRel.media2;

import com.DraleRel.config.capablity.AppCapablityApi;
import com.DraleRel.config.capablity.AssetJsonCapablity;
import com.DraleRel.config.capablity.CapablityProvider;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;

public class AppConfig {
    /**
     * These are mutable statics; the DEFAULT_INDEX fields below copy their values once at class
     * initialization, so later assignments here do not reach them.
     */
    public static int MINE_PAGE_ALT = 1;
    public static int DEFAULT_MINE_PAGE = 0;

    public static int AUTHOR_PAGE_ALT = 1;
    public static int DEFAULT_AUTHOR_PAGE = 0;

    /**
     * Mine page index that selects NewMineFragment (same as DEFAULT_MINE_PAGE).
     */
    public static int DEFAULT_INDEX_A = DEFAULT_MINE_PAGE;
    /**
     * Author page index that selects NewAuthorInfoFragment (same as AUTHOR_PAGE_ALT).
     */
    public static int DEFAULT_INDEX_C = AUTHOR_PAGE_ALT;

    /**
     * volatile is what lets the double-checked lock in getInstance avoid handing another thread a
     * partly constructed instance.
     */
    private static volatile AppConfig instance;
    private CapablityProvider appConfig;

    public static AppConfig getInstance(){

        if(instance == null){

            // The lock is MainApiManager.class, not AppConfig.class, so any other code
            // synchronizing on that class shares it.
            synchronized(MainApiManager.class){
                if(instance == null){
                    instance = new AppConfig();
                }
            }
        }

        return instance;
    }

    private AppConfig(){
        // Runs once, on the first getInstance call; getFeatureCapablity tolerates a null provider.
        appConfig = AssetJsonCapablity.LoadDefaultSetting(AppContextHolder.getAppContext(), "appconfig.json");
    }

    public AppCapablityApi getFeatureCapablity(){
        // Null when no provider was loaded; every static query below checks for that.
        return appConfig != null ? appConfig.getCurrentCapablity() : null;
    }

    public AppCapablityApi getCapability(){
        return getFeatureCapablity();
    }

    public static boolean isTaskSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        // When no capability is available the feature reports false, as do the other support
        // checks below.
        return capablity != null ? capablity.supportTask() : false;
    }

    public static boolean isCoinSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportCoin() : false;
    }

    public static boolean isChatSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportChat() : false;
    }

    public static boolean isGroupChatSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportGroupChat() : false;
    }

    public static boolean isFollowSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportFollow() : false;
    }

    public static boolean isPublishSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportPublish() : false;
    }


    public static boolean isFeedPlaySupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportFeedPlay() : false;
    }

    public static String getAppName(){
        return AppContextHolder.getAppContext().getResources().getString(com.dralerel.wegoo.music.R.string.app_name);
    }

    public static boolean isPrimaryPackage(){
        return matchesPackageResource(com.dralerel.wegoo.music.R.string.jw);
    }

    public static boolean isSecondaryPackage(){
        return matchesPackageResource(com.dralerel.wegoo.music.R.string.ju);
    }

    public static boolean isTertiaryPackage(){
        return matchesPackageResource(com.dralerel.wegoo.music.R.string.jv);
    }

    /**
     * Build variants one, two and three are the primary, secondary and tertiary packages.
     */
    public static boolean isVariantOne(){
        return isPrimaryPackage();
    }

    public static boolean isVariantTwo(){
        return isSecondaryPackage();
    }

    public static boolean isVariantThree(){
        return isTertiaryPackage();
    }

    // true when the app's package name equals the given string resource
    private static boolean matchesPackageResource(int key_appkey){
        String  v_appkey = AppContextHolder.getAppContext().getResources().getString(key_appkey);
        // Ignoring case means a resource value that differs only in letter case still matches.
        return AppContextHolder.getAppContext().getPackageName().equalsIgnoreCase(v_appkey);
    }

    public static int getMinePageIndex(){
        // DEFAULT_MINE_PAGE (0) is used only when no capability is loaded; otherwise the setting's
        // value is returned unchecked.
        int pageIndex = DEFAULT_MINE_PAGE;

        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.useWhichMinePage() : pageIndex;
    }


    public static int getAuthorPageIndex(){
        // DEFAULT_AUTHOR_PAGE (0) is used only without a capability; otherwise the setting
        // decides.
        int pageIndex = DEFAULT_AUTHOR_PAGE;

        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.useWhichAuthorPage() : pageIndex;
    }

    public static String getImPrefix(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        // Empty string when no capability is loaded.
        return capablity != null ? capablity.imPrefix() : "";
    }

    /**
     * The game host of the setting, or defaultHost when it has none.
     */
    public static String getGameHost(String defaultHost){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        // Only a null host falls back to defaultHost; an empty string from the setting is returned
        // as is.
        return capablity != null && capablity.GameHostRelease() != null ? capablity.GameHostRelease() : defaultHost;
    }

    public static boolean isDoubleFeed(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.doubleFeed() : false;
    }

    public static boolean isCircleSupported(){
        AppCapablityApi capablity = AppConfig.getInstance().getFeatureCapablity();
        return capablity != null ? capablity.supportCircle() : false;
    }
}
