/*
 * Sets up process-wide state for the app across the Application lifecycle, branching on which
 * process is starting. attachBaseContext applies the language and attaches the base library before
 * onCreate runs; onCreate then does main-process setup (receivers, activity tracking, font, stat
 * receiver) or, in the log process, only sets up the log database. Heavier main-process work is
 * handed to a background thread in initInBackground, while the IM, analytics, crash-report and
 * attribution SDKs start in every process. The appInitialized flag set in onCreate gates both the
 * background work and the teardown in onTerminate.
 */
package com.DraleRel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.webkit.WebView;

import com.DraleRel.author.mine.AutoPlaySettings;
import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.DraleRel.config.NimConfig;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.WebCookieSync;
import com.DraleRel.remote.RetrofitClient;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.stat.StatReportReceiver;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.ActivityTracker;
import com.DraleRel.utils.TypefaceUtils;
import com.DraleRel.utils.ping.DomainPinger;
import com.DraleRel.fcm.PushMessageHandler;
import com.DraleRel.fcm.local.LocalPushManager;
import com.DraleRel.fcm.local.keepalive.AliveServiceStarter;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.init.BaseLibsInitializer;
import com.peldavo.gids.baselibs.image.SdkInitializer;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ConfigManager;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Application class of the application
 *
 */
public class MainApplication extends MultiDexApplication {

    /**
     * True only when onCreate found this to be the main process; the worker thread in
     * initInBackground and onTerminate both read it, so other processes skip that work and that
     * teardown.
     */
    private boolean appInitialized = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The language is applied to the incoming base context before BaseLibsInitializer.attach
        // runs on it.
        LanguageUtils.applyLanguage(base);
        // API 28 (Android 9) is where hidden API restrictions start, so the reflection workaround
        // is only tried from that level up.
        if (Build.VERSION.SDK_INT >= 28) {
            disableHiddenApiWarning();
        }
        BaseLibsInitializer.attach(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app language on the application context whenever the system configuration
        // changes.
        LanguageUtils.updateLanguage(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Create and destroy a WebView once early
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Limited to Android 7.0 and up; any exception while creating or destroying the
            // WebView is swallowed so the rest of startup still runs.
            try {
                WebView webView = new WebView(this);
                webView.destroy();
            } catch (Exception e) {
                // Do Nothing
            }
        }
        // Language, context holder and logging are set up before the process check because both
        // branches and the background thread rely on them, for example LogUtils.isDebug in the
        // player setup.
        LanguageUtils.init(this);
        AppContextHolder.setAppContext(this);
        LogUtils.init(this);
        // isMainProcess decides the whole branch below; the result is kept in appInitialized
        // rather than recomputed later.
        appInitialized = BaseLibsInitializer.isMainProcess();
        if (appInitialized) {
            // Touching the AppConfig singleton here creates it on the main thread before the other
            // setup.
            AppConfig.getInstance();
            // Initialize sdks
            SdkInitializer.init(this);
            // Network change receiver
            NetworkChangeBroadcastReceiver.register(MainApplication.this, BaseLibsInitializer.getProcessName());
            // Activity Tracker
            registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
            CoinCountChangeReceiver.register(this);
            // Replace system font
            TypefaceUtils.setTypeface(this, "MONOSPACE", "fonts/DINPro-Regular.otf");
            // Stat
            if (Build.VERSION.SDK_INT >= 26) {
                // Registered only on API 26 and up, matching the same check in onTerminate that
                // unregisters it.
                StatReportReceiver.getInstance().register();
            }
        } else if (BaseLibsInitializer.isLogProcess()) {
            // Sls need init
            SLSDatabaseManager.getInstance().setupDB(this);
        }
        // Init im sdk
        NimConfig.initNim(this);
        // Init in background
        initInBackground(this);
        // Starts the analytics agent in every process, with logging enabled and the key read from
        // ConfigManager under KEY_FLURRY_AGENT.
        new com.flurry.android.FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(6)
                .build(this, ConfigManager.getInstance().getString("KEY_FLURRY_AGENT"));
        initCrashReport();
        initAppsFlyer();
        initReserved();
        // Logs an "online" stat with an empty entity each time any of the app's processes is
        // created.
        StatTracker.logStat("online", new StatEntity());
    }

    @Override
    public void onTerminate() {
        // Teardown mirrors the main-process setup and is skipped in other processes, where none of
        // these objects were set up.
        if (appInitialized) {
            PlayerManager.getInstance().release();
            LoginManager.getInstance().release();
            NetworkChangeBroadcastReceiver.unregister(this);
            unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
            PushMessageHandler.getInstance().unregister();
            LocalPushManager.getInstance().release();
            // Stat
            if (Build.VERSION.SDK_INT >= 26) {
                StatReportReceiver.getInstance().unregister();
            }
        }
        super.onTerminate();
    }

    /**
     * Starts a plain thread and returns at once; nothing signals when the work finishes, and in
     * non-main processes the thread does nothing.
     */
    public void initInBackground(Context applicationContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (appInitialized) {
                    // Initialize player
                    PlayerManager.getInstance().init(MainApplication.this, LogUtils.isDebug());
                    // Init login
                    initLogin();
                    // Preload retrofit
                    RetrofitClient.getInstance();
                    // Like RetrofitClient above, these getInstance calls only create the
                    // singletons ahead of first use; the returned objects are discarded.
                    MainApiManager.getInstance();
                    UploadManager.getInstance();
                    // Apply auto play defaults
                    AutoPlaySettings.applyDefaults();
                    // Ping domains
                    new DomainPinger().pingAllDomains();
                    // Push service
                    PushMessageHandler.getInstance().register();
                    LocalPushManager.getInstance().init(MainApplication.this);
                    AliveServiceStarter.start(MainApplication.this);
                    // On API 26 and up the main process also sets up the log database, here off
                    // the UI thread; below that only the log process does so, in onCreate.
                    if (Build.VERSION.SDK_INT >= 26) {
                        SLSDatabaseManager.getInstance().setupDB(MainApplication.this.getApplicationContext());
                    }
                }
            }
        }).start();
    }

    private void initLogin() {
        // LoginConfig is passed as the login listener, and WebCookieSync is added to LoginConfig's
        // listeners before autoLogin, so it is in place for any login result autoLogin triggers.
        LoginManager.getInstance().initWithListener(this, LoginConfig.getInstance());
        LoginConfig.getInstance().addListener(WebCookieSync.getInstance());
        LoginManager.getInstance().autoLogin();
    }

    /**
     * Uses reflection on hidden framework classes to suppress the hidden-API warning: first makes
     * PackageParser$Package's String constructor accessible, then sets ActivityThread's
     * mHiddenApiWarningShown to true on the current ActivityThread so the warning counts as
     * already shown. Each step has its own try, so a failure in one only prints a stack trace and
     * does not skip the other.
     */
    private void disableHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object invoke = declaredMethod.invoke(null);
            Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(invoke, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion(AppVersionProvider.getVersionName(this));
        strategy.setAppPackageName(getPackageName());
        strategy.setDeviceID(DeviceIdProvider.getInstance().getDeviceId());
        // True only when the current process name equals the package name, which is the main
        // process, so only that process uploads crash reports; the device ID is used both as the
        // strategy's device ID and as the user ID below.
        strategy.setUploadProcess(TextUtils.equals(BaseLibsInitializer.getProcessName(), getPackageName()));
        CrashReport.initCrashReport(this, ConfigManager.getInstance().getString("KEY_BUGLY"), false, strategy);
        CrashReport.setUserId(DeviceIdProvider.getInstance().getDeviceId());
    }

    private void initReserved() {
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
            }

            @Override
            public void onInstallConversionFailure(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String s) {
            }
        };
        // Initialises the attribution SDK with the key from ConfigManager under KEY_APP_FLYER,
        // then starts tracking on the same singleton.
        AppsFlyerLib.getInstance().init(ConfigManager.getInstance().getString("KEY_APP_FLYER"), listener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

}
