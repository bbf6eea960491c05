package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.fcm.PushDispatcher;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.stat.LocalStatStore;
import com.DraleRel.stat.StatReportReceiver;
import com.DraleRel.utils.PreferenceHelper;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.TestMainApplication;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Push and statistics: the push token, notifications, event tracking and the log upload. */
@RunWith(RobolectricTestRunner.class)
// the local push's limits read the clock, which is the host's (Robolectric's) clock only in instrumented code
@Config(application = PushStatJobsTest.NewProcess.class, instrumentedPackages = "com.DraleRel.fcm.local")
public class PushStatJobsTest {

    /** The app as a new process starts it: the singletons an earlier start left in this JVM are dropped first. */
    public static class NewProcess extends TestMainApplication {
        @Override
        public void onCreate() {
            for (Class<?> c : new Class<?>[]{StatReportReceiver.class, LocalStatStore.class, SLSDatabaseManager.class, PushDispatcher.class, LoginConfig.class,
                    com.google.firebase.iid.FirebaseInstanceId.class, com.google.firebase.messaging.FirebaseMessaging.class}) {
                ReflectionHelpers.setStaticField(c, "instance", null);
            }
            ReflectionHelpers.setStaticField(PreferenceHelper.class, "preferences", null);
            ReflectionHelpers.setStaticField(PreferenceHelper.class, "editor", null);
            ReflectionHelpers.setStaticField(NetworkChangeBroadcastReceiver.class, "receiver", null);
            ReflectionHelpers.setStaticField(com.google.firebase.FirebaseApp.class, "defaultApp", null);
            ReflectionHelpers.setStaticField(LoginManager.class, "retryCount", 0);
            User.getInstance().clear();
            AppDriver.startBackend(); // the backend is up before the app starts (its log token is asked for at once)
            super.onCreate();
        }
    }

    @org.junit.After
    public void leaveTheApp() {
        AppDriver.closeAll(); // the screens of one test must not answer the next test's events
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
        AppDriver.run(2000);
    }

    /** Follows the screen the app opened next, past the system's permission requests. */
    static Activity follow() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(app).peekNextStartedActivity().getAction())) {
            shadowOf(app).getNextStartedActivity();
        }
        return AppDriver.followStartedActivity();
    }

    /** Hands an FCM data message to the app's messaging service, as Firebase would. */
    static void deliverPush(String key, String json) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra(key, json);
        Robolectric.buildService(com.DraleRel.fcm.service.FcmService.class, message).create().startCommand(0, 1);
        AppDriver.run(3000);
    }

    @Test
    public void aPushIsShownAndTappingItOpensTheAppWithItsRewardOnce() throws Exception {
        Activity main = AppDriver.startApp();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Store.User me = BackendServer.get().store.users.get(com.DraleRel.login.user.User.getInstance().getId());
        int coins = me.coins;
        deliverPush("notifi", "{\"style\":\"2\",\"push_id\":\"p1\",\"title\":\"Top posts of the day\",\"extra\":\"p1\"}");
        deliverPush("notifi", "{\"style\":\"2\",\"push_id\":\"p1\",\"title\":\"Top posts of the day\",\"extra\":\"p1\"}");
        assertEquals(1, shadowOf(nm).getAllNotifications().size()); // a push id is shown once

        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        AppDriver.launch(com.DraleRel.MainActivity.class, tap);
        AppDriver.run(2000);
        AppDriver.launch(com.DraleRel.MainActivity.class, tap);
        AppDriver.run(2000);
        assertEquals(coins + 20, me.coins);
    }

    @Test
    public void aPushWhoseIdBeginsAnEarlierPushsIdIsShownToo() throws Exception {
        Activity main = AppDriver.startApp();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        deliverPush("notifi", "{\"style\":\"2\",\"push_id\":\"p10\",\"title\":\"Top posts of the day\",\"extra\":\"p10\"}");
        deliverPush("notifi", "{\"style\":\"2\",\"push_id\":\"p1\",\"title\":\"Top posts of the week\",\"extra\":\"p1\"}");
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    /** A big-picture push shows its picture; its page (a webapp.example page) opens full screen without a title. */
    @Test
    public void aBigPicturePushShowsItsPictureAndTappingItOpensItsPageFullScreen() throws Exception {
        Activity main = AppDriver.startApp();
        HomeFeedJobsTest.useJavaMemoryForImages();
        String page = "https://h5.webapp.example/guess/5";
        deliverPush("notifi", "{\"style\":\"1\",\"push_id\":\"p7\",\"title\":\"Guess the score\",\"big_pic\":\"" + BackendServer.get().store.base
                + "/media/push.png\",\"push_type\":\"2\",\"push_schema\":\"" + page + "\"}");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        View big = shown.bigContentView.apply(main.getApplicationContext(), null);
        assertEquals("Guess the score", ((android.widget.TextView) big.findViewById(R.id.qb)).getText().toString());
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) big.findViewById(R.id.gd)).getDrawable()).getBitmap();
        assertEquals(240, picture.getWidth());

        AppDriver.launch(com.DraleRel.MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()); // a tap
        AppDriver.run(1000);
        Activity web = follow();
        assertEquals(page, web.getIntent().getStringExtra("url_content"));
        assertEquals(View.GONE, ((ViewGroup) WebJobsTest.webView(web.getWindow().getDecorView()).getParent().getParent()).getChildAt(0).getVisibility());
    }

    /**
     * Unlocking, plugging in and Wi-Fi pull a push from the backend, at least 5 minutes apart
     * and 3 an hour; only big-picture pushes are shown.
     */
    @Test
    public void phoneEventsPullLocalPushesWithinTheirLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store store = BackendServer.get().store;
        for (String id : new String[]{"p8", "p9"}) {
            com.google.gson.JsonObject push = store.seed.pushes.get(0).deepCopy();
            push.addProperty("push_id", id);
            push.addProperty("title", "New in your circles " + id);
            store.seed.pushes.add(push);
        }
        AppDriver.startApp();
        HomeFeedJobsTest.useJavaMemoryForImages();
        String hour = com.DraleRel.fcm.local.LocalPrefKeys.getHourKey("push-hour");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> served = store.devicePushes.computeIfAbsent(User.getInstance().getId(), k -> new LinkedHashSet<>());

        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        phoneEvent(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(List.of("p1"), new ArrayList<>(served));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        phoneEvent(new Intent(Intent.ACTION_POWER_CONNECTED)); // too soon after the last one
        assertEquals(1, served.size());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        phoneEvent(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true)); // p2: not a big picture
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        phoneEvent(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        phoneEvent(new Intent(Intent.ACTION_USER_PRESENT)); // a fourth within the hour

        org.junit.Assume.assumeTrue(hour.equals(com.DraleRel.fcm.local.LocalPrefKeys.getHourKey("push-hour"))); // the device's hour did not turn meanwhile
        assertEquals(List.of("p1", "p2", "p8"), new ArrayList<>(served));
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) titles.add(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        assertEquals(List.of("Top posts of the day", "New in your circles p8"), titles);
    }

    static void phoneEvent(Intent event) {
        RuntimeEnvironment.getApplication().sendBroadcast(event);
        AppDriver.run(2500);
    }

    /** Tapping an IM push opens its one-to-one chat, or its circle, by way of the splash and the main screen. */
    @Test
    public void anImPushOpensItsChatOrItsCircle() throws Exception {
        AppDriver.startApp();
        com.netease.nimlib.sdk.mixpush.MixPushMessageHandler pushChannel = ReflectionHelpers.getStaticField(
                com.netease.nimlib.sdk.mixpush.NIMPushClient.class, "handler"); // what the push channel calls on a tap
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(pushChannel.onNotificationClicked(app, Map.of("sessionID", "1001", "sessionType", "0", "nickName", "Lina")));
        Activity chat = throughSplashAndMain();
        assertEquals(com.DraleRel.chat.LemonChatActivity.class, chat.getClass());
        assertEquals("1001", chat.getIntent().getStringExtra("session_id"));
        assertEquals("Lina", ((android.widget.TextView) chat.findViewById(R.id.yl)).getText().toString());

        assertTrue(pushChannel.onNotificationClicked(app, Map.of("sessionID", "team101", "sessionType", "1", "topicID", "101")));
        Activity circle = throughSplashAndMain();
        assertEquals(com.DraleRel.circle.CircleDetailActivity.class, circle.getClass());
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(circle.getWindow().getDecorView()).contains("Funny moments"));
    }

    @Test
    public void aCirclePushWithoutItsTopicStillOpensItsCircle() throws Exception {
        AppDriver.startApp();
        com.netease.nimlib.sdk.mixpush.MixPushMessageHandler pushChannel = ReflectionHelpers.getStaticField(
                com.netease.nimlib.sdk.mixpush.NIMPushClient.class, "handler");
        assertTrue(pushChannel.onNotificationClicked(RuntimeEnvironment.getApplication(), Map.of("sessionID", "team101", "sessionType", "1")));
        Activity circle = throughSplashAndMain();
        assertEquals(com.DraleRel.circle.CircleDetailActivity.class, circle.getClass());
        assertEquals("team101", circle.getIntent().getStringExtra("session_id"));
    }

    /** Follows the splash the push opened to the main screen, and on to the screen that opens. */
    static Activity throughSplashAndMain() throws Exception {
        assertEquals(com.DraleRel.splash.SplashActivity.class, follow().getClass());
        AppDriver.run(500);
        assertEquals(com.DraleRel.MainActivity.class, follow().getClass());
        AppDriver.run(1000);
        return follow();
    }

    /**
     * What the user does is tracked (Flurry's log, the stat broadcast) and reaches the
     * backend's log store in batches: every 2 minutes, or at once when 50 are waiting.
     */
    @Test
    public void trackedEventsReachTheLogStoreEveryTwoMinutesOrAtFifty() throws Exception {
        Activity main = AppDriver.startApp();
        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(2000);
        main.findViewById(R.id.a22).performClick(); // the wallet: event "wallet"
        AppDriver.run(500);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.startsWith("logEvent wallet{")));
        int before = logged("wallet").size(); // what earlier tests of this process sent
        AppDriver.run(5000);
        assertEquals(before, logged("wallet").size());

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(until(() -> logged("wallet").size() > before));
        Map<?, ?> wallet = logged("wallet").get(before);
        assertEquals(DeviceIdProvider.getInstance().getDeviceKey(), wallet.get("m2"));
        assertEquals(main.getPackageName(), wallet.get("pkg"));

        com.DraleRel.webview.JavascriptInterface bridge = (com.DraleRel.webview.JavascriptInterface) shadowOf(
                WebJobsTest.webView(follow().getWindow().getDecorView())).getJavascriptInterface("android");
        for (int i = 0; i < 50; i++) bridge.onStat("{\"key\":\"withdraw_view\",\"action\":\"scroll\",\"label\":\"" + i + "\"}");
        assertTrue(until(() -> !logged("withdraw_view").isEmpty())); // sent at once, long before 2 minutes
        List<Map<?, ?>> batch = posts().get(posts().size() - 1);
        assertEquals(50, batch.size());
        assertEquals("scroll", batch.get(49).get("action"));
    }

    /** Logs that could not go out wait in the app and go out once the log store answers again. */
    @Test
    public void logsWaitWhileTheLogStoreIsUnreachable() throws Exception {
        Activity main = AppDriver.startApp();
        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(2000);
        main.findViewById(R.id.a22).performClick();
        BackendServer.get().stop(); // the network goes away
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        AppDriver.run(2000);
        BackendServer.startIfNotRunning(); // and comes back
        Thread.sleep(3000); // token requests are at least 3 s apart
        uploadRoundsUntil(() -> !logged("wallet").isEmpty());
        assertEquals(1, logged("wallet").size());
    }

    /** The logs of each post the backend's log store received. */
    @SuppressWarnings("unchecked")
    static List<List<Map<?, ?>>> posts() {
        List<List<Map<?, ?>>> posts = new ArrayList<>();
        synchronized (BackendServer.get().store) {
            for (Object post : BackendServer.get().store.logs) {
                posts.add((List<Map<?, ?>>) ((Map<?, ?>) ((Map<?, ?>) post).get("body")).get("__logs__"));
            }
        }
        return posts;
    }

    /** The logs of event key the backend's log store holds. */
    static List<Map<?, ?>> logged(String key) {
        List<Map<?, ?>> found = new ArrayList<>();
        for (List<Map<?, ?>> post : posts()) {
            for (Map<?, ?> log : post) if (key.equals(log.get("key"))) found.add(log);
        }
        return found;
    }

    /** Lets the app run until cond holds (uploads go to the backend in real time), at most about 10 s. */
    static boolean until(BooleanSupplier cond) {
        for (int i = 0; i < 50 && !cond.getAsBoolean(); i++) AppDriver.run(200);
        return cond.getAsBoolean();
    }

    /** Lets the app's 2-minute upload rounds run, at most three, until cond holds. */
    static boolean uploadRoundsUntil(BooleanSupplier cond) {
        for (int i = 0; i < 3 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
            until(cond);
        }
        return cond.getAsBoolean();
    }

    @Test
    public void aTaskPushShowsItsToastInTheApp() throws Exception {
        AppDriver.startApp();
        deliverPush("task", "{\"title\":\"Daily sign-in done: +5 coins\"}");
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertTrue(AppDriver.texts(toast).contains("Daily sign-in done: +5 coins"));
    }

    @Test
    public void theKeepAliveServiceSchedulesItsJob() throws Exception {
        AppDriver.startApp();
        runStartedServices();
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(com.DraleRel.fcm.local.keepalive.ScheduleService.class.getName(),
                scheduler.getPendingJob(10010).getService().getClassName());
    }

    @Test
    public void pushTokenRegisteredAtTheBackendWithTopics() throws Exception {
        AppDriver.startApp();
        runStartedServices();
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, BackendServer.get().store.deviceGcm.get(DeviceIdProvider.getInstance().getDeviceKey()));
        Set<String> topics = com.google.firebase.FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getStringSet("topics", null);
        assertTrue(String.valueOf(topics), topics != null && topics.contains("allUser"));
    }
}
