/*
 * Runs the app's main screen, which hosts five bottom-navigation tabs in one fragment container.
 * Each tab's fragment is created on first use, cached in its TabItem, and shown or hidden by
 * switchTab, while currentFragment tracks the visible one. onCreate handles the launch push
 * intent, builds the tabs, asks for storage permissions, registers push and login listeners, and
 * fetches a deferred deep link at most once; onDestroy removes those listeners. A later intent
 * whose action matches the deep-link action picks a tab from its "tab" query parameter; other
 * intents go to the push handler. Login and logout are passed on to every created tab fragment
 * that is a ResultCallback.
 */
package com.DraleRel;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.author.mine.MineFragment;
import com.DraleRel.author.mine.NewMineFragment;
import com.DraleRel.bean.TabItem;
import com.DraleRel.chat.push.nearby.NearbyGreetingView;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.config.capablity.AppCapablityApi;
import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.config.link.IntentUriHandler;
import com.DraleRel.fcm.PushDispatcher;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.find.fragment.FindFragment;
import com.DraleRel.home.HomeFeedFragment;
import com.DraleRel.home.feedcallback.FeedHostCallback;
import com.DraleRel.home.tasktab.HomeTaskFragment;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.message.im.MessageFragment;
import com.DraleRel.publish.PublishResultHandler;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.utils.PreferenceHelper;
import com.DraleRel.utils.TimerManager;
import com.DraleRel.utils.TimerProvider;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionHandler;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.applinks.AppLinkData;
import com.facebook.FacebookSdk;
import com.dralerel.wegoo.music.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class MainActivity extends VideoActivity implements View.OnClickListener, FeedHostCallback, LoginListener, TimerProvider {
    /**
     * Denied entries are requested at startup, but only the two storage grants are checked in
     * onRequestPermissionsResult; READ_PHONE_STATE never triggers onRetry.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private final String TAG = "MainActivity";
    private BottomNavigation bottomNavigation;
    private ImageView publishButton;
    private BottomNavigation.OnTabSelectedListener tabListener;
    /**
     * Null until the first switchTab; the callbacks below forward events to it only when it
     * implements the matching interface.
     */
    public Fragment currentFragment;
    /**
     * These keys serve both as fragment-manager tags in switchTab and as the values of the deep
     * link's "tab" parameter. initTabs adds them in bottom-navigation order, so list index equals
     * tab position.
     */
    private final String homeTab = "home";
    private final String findTab = "find";
    private final String publishTab = "publish";
    private final String gameTab = "game";
    private final String meTab = "me";
    private List<TabItem> tabs;
    /**
     * Time in milliseconds of the last exit toast. onCreate sets it to 1, so the first check in
     * isPlayerFullScreen always sees a gap of decades.
     */
    private long lastToastTime;
    private TimerManager timerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes straight to the push handler; later intents pass through
        // handleTabIntent first in onNewIntent.
        PushLaunchHandler.handlePushIntent(getIntent(), this);
        setSwipeBackEnabled(false);
        timerManager = new TimerManager();
        // The tabs list must exist before the navigation is wired, because any tab selection
        // reaches getTabFragment and getTabKey.
        initTabs();
        initBottomNavigation();
        requestStoragePermissions();

        ChatLoginHelper.getInstance().registerLoginListener();
        FcmService.fetchToken(this);
        PushDispatcher.getInstance().addListener("task", messageListener);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics events are keyed to the device key rather than an account.
        firebaseAnalytics.setUserId(DeviceIdProvider.getInstance().getDeviceKey());
        handleDelayDeepLink2();
        lastToastTime = 1;
        // Paired with unregisterListener in onDestroy; it delivers loginSuccess and logOut.
        LoginConfig.getInstance().registerListener(this);
        // A guest gets the nearby greeting card once; a logged-in user only has its check turned off.
        new NearbyGreetingView(this).checkNearbyPush();

        AppCapablityApi capablity = AppConfig.getInstance().getCapability();
        // A missing capability object falls back to a dark status bar.
        setLightStatusBar(capablity != null && capablity.isLightTheme());
        applyStatusBarBackground();
    }

    /**
     * The deferred link is fetched only when the Facebook SDK is initialized and the stored
     * counter is still 0. Because the counter is raised only inside the callback, a launch whose
     * fetch never calls back will try again next time.
     */
    private void handleDelayDeepLink2() {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        final int count = PreferenceHelper.getInstance(this).getInt("FB_DELAY_DEEP_LINK_COUNT", 0);
        if (count > 0) {
            return;
        }
        LogUtils.d(TAG, "handleDelayDeepLink() called");
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            // Always 0 here, since a positive count returned above; after the first callback it
            // becomes 1.
            int fetchCount = count;

            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                LogUtils.d(TAG, "onDeferredAppLinkDataFetched() called with: appLinkData = [" + appLinkData + "]");
                fetchCount++;
                // The counter is stored before the data is checked, so an empty or null result
                // also stops future fetches.
                PreferenceHelper.getInstance(MainActivity.this).putInt("FB_DELAY_DEEP_LINK_COUNT", fetchCount);
                if (appLinkData != null) {
                    final Uri uri = appLinkData.getTargetUri();
                    LogUtils.d(TAG, "onDeferredAppLinkDataFetched() uri: " + uri);
                    if (uri != null) {
                        Navigator.openDeepLink(MainActivity.this, uri.toString());
                        StatTracker.logStat("fb_delay_deeplink",
                                new StatEntity(uri.toString()));
                    }
                }
            }
        });
    }

    /**
     * Handles pushes of kind "task" by showing the message's title in a custom toast view. Parse
     * errors are swallowed, and an empty string or a missing title shows nothing.
     */
    private PushDispatcher.Listener messageListener = new PushDispatcher.Listener() {
        @Override
        public void onMessage(final String str) {
            LogUtils.d(TAG, "onMessageReceived() called with: string = [" + str + "]");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            try {
                final JSONObject jsonObject = new JSONObject(str);
                if (jsonObject != null) {
                    final String title = jsonObject.optString("title");
                    if (!TextUtils.isEmpty(title) && !isFinishing()) {
                        // Inflating and updating views must happen on the UI thread, so the work
                        // is posted there.
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view is inflated once and reused for later messages; view
                                // and titleView belong to this single listener instance.
                                if (view == null) {
                                    view = LayoutInflater.from(MainActivity.this).inflate(R.layout.gf, null);
                                    titleView = (TextView) view.findViewById(R.id.ga);
                                }
                                titleView.setText(title);
                                com.DraleRel.utils.ToastUtils.showView(MainActivity.this, view);
                            }
                        });
                    }
                }

            } catch (Exception e) {

            }
        }

        private View view;
        private TextView titleView;
    };

    @Override
    protected void onDestroy() {
        // Stops every timer handed out through getTimer before the activity is torn down.
        timerManager.cancelAll();
        super.onDestroy();
        ChatLoginHelper.getInstance().unRegisterLoginListener();
        NetworkMonitor.getInstance().clearListeners();
        // It must be the same key and listener instance that onCreate added, or removal would not
        // match.
        PushDispatcher.getInstance().removeListener("task", messageListener);
        LoginConfig.getInstance().unregisterListener(this);
    }

    private void initTabs() {
        tabs = new ArrayList<>();
        tabs.add(new TabItem(homeTab));
        tabs.add(new TabItem(findTab));
        tabs.add(new TabItem(publishTab));
        tabs.add(new TabItem(gameTab));
        tabs.add(new TabItem(meTab));
    }

    /**
     * Returns null for an out-of-range index; switchTab passes that value as a fragment tag.
     */
    private String getTabKey(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        TabItem tab = tabs.get(index);
        return tab == null ? null : tab.name;
    }

    /**
     * A null fragment or an out-of-range index is ignored, so an existing cached fragment is never
     * cleared.
     */
    private void setTabFragment(int index, Fragment fragment) {
        if (fragment == null || index < 0 || index >= tabs.size()) {
            return;
        }
        TabItem tab = tabs.get(index);
        if (tab != null) {
            tab.fragment = fragment;
        }
    }

    /**
     * Creates a tab's fragment lazily and caches it in the TabItem, so repeated calls return the
     * same instance. Index 2 gets a plain empty Fragment, because publishing goes through
     * publishButton. Index 3 depends on the app variant, and index 4 on the configured mine-page
     * index.
     */
    private Fragment getTabFragment(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        TabItem tab = tabs.get(index);
        if (tab == null) {
            return null;
        }

        if (tab.fragment != null) {
            return tab.fragment;
        }

        if (index == 0) {
            tab.fragment = HomeFeedFragment.newInstance((Bundle) null);
        } else if (index == 1) {
            tab.fragment = FindFragment.newInstance(null);
        } else if (index == 2) {
            tab.fragment = new Fragment();
        } else if (index == 3) {
            if (AppConfig.isVariantTwo()) {
                tab.fragment = MessageFragment.newInstance(null);
            } else {
                tab.fragment = new HomeTaskFragment();
            }
        } else if (index == 4) {
            if (AppConfig.DEFAULT_INDEX_A == AppConfig.getMinePageIndex()) {
                tab.fragment = NewMineFragment.newInstance((Bundle) null);
            } else {
                tab.fragment = MineFragment.newInstance(null);
            }
        }

        return tab.fragment;
    }


    private void initBottomNavigation() {
        bottomNavigation = (BottomNavigation) findViewById(R.id.pu);
        // onTabSelected ignores negative indices and always returns false.
        tabListener = new BottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int index) {
                if (index >= 0) {
                    switchTab(index, "click");
                }
                return false;
            }

            @Override
            public boolean onTabIntercept(int index) {
                // onHide is called on every intercept while the current fragment is an
                // ResultCallback, and the return value reports whether the tab press was taken
                // here.
                if (currentFragment != null && currentFragment instanceof ResultCallback) {
                    ((ResultCallback) currentFragment).onHide();
                    // A home tap that the fragment intercepts is still counted as a tab-switch
                    // click.
                    if (index == 0) {
                        //home clicked
                        trackTabSwitch("click");
                    }
                    return true;
                }
                return false;
            }
        };
        bottomNavigation.setListener(tabListener);
        // Starts on the home tab.
        bottomNavigation.setCurrentItem(0);

        publishButton = (ImageView) findViewById(R.id.x0);
        if (publishButton != null) {
            publishButton.setOnClickListener(this);
        }

        // Hidden entirely when the config says publishing is not supported.
        publishButton.setVisibility(AppConfig.isPublishSupported() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the previous fragment, then adds or shows the new one under its tab tag. The tag
     * lookup matters after activity recreation: the fragment manager may already hold a restored
     * fragment while the tabs list was rebuilt empty. The restored instance is then adopted, so no
     * second copy is added.
     */
    private void switchTab(int index, String source) {
        Fragment fragment = getTabFragment(index);
        if (currentFragment != null && currentFragment != fragment) {
            // commitAllowingStateLoss lets this run even after state was saved, at the cost of
            // losing the change if the state is later restored.
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        final String tabTag = getTabKey(index);
        final Fragment findFragment = getSupportFragmentManager().findFragmentByTag(tabTag);
        if (findFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ge, fragment, tabTag)
                    .commitAllowingStateLoss();
        } else {
            if (findFragment != fragment) {
                // Caches the restored fragment in its TabItem, so later getTabFragment calls
                // return the instance actually in the container.
                setTabFragment(index, findFragment);
            }
            getSupportFragmentManager().beginTransaction()
                    .show(findFragment)
                    .commitAllowingStateLoss();
            fragment = findFragment;
        }

        currentFragment = fragment;
        // Only switches to the home tab are logged, tagged with their source ("click" from the
        // navigation).
        if (index == 0) {
            //home clicked
            trackTabSwitch(source);
        }
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the navigation view, the publish button and the fragment
        // container used by switchTab.
        return R.layout.am;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * Requests storage and phone-state permissions that are still denied. After any earlier
     * result, the "request_permission" flag is false, and permissions marked never-ask are
     * dropped. Example: all three are denied and READ_PHONE_STATE is never-ask, so only the two
     * storage permissions are requested. On first run the flag defaults to true and all denied
     * permissions are requested.
     */
    private void requestStoragePermissions() {
        List<String> packageNames = BaseMPermission.findDeniedPermissions(this, PERMISSIONS);
        if (packageNames == null || packageNames.size() <= 0) return;
        boolean has_permission = PrefUtils.get("dralerel_config", this, "request_permission", true);
        if (!has_permission) {
            packageNames.removeAll(BaseMPermission.findNeverAskPermissions(this, PERMISSIONS));
            if (packageNames.isEmpty()) return;
        }
        // Marks a request in progress; both result handlers below clear it.
        PermissionHandler.setRequesting(true, this, PERMISSIONS);
        // Code 100 must match the annotations on onBasicPermissionSuccess and
        // onBasicPermissionFailed.
        PermissionHandler.with(this).requestCode(100)
                .permissions(packageNames.toArray(new String[0]))
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates first, so the annotated handlers are reached before the local storage check.
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        boolean hasRead = false;
        boolean hasWrite = false;
        // permissions and grantResults are parallel arrays from the same request.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!TextUtils.isEmpty(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    hasWrite = true;
                }
                if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    hasRead = true;
                }
            }
        }

        // Both grants must appear in this one result. If write was granted earlier and only read
        // was requested now, hasWrite stays false and onRetry is not called.
        if (hasRead && hasWrite) {
            if (currentFragment != null && currentFragment instanceof ResultCallback) {
                ((ResultCallback) currentFragment).onRetry();
            }
        }
    }

    @OnMPermissionGranted(100)
    public void onBasicPermissionSuccess() {
        try {
            ToastUtils.showShort(this, getString(R.string.k0));
            // Clearing the flag makes later launches skip never-ask permissions in
            // requestStoragePermissions.
            PrefUtils.put("dralerel_config", this, "request_permission", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PermissionHandler.setRequesting(false, this, PERMISSIONS);
    }

    @OnMPermissionNeverAskAgain(100)
    @OnMPermissionDenied(100)
    public void onBasicPermissionFailed() {
        try {
            ToastUtils.showShort(this, getString(R.string.jz));
            PrefUtils.put("dralerel_config", this, "request_permission", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PermissionHandler.setRequesting(false, this, PERMISSIONS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopFlurry in onStop.
        StatTracker.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatTracker.stopFlurry(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from other screens.
        StatTracker.logStat("activation", new StatEntity("onResume", "main"));
    }

    @Override
    protected boolean isPlayerFullScreen() {
        if (super.isPlayerFullScreen()) {
            return true;
        } else {
            // Only a second press within 5 seconds is let through
            long now = System.currentTimeMillis();
            // Integer division truncates, so the window is just under six seconds. Example: a 5900
            // ms gap gives diff 5, which is not above 5, so false is returned. A 6000 ms gap gives
            // 6, which shows the toast again.
            long diff = (now - lastToastTime) / 1000;
            if (diff > 5) {
                // The visible fragment is told to cancel before the toast is shown.
                if (currentFragment != null && currentFragment instanceof ResultCallback) {
                    ((ResultCallback) currentFragment).onCancel();
                }
                lastToastTime = now;
                ToastUtils.showLongRes(this, R.string.kd);
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this one from now on.
        setIntent(intent);
        // The push handler sees the intent only when it was not taken as a tab deep link.
        if (!handleTabIntent(intent)) {
            PushLaunchHandler.handlePushIntent(intent, this);
        }
    }

    /**
     * Returns true only when the intent has data and its action equals the deep-link action
     * string. An empty "tab" selects home and does not forward the intent. A "publish" or unknown
     * value keeps the current tab but still forwards the intent to currentFragment.
     */
    private boolean handleTabIntent(Intent intent) {
        boolean consumed = false;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                final String action = intent.getAction();
                final String deeplinkAction = getString(R.string.b6);
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(deeplinkAction)) {
                    consumed = true;
                    final String tab = data.getQueryParameter("tab");
                    if (TextUtils.isEmpty(tab)) {
                        bottomNavigation.setCurrentItem(0);
                    } else {
                        if (homeTab.equals(tab)) {
                            bottomNavigation.setCurrentItem(0);
                            // Example: tab=home&showMask=true selects tab 0 and resets the player
                            // task if the home feed is showing.
                            showMaskIfRequested(data);
                        } else if (findTab.equals(tab)) {
                            bottomNavigation.setCurrentItem(1);
                        } else if (publishTab.equals(tab)) {

                        } else if (gameTab.equals(tab)) {
                            bottomNavigation.setCurrentItem(3);
                        } else if (meTab.equals(tab)) {
                            bottomNavigation.setCurrentItem(4);
                        }

                        // The intent goes to whichever fragment currentFragment holds at this
                        // point.
                        if (currentFragment instanceof IntentUriHandler) {
                            ((IntentUriHandler) currentFragment).handleIntent(intent, data);
                        }
                    }
                }
            }
        }
        return consumed;
    }

    @Override
    public boolean isReadyNotified() {
        // True when the user was already prompted, when the API level is below KitKat, or when
        // notifications are enabled. The flag is set by either button in onFeedsReady.
        if (PrefUtils.get("dralerel_config", this, "request_noti_permission", false)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isNotificationEnabled(this)) {
            return true;
        }
        return false;
    }

    @Override
    public void onFeedsReady() {
        // Asks the user to enable notifications; both buttons set "request_noti_permission", so
        // isReadyNotified returns true afterwards.
        new DraleRelDialog.Builder().setTitle(getString(R.string.l0))
                .setMessage(getString(R.string.kz))
                .setPositiveButton(getString(R.string.h), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // API 26+ uses the public package extra; 21 to 25 use the "app_package"
                        // and "app_uid" extras; older versions open the app's details page
                        // instead.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        } else if (Build.VERSION.SDK_INT >= 21) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        } else {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        }
                        // Required because the settings screen is started outside this task's
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The flag is set even when startActivity threw.
                        PrefUtils.put("dralerel_config", MainActivity.this, "request_noti_permission", true);
                    }
                })
                .setNegativeButton(getString(R.string.f), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefUtils.put("dralerel_config", MainActivity.this, "request_noti_permission", true);
                    }
                })
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .create(this)
                .show();
    }


    /**
     * On API 26+, an importance of IMPORTANCE_NONE means notifications are off. Otherwise the
     * answer comes from the notification app-op. Any reflection failure also returns false.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 26 &&
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        }

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void trackTabSwitch(String source) {
        StatEntity entity = new StatEntity(source, "");
        StatTracker.logStat("new_tab", entity);
    }

    @Override
    public Timer getTimer(String tag) {
        // Timers come from timerManager, which onDestroy cancels.
        return timerManager.getTimer(tag);
    }

    /**
     * Only tabs whose fragment has been created are notified; a tab opened later gets no login
     * result from here.
     */
    public void applyImmersiveView(boolean isLogin) {
        for (TabItem item : tabs) {
            if (item.fragment != null && item.fragment instanceof ResultCallback) {
                ((ResultCallback) item.fragment).onResult(isLogin);
            }
        }
    }

    @Override
    public void onClickLogin(int type) {

    }

    @Override
    public void loginSuccess() {
        applyImmersiveView(true);
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {
        applyImmersiveView(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Navigator.openPublish in onClick starts with request code 100; its result is handled
        // here.
        PublishResultHandler.handlePublishResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == publishButton) {
                // Publishing opens, and its stat is logged, only when checkLogin returns true.
                if (LoginManager.getInstance().checkLogin(this, new LoginFrom("publish"))) {
                    Navigator.openPublish(this, 100);
                    StatTracker.logStat("taskenter_click", new StatEntity());
                }
            }
        }
    }

    private void showMaskIfRequested(Uri data) {
        // The flag defaults to false when absent, and it acts only while the home feed is the
        // current fragment.
        boolean showMask = data.getBooleanQueryParameter("showMask", false);
        if (showMask && currentFragment instanceof HomeFeedFragment) {
            ((HomeFeedFragment)currentFragment).resetPlayerTask();
        }
    }
}
