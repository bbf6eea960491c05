/*
 * Robolectric tests that start the app from cold and follow it through the splash, the first-run
 * class guide, the silent login and IM login, the permission and notification prompts, the
 * deferred deep link and the main tabs. Each test creates the application lazily, on its first
 * app() or launch call, and works against the back end that BackendServer runs, whose Store the
 * tests seed beforehand and read afterwards. Process lets a test write earlier-run preferences
 * before onCreate, and newProcess resets app statics and the back end around every test. Tests let
 * time pass with AppDriver.run(ms), then check started intents, toasts, dialogs, stat broadcasts
 * and the store.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.MainActivity;
import com.DraleRel.author.mine.NewMineFragment;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.find.fragment.FindFragment;
import com.DraleRel.home.HomeFeedFragment;
import com.DraleRel.home.tasktab.HomeTaskFragment;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.splash.view.FeedClassBlock;
import com.DraleRel.utils.PreferenceHelper;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.TestMainApplication;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Launch, the first-run interest guide, the silent login at start and the IM login after
 * it, permissions and the notification prompt, the deferred deep link, and the main screen's tabs.
 * Each test is one start of the app's process (the application is made when the test starts it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchJobsTest.Process.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchJobsTest {
    /**
     * The order matters: the permission test compares it element by element with the requested
     * list and answers with a three-entry result array in the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The app's process; disk, when set, writes what earlier runs left on the device before it starts. */
    public static class Process extends TestMainApplication {
        /**
         * Read only once, inside onCreate, so a test must set it before its first app() or launch
         * call; newProcess sets it back to null so a later test does not inherit it.
         */
        static Consumer<Context> disk;

        @Override
        public void onCreate() {
            // Runs before super.onCreate so the prepared preferences are already on disk when the
            // app reads them during start-up.
            if (disk != null) disk.accept(this);
            super.onCreate();
        }
    }

    @After
    public void leaveTheApp() {
        AppDriver.closeAll(); // a screen of one test must not answer, or start screens, in the next
    }

    /** The statics of the app as a new process has them (the test JVM keeps them from earlier starts). */
    @Before
    @After
    public void newProcess() throws Exception {
        // Reflection reaches the private statics that would otherwise keep the previous test's
        // values, because every test runs in the same JVM.
        setStatic(SplashActivity.class, "isFirstLaunch", true);
        setStatic(PreferenceHelper.class, "preferences", null);
        setStatic(PreferenceHelper.class, "editor", null);
        setStatic(LoginConfig.class, "instance", null);
        // Zeroed so the offline test's login retries count from the start.
        setStatic(LoginManager.class, "retryCount", 0);
        setStatic(NetworkChangeBroadcastReceiver.class, "receiver", null);
        setStatic(ToastUtils.class, "toast", null);
        User.getInstance().clear();
        // Any preferences or link set by one test are cleared so they cannot reach the next start.
        Process.disk = null;
        AppLinkData.setDeferredLink(null);
        // Starts the back end again, which the offline test leaves stopped.
        AppDriver.startBackend();
        // With no saved class choice, a start shows the interest guide unless a test seeds one.
        store().deviceClasses.clear();
    }

    @Test
    public void launchGoesFromTheSplashToMainAndSkipsTheGuideForADeviceThatChoseBefore() throws Exception {
        // The application is created before the device key is read, and the seeded choice marks
        // this device as having picked class "2", so the guide is skipped.
        app();
        store().deviceClasses.put(deviceKey(), new HashSet<>(List.of("2")));
        Activity splash = AppDriver.launch(SplashActivity.class, launcherIntent());
        // At 1800 ms nothing has been started, and by 2200 ms Main has been, so the splash waits
        // between those two times before moving on.
        AppDriver.run(1800);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        AppDriver.run(400);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly one stat is expected under "launch", labelled "active".
        assertEquals(List.of("active"), stats("launch"));
    }

    @Test
    public void guideSendsTheChosenClassesAndTheHomeFeedPutsThemFirst() throws Exception {
        Activity splash = AppDriver.launch(SplashActivity.class, launcherIntent());
        // No class has been saved for this device, so after 3000 ms the splash shows the guide in
        // its own window.
        AppDriver.run(3000);
        View guide = splash.getWindow().getDecorView();
        block(guide, "Pets").performClick();
        guide.findViewById(R.id.ob).performClick();
        AppDriver.run(1500);
        // After Pets is picked and ob is pressed, the six blocks show in this order, with Pets
        // last.
        assertEquals(List.of("Travel", "Games", "Funny", "Music", "Dance", "Pets"), blockNames(guide));
        block(guide, "Travel").performClick();
        guide.findViewById(R.id.ra).performClick();
        // The two picks, Pets and Travel, are expected to reach the server as classes "4" and "7",
        // and to set the class-set tag.
        AppDriver.run(1000);

        assertEquals(Set.of("4", "7"), store().deviceClasses.get(deviceKey()));
        assertTrue(FeedCacheConfig.isClassSetTag());
        Activity main = AppDriver.followStartedActivity();
        assertTrue(splash.isFinishing());
        AppDriver.run(3000);
        List<String> titles = new ArrayList<>();
        for (Store.Feed f : store().feeds) titles.add(f.title);
        // Takes the first text on the main screen that matches a feed title in the store; that
        // feed's topic has to belong to class 4 or 7.
        String first = AppDriver.texts(main.getWindow().getDecorView()).stream().filter(titles::contains).findFirst().get();
        Store.Feed feed = store().feeds.get(titles.indexOf(first));
        assertTrue(first, Set.of(4, 7).contains(store().topics.get(feed.topic_id).classId));
    }

    @Test
    public void guideTakesAtMostThreeNeedsOneToStartAndCanBeSkipped() throws Exception {
        Activity splash = AppDriver.launch(SplashActivity.class, launcherIntent());
        AppDriver.run(3000);
        View guide = splash.getWindow().getDecorView();
        // Pressing ra with nothing picked must start no screen.
        guide.findViewById(R.id.ra).performClick();
        AppDriver.run(500);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // Four picks are attempted, and the fourth brings up the m5 toast, since at most three are
        // taken.
        for (String name : List.of("Funny", "Music", "Dance", "Pets")) block(guide, name).performClick();
        assertEquals(app().getString(R.string.m5), ShadowToast.getTextOfLatestToast());
        // vf skips the guide, so Main opens, no classes are stored for the device, and the
        // class-set tag is still set.
        guide.findViewById(R.id.vf).performClick();
        AppDriver.run(500);
        assertEquals(MainActivity.class, AppDriver.followStartedActivity().getClass());
        assertNull(store().deviceClasses.get(deviceKey()));
        assertTrue(FeedCacheConfig.isClassSetTag());
    }

    @Test
    public void silentGuestLoginAtStartThenImLoginAsTheGuest() throws Exception {
        AppDriver.startApp();
        assertTrue(User.getInstance().isGuestLogin());
        // A guest account is expected in the store with status 1, m2 equal to this device's id,
        // and the same token the app saved in its login preferences.
        Store.User guest = store().users.get(User.getInstance().getId());
        assertEquals(1, guest.status);
        assertEquals(DeviceIdProvider.getInstance().getDeviceId(), guest.m2);
        assertEquals(User.getInstance().getAuthToken(), storedLogin().get("auth_token"));

        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // The IM account is "wegoo" followed by the user id, and the state "true/false" means IM
        // logged in while the app account is not registered.
        assertEquals("wegoo" + guest.id, imAccount());
        assertEquals("true/false", imState());
    }

    @Test
    public void storedFacebookLoginIsReplayedSilentlyThenImLoginAndPublishOpens() throws Exception {
        // Account 1007 is linked to a Facebook id and given a token, and both are stored as an
        // earlier run would have left them; replaying the login must issue a new token that
        // differs from the old one.
        Store.User account = store().users.get("1007");
        account.fb = "fb-1007";
        String old = store().issueToken(account);
        storeLogin(account, old, "{\"platform\":1,\"fbAuthInfo\":{\"userId\":\"fb-1007\",\"token\":\"fb-token\"}}");
        Activity main = AppDriver.startApp();
        assertTrue(User.getInstance().isLogin());
        assertEquals("1007", User.getInstance().getId());
        assertNotEquals(old, User.getInstance().getAuthToken());
        assertEquals(User.getInstance().getAuthToken(), storedLogin().get("auth_token"));
        assertEquals("wegoo1007", imAccount());
        assertEquals("true/true", imState());

        // For a logged-in user x0 opens Publish for a result, with request code 100.
        main.findViewById(R.id.x0).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals(100, publish.requestCode);
    }

    @Test
    public void storedGoogleLoginFallsBackToGuestWhenGoogleIsSignedOutAndPublishAsksForLogin() throws Exception {
        Store.User account = store().users.get("1002");
        // Platform 2 is the Google login; with Google signed out, the app falls back to a new
        // guest (status 1), and publishing then opens Login with PUBLISH as its source.
        storeLogin(account, store().issueToken(account), "{\"platform\":2,\"gAuthInfo\":{\"userId\":\"g-1002\",\"token\":\"g\"}}");
        Activity main = AppDriver.startApp();
        assertTrue(User.getInstance().isGuestLogin());
        assertEquals(1, store().users.get(User.getInstance().getId()).status);

        main.findViewById(R.id.x0).performClick();
        Intent login = started(LoginActivity.class.getName());
        assertEquals(LoginFrom.PUBLISH, ((LoginFrom) login.getSerializableExtra("KEY_FROM")).getReportExt());
    }

    @Test
    public void offlineStartLogsInOnlyWhenTheNetworkIsBack() throws Exception {
        // With the back end down, the first login attempt at start fails; 500 ms later the device
        // goes offline.
        BackendServer.get().stop();
        AppDriver.launch(SplashActivity.class, launcherIntent());
        AppDriver.run(500);
        network(false);
        // back end up again, but no retry goes out while the device is offline
        AppDriver.startBackend();
        // Over 7000 ms offline there is neither a guest nor a full login, even though the back end
        // is reachable again.
        AppDriver.run(7000);
        assertFalse(User.getInstance().isGuestLogin() || User.getInstance().isLogin());
        // Turning the network on and sending the connectivity broadcast leads to a guest login
        // within 2000 ms.
        network(true);
        AppDriver.run(2000);
        assertTrue(User.getInstance().isGuestLogin());
    }

    @Test
    public void permissionsAreAskedUntilAnsweredAndGranted() throws Exception {
        Activity main = AppDriver.startApp();
        // Main asks for the three permissions at once with request code 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // -1 is PackageManager.PERMISSION_DENIED, so all three are refused.
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1, -1, -1});
        AppDriver.run(100);
        assertEquals(app().getString(R.string.jz), ShadowToast.getTextOfLatestToast());
        // The default passed here is true, so reading false proves the app wrote the flag after
        // the refusal.
        assertFalse(app().getSharedPreferences("dralerel_config", 0).getBoolean("request_permission", true));

        // Once all three are granted, a new Main asks for nothing.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Activity again = AppDriver.launch(MainActivity.class, new Intent());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void notificationPromptAfterTheFeedLoadedTwice() throws Exception {
        Activity main = AppDriver.startApp();
        // Notifications are switched off for the app, which is the condition for the prompt.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setImportance(NotificationManager.IMPORTANCE_NONE);
        // a new guest may have the new-user popup over the start, but no prompt yet
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() instanceof com.DraleRel.task.dialog.WithdrawPopupDialog);
        // Reselecting the home tab loads the feed a second time, and within 1500 ms the prompt
        // with the l0 text appears.
        tab(main, 0);
        AppDriver.run(1500);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains(app().getString(R.string.l0)));
        // g8 opens the system notification settings for this package and stores
        // request_noti_permission as true; the default of false shows it was written.
        prompt.findViewById(R.id.g8).performClick();
        Intent settings = started(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        assertEquals(app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(app().getSharedPreferences("dralerel_config", 0).getBoolean("request_noti_permission", false));
    }

    @Test
    public void deferredDeepLinkIsAskedOnceAndItsTabLinksSwitchTabs() throws Exception {
        AppLinkData.setDeferredLink(Uri.parse("wegoo://com.dralerel.wegoo.music/app/main?tab=find"));
        app();
        // Polls for up to 500 × 10 ms = 5 s until the Facebook SDK has finished initialising, so
        // that the deferred link can be fetched during start.
        for (int i = 0; i < 500 && !FacebookSdk.isInitialized(); i++) Thread.sleep(10);
        MainActivity main = (MainActivity) AppDriver.startApp();
        AppDriver.run(500);
        // The deferred link comes back as an activity started with the b6 action, and the count in
        // preferences goes to 1.
        Intent link = started(app().getString(R.string.b6));
        assertNotNull(link);
        assertEquals(1, PreferenceHelper.getInstance(app()).getInt("FB_DELAY_DEEP_LINK_COUNT", 0));
        newIntent(main, link);
        assertTrue(shown(main) instanceof FindFragment);

        // tab=game opens the task screen, and subTab=game selects page 1 of its xj pager; tab=me
        // opens the mine screen, and a link without tab falls back to the home feed.
        newIntent(main, tabLink("?tab=game&subTab=game"));
        assertTrue(shown(main) instanceof HomeTaskFragment);
        assertEquals(1, ((ViewPager) shown(main).getView().findViewById(R.id.xj)).getCurrentItem());
        newIntent(main, tabLink("?tab=me"));
        assertTrue(shown(main) instanceof NewMineFragment);
        newIntent(main, tabLink("?x=1"));
        assertTrue(shown(main) instanceof HomeFeedFragment);

        // A second start within the same test finds the count already at 1 and starts no link.
        AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.run(500);
        assertNull(started(app().getString(R.string.b6)));
    }

    @Test
    public void tabsShowTheirScreensAndBackTwiceLeaves() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startApp();
        assertTrue(shown(main) instanceof HomeFeedFragment);
        // Child indexes of pu map to tabs: 0 home feed, 1 find, 3 tasks, 4 mine; index 2 is not
        // pressed here.
        tab(main, 1);
        assertTrue(shown(main) instanceof FindFragment);
        tab(main, 3);
        assertTrue(shown(main) instanceof HomeTaskFragment);
        tab(main, 4);
        assertTrue(shown(main) instanceof NewMineFragment);
        Fragment me = shown(main);
        tab(main, 0);
        assertTrue(shown(main) instanceof HomeFeedFragment);
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(me.isHidden());

        // The first back press only shows the kd toast, and a second press finishes Main.
        main.onBackPressed();
        AppDriver.run(100);
        assertEquals(app().getString(R.string.kd), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ----- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Store store() {
        return BackendServer.get().store;
    }

    private static String deviceKey() {
        return DeviceIdProvider.getInstance().getDeviceKey();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * getDeclaredField looks only at the class itself, not its superclasses; a renamed field
     * throws NoSuchFieldException, which makes setup fail. A null target in f.set is correct for a
     * static field.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The labels of the stats the app reported under this name, in order. */
    private static List<String> stats(String name) {
        List<String> labels = new ArrayList<>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // Only broadcasts with the stat action are read; their StatEntity extra is filtered by
            // module, and labels are kept in broadcast order.
            StatEntity e = "com.dralerel.wegoo.stat".equals(i.getAction()) ? i.getParcelableExtra("statEntity") : null;
            if (e != null && name.equals(e.getModule())) labels.add(e.getLabel());
        }
        return labels;
    }

    private static FeedClassBlock block(View guide, String name) {
        // The guide tags its six blocks class_block_1 to class_block_6, and the label in f6
        // identifies each one.
        for (int n = 1; n <= 6; n++) {
            FeedClassBlock b = guide.findViewWithTag("class_block_" + n);
            if (name.contentEquals(((TextView) b.findViewById(R.id.f6)).getText())) return b;
        }
        throw new AssertionError(name + " not shown");
    }

    private static List<String> blockNames(View guide) {
        List<String> names = new ArrayList<>();
        for (int n = 1; n <= 6; n++) {
            names.add(((TextView) guide.findViewWithTag("class_block_" + n).findViewById(R.id.f6)).getText().toString());
        }
        return names;
    }

    /** An account's login and its Facebook or Google sign-in, as an earlier run stored them. */
    private static void storeLogin(Store.User user, String token, String thirdAuth) {
        // The login JSON is built from the store's loginInfo for the given token, so it has the
        // shape the app parses at start.
        String json = new Gson().toJson(store().loginInfo(user, token, false));
        // commit writes synchronously, so the values are on disk before super.onCreate runs.
        Process.disk = c -> c.getSharedPreferences("dralerel.shareInfo", 0).edit().putString("go_lemon_login_info", json)
                .putString("go_lemon_third_auth_info123", thirdAuth).commit();
    }

    /** The last started activity of this class or with this action, or null; the others started before it are dropped. */
    private static Intent started(String classOrAction) {
        // Each getNextStartedActivity call removes an intent from the queue, so intents that do
        // not match are lost; the loop returns null once the queue is empty.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Matches either the intent's action or its component class name, so it works for
            // explicit screens as well as action-only intents such as the settings screen and the
            // deep link.
            if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> storedLogin() {
        // Gson turns a JSON object into a Map when given the raw Map class; the token stays a
        // String, so it can be compared directly.
        return new Gson().fromJson(PreferenceHelper.getInstance(app()).getString("go_lemon_login_info"), java.util.Map.class);
    }

    /** The IM account logged in: the sender of a new message. */
    private static String imAccount() {
        // Only the sender account of the built message is used; the recipient "x" and the empty
        // text do not matter.
        return StandInServer.newMessage("x", SessionTypeEnum.P2P, MsgTypeEnum.text, "", null, 0).getFromAccount();
    }

    /** What ChatLoginHelper reports to a listener that registers now: IM logged in / app account registered. */
    private static String imState() {
        // The listener writes into a one-element array because a lambda can capture only
        // effectively final locals; if the listener is never called, the result is null.
        String[] state = new String[1];
        ChatLoginHelper.LoginStateListener l = (ok, registered) -> state[0] = ok + "/" + registered;
        ChatLoginHelper.getInstance().registerLoginSyncListener(l, true, true);
        ChatLoginHelper.getInstance().registerLoginSyncListener(l, false, false);
        return state[0];
    }

    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(index).performClick();
        // Every tab switch gets 500 ms for the fragment transaction and its first load.
        AppDriver.run(500);
    }

    private static Fragment shown(MainActivity main) {
        // Fails the test at once if the current fragment is not visible, so the type checks that
        // follow look at the fragment actually on screen.
        assertTrue(main.currentFragment.isVisible());
        return main.currentFragment;
    }

    private static Intent tabLink(String query) {
        // Built the same way as the deferred link: the b6 action with an app/main URI, where the
        // query picks the tab.
        return new Intent(app().getString(R.string.b6), Uri.parse("wegoo://com.dralerel.wegoo.music/app/main" + query));
    }

    /** Delivers an intent to the running main screen, as the system does for its deep links. */
    private static void newIntent(Activity main, Intent intent) {
        // Calls onNewIntent on the running Main, without starting a new activity.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, intent);
        AppDriver.run(500);
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is Wi-Fi and always available; on decides whether it counts as
        // connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
        // Changing the network info alone tells no receiver, so the connectivity broadcast is sent
        // to make the app notice the change.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
