package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.server.BackendServer;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** Push and statistics: the push token, notifications, event tracking and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class PushStatJobsTest {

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

    /** Hands an FCM data message to the app's messaging service, as Firebase would. */
    static void deliverPush(String key, String json) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra(key, json);
        Robolectric.buildService(com.DraleRel.fcm.service.FcmService.class, message).create().startCommand(0, 1);
        AppDriver.run(3000);
    }

    @Test
    public void aPushIsShownAndTappingItOpensTheAppWithItsRewardOnce() throws Exception {
        android.app.Activity main = AppDriver.startApp();
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        com.dralerel.wegoo.music.server.Store.User me = BackendServer.get().store.users.get(com.DraleRel.login.user.User.getInstance().getId());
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
    public void aTaskPushShowsItsToastInTheApp() throws Exception {
        AppDriver.startApp();
        deliverPush("task", "{\"title\":\"Daily sign-in done: +5 coins\"}");
        android.view.View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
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
        // the SDK keeps its state with the app it first started with
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, BackendServer.get().store.deviceGcm.get(DeviceIdProvider.getInstance().getDeviceKey()));
        Set<String> topics = com.google.firebase.FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getStringSet("topics", null);
        assertTrue(String.valueOf(topics), topics != null && topics.contains("allUser"));
    }
}
