/*
 * Robolectric tests that drive the whole app against the in-process backend and check tasks,
 * coins, sign-in, rewards, withdraw pages and invitations from both the screens and the backend's
 * records. Each test starts through startAsNewGuest, which waits for the app's own login, logs out
 * into a guest session, empties that guest's backend account and starts the app again. The helpers
 * poll with AppDriver.run until the app and the backend threads have caught up. lastStarted drains
 * the recorded activity starts, so a test calls it before an action for started() to return only
 * what that action opened.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.DraleRel.MainActivity;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.task.dialog.LemonRewardDialog;
import com.DraleRel.task.dialog.WithdrawPopupDialog;
import com.DraleRel.view.turntable.TurntableDialog;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.google.gson.Gson;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.RemoteDataObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Tasks, coins, sign-in, rewards, withdraw and invitation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * Deep-link prefix shared by the task link a tap starts and the award's _goto, so the data
     * strings can be compared in full.
     */
    private static final String LINK = "wegoo://com.dralerel.wegoo.music/";

    /**
     * The first tap on a guest's task opens login instead of the task. Only after logIn does the
     * same button start the link, which is then handed back to the main screen to switch its tab.
     */
    @Test
    public void taskCentreListsTheTasksAndATapRunsItsLinkAfterLoggingInAGuest() throws Exception {
        Activity main = startAtTasks();
        assertTrue(texts(main).containsAll(List.of("Complete your profile", "+50", "Join a circle", "0/210 coins",
                "Daily sign-in", "Watch videos", "Go")));
        // startAsNewGuest sets the coins to 0 and the day's sign-in adds only 5 + 10, so the guide
        // stays hidden here; the withdraw test sets 250000 to show it.
        assertEquals("no withdraw guide below the threshold", View.GONE, main.findViewById(R.id.zf).getVisibility());

        View go = main.findViewById(R.id.d_);
        go.performClick();
        logIn(started());
        go.performClick();
        Intent link = started();
        assertEquals("com.dralerel.wegoo.music.main", link.getAction());
        assertEquals(LINK + "main?tab=me", link.getDataString());
        // started() only takes the intent off the recorded queue and delivers nothing, so the link
        // is passed to the open main screen as a new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, link);
        AppDriver.run(1000);
        // Child 4 of the bottom bar is the tab that tab=me must select; the other tests also open
        // the wallet header from index 4.
        assertTrue(((ViewGroup) main.findViewById(R.id.pu)).getChildAt(4).isSelected());
    }

    @Test
    public void aGuestsFirstSignInPaysTheDaysCoinsShowsTheRewardAndRefreshesTheBalance() throws Exception {
        Activity main = startAtTasks();
        Store.User me = me();
        // The backend stores sign-in days as ISO date strings, so today's date must be among them
        // after startAtTasks.
        assertTrue(me.signins.contains(LocalDate.now().toString()));
        // Both credits carry the same description, in history order: 5 for the day and 10 for the
        // daily task.
        assertEquals("the day's coins and the daily task's", List.of(5, 10), credits(me, "Daily sign-in"));
        assertTrue(texts(main).contains("Signed in 1 day this week"));
        // The balance shown must equal the backend's coin count as text, and it is polled because
        // the refresh follows the backend's answer.
        waitFor("the new balance", () -> String.valueOf(me.coins).equals(((TextView) main.findViewById(R.id.a05)).getText().toString()));
        waitFor("the reward", () -> ShadowDialog.getLatestDialog() instanceof LemonRewardDialog);
        assertTrue(dialogTexts().containsAll(List.of("Signed in", "+10")));
    }

    @Test
    public void aGuestWhoSignedInBeforeIsSentToLoginOnTapOnly() throws Exception {
        Activity main = startAsNewGuest();
        Store.User me = me();
        // A sign-in dated yesterday makes this guest one who signed in before.
        me.signins.add(LocalDate.now().minusDays(1).toString());
        // Drains what the start opened, so the later null check sees only what the tab switch and
        // the automatic sign-in start.
        lastStarted();
        tab(main, 3);
        waitFor("the server's answer to the automatic sign-in", FeedCacheConfig::isNoLoginSignin);
        // The automatic sign-in gets its answer but does not record today for this guest.
        assertFalse(me.signins.contains(LocalDate.now().toString()));
        assertNull("the automatic sign-in opens nothing", lastStarted());

        main.findViewById(R.id.df).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void coinHistoryAndWithdrawPagesOpenFromTheWalletHeaders() throws Exception {
        Activity main = startAsNewGuest();
        // 250000 coins puts the guest above the threshold, so the withdraw guide appears on the
        // task tab.
        me().coins = 250000;
        tab(main, 3);
        View guide = main.findViewById(R.id.zf);
        waitFor("the withdraw guide", () -> guide.getVisibility() == View.VISIBLE);
        guide.performClick();
        assertEquals("https://h5.coinsite.example/withdraw/index", started().getStringExtra("url_content"));
        main.findViewById(R.id.po).performClick();
        assertEquals("https://h5.coinsite.example/withdraw/faq", started().getStringExtra("url_content"));

        tab(main, 4);
        main.findViewById(R.id.a22).performClick();
        assertEquals("https://h5.app.example/withdraw/index", started().getStringExtra("url_content"));

        tab(main, 3);
        main.findViewById(R.id.a06).performClick();
        // The history screen is launched from the recorded intent. Its list must show the balance,
        // the sign-in credits of 10 and 5, and the 100-coin welcome gift.
        Activity history = follow(started());
        waitFor("the history", () -> texts(history).containsAll(List.of(String.valueOf(me().coins),
                "Daily sign-in", "10", "5", "Welcome gift", "100")));
    }

    @Test
    public void theWithdrawPopupComesOnceToANewGuestThenTheTurntableWhenTheServerSaysSo() throws Exception {
        startAsNewGuest();
        waitFor("the popup", () -> ShadowDialog.getLatestDialog() instanceof WithdrawPopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().containsAll(List.of("Welcome!", "100 coins", "Collect", "Later")));
        // Showing the popup alone credits the 100-coin welcome gift.
        assertEquals(List.of(100), credits(me(), "Welcome gift"));
        lastStarted();
        popup.findViewById(R.id.g8).performClick();
        assertFalse(popup.isShowing());
        // Tapping g8 closes the popup and opens login tagged with the popup as its source.
        assertEquals("popup_withdraw_1", ((LoginFrom) started().getSerializableExtra("KEY_FROM")).getReportExt());

        AppDriver.startApp();
        // A second start leaves the same dialog as the latest, so no new popup was shown.
        assertEquals("once", popup, ShadowDialog.getLatestDialog());

        // Clearing the shown flag and setting type 2 makes the backend's login window ask for the
        // turntable on the next start.
        me().loginWindowShown = false;
        BackendServer.get().store.cfg.login_window.addProperty("type", 2);
        try {
            AppDriver.startApp();
            waitFor("the turntable", () -> ShadowDialog.getLatestDialog() instanceof TurntableDialog);
            Dialog turntable = ShadowDialog.getLatestDialog();
            turntable.findViewById(R.id.g8).performClick();
            // The first g8 tap, 8 s of app time, and a second tap, after which the dialog is
            // closed and login has been started.
            AppDriver.run(8000);
            turntable.findViewById(R.id.g8).performClick();
            assertFalse(turntable.isShowing());
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            // The store outlives this test, so the window type is put back even when an assertion
            // fails.
            BackendServer.get().store.cfg.login_window.addProperty("type", 1);
        }
    }

    @Test
    public void anAwardInAResponseShowsAsItsTypeSays() throws Exception {
        Activity main = startAsNewGuest();
        // Type 0 shows only a toast with toasttext.
        award(main, "{type:0, award:5, toasttext:'Five coins'}", null);
        assertEquals("Five coins", ShadowToast.getTextOfLatestToast());

        Dialog before = ShadowDialog.getLatestDialog();
        // Type 1 with award 0 shows nothing, so the latest dialog is still the earlier one.
        award(main, "{type:1, award:0, title:'Nothing'}", null);
        assertEquals("no coins, no dialog", before, ShadowDialog.getLatestDialog());

        boolean[] ran = new boolean[1];
        // Type 3 shows a failure dialog with title, description and button but without the +7. Its
        // g8 button runs the Runnable passed in the RequestInfo.
        award(main, "{type:3, award:7, title:'Missed', description:'Try again tomorrow', button_text:'OK'}", () -> ran[0] = true);
        List<String> fail = dialogTexts();
        assertTrue(fail.containsAll(List.of("Missed", "Try again tomorrow", "OK")) && !fail.contains("+7"));
        Dialog failDialog = ShadowDialog.getLatestDialog();
        failDialog.findViewById(R.id.g8).performClick();
        assertTrue(ran[0]);

        lastStarted();
        // Type -1 with autorun 1 starts the _goto link at once and opens no dialog.
        award(main, "{type:-1, award:3, autorun:1, _goto:'" + LINK + "main?tab=find'}", null);
        assertEquals(LINK + "main?tab=find", lastStarted().getDataString());
        assertEquals("a special award shows nothing", failDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void invitationBannerTakesAGuestToLoginThenToTheCodeThenShowsTheIncomeAndTheDaysNews() throws Exception {
        Activity main = startAtTasks();
        waitFor("the banner", () -> texts(main).contains("Invite friends and earn 1000 coins"));
        main.findViewById(R.id.xf).performClick();
        logIn(started());
        waitFor("the member's banner", () -> texts(main).contains("Enter an invite code"));
        main.findViewById(R.id.xf).performClick();
        assertEquals("https://h5.app.example/fillCode?hide_title=1", started().getStringExtra("url_content"));

        Store.User me = me();
        // Locked on the store because the backend's threads read these fields while answering the
        // app.
        synchronized (BackendServer.get().store) {
            me.apprentices = 2;
            me.earned = 1500;
            me.progressShown = false;
        }
        // With progressShown cleared, the next start gets the day's news of 2 friends and 1500 of
        // 2000 coins.
        Activity again = AppDriver.startApp();
        waitFor("the day's news", () -> ShadowDialog.getLatestDialog() instanceof LemonRewardDialog);
        assertTrue(dialogTexts().containsAll(List.of("+1500", "You have invited 2 friends and earned 1500 of 2000 coins.")));
        Dialog news = ShadowDialog.getLatestDialog();
        news.findViewById(R.id.g8).performClick();
        assertEquals("https://h5.app.example/invite?tab=2&hide_title=1", started().getStringExtra("url_content"));
        tab(again, 4);
        waitFor("the income", () -> texts(again).containsAll(List.of("Friends invited: 2", "Coins earned: 1500/2000", "Details")));

        // The backend flag is cleared again, yet no new dialog may appear, so the app itself holds
        // the once-a-day rule.
        me.progressShown = false;
        AppDriver.startApp();
        assertEquals("once a day", news, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openingARewardPushPaysItOnceAndShowsTheReward() throws Exception {
        startAsNewGuest();
        // A push id from System.nanoTime keeps an id shown earlier in this process from
        // suppressing the notification.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notifi",
                "{\"style\":\"2\",\"push_id\":\"t" + System.nanoTime() + "\",\"title\":\"Top posts of the day\",\"extra\":\"p1\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken first because notifications of earlier tests may still be there.
        int before = shadowOf(manager).size();
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 1);
        waitFor("the notification", () -> shadowOf(manager).size() > before);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();

        AppDriver.launch(MainActivity.class, tap);
        // Opening the push credits 20 coins under "Push reward".
        waitFor("the reward", () -> credits(me(), "Push reward").equals(List.of(20)));
        waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof LemonRewardDialog);
        assertTrue(dialogTexts().containsAll(List.of("Reward", "Top posts of the day", "+20")));

        Dialog reward = ShadowDialog.getLatestDialog();
        AppDriver.launch(MainActivity.class, tap);
        // A second open of the same tap must neither pay again nor show a new dialog.
        AppDriver.run(3000);
        assertEquals("once", List.of(20), credits(me(), "Push reward"));
        assertEquals(reward, ShadowDialog.getLatestDialog());
    }

    // ----- helpers

    /**
     * Starts the app as a new guest of this device, today. The app keeps its session and device id
     * and the backend its accounts from test to test: so once the app's own login at its start is
     * through, the user logs out (a guest session follows) and the device's guest account is
     * emptied as a new one would be.
     */
    private static Activity startAsNewGuest() throws Exception {
        // The backend has to answer before the app's login at its start can finish.
        AppDriver.startBackend();
        final boolean[] heard = new boolean[1];
        // Either a full login or a guest login counts as the start's login being through.
        LoginListener ear = new LoginListener() {
            public void onClickLogin(int type) {
            }

            public void loginSuccess() {
                heard[0] = true;
            }

            public void guestLoginSuccess() {
                heard[0] = true;
            }

            public void logOut() {
            }
        };
        LoginConfig.getInstance().addListener(ear);
        // Waits at most 150 × 100 ms of app time; logging out goes ahead even if nothing was
        // heard.
        for (int i = 0; i < 150 && !heard[0]; i++) {
            AppDriver.run(100);
        }
        // Removed so this listener does not outlive the start it watches.
        LoginConfig.getInstance().removeListener(ear);
        LoginManager.getInstance().logOut(RuntimeEnvironment.getApplication());
        waitFor("a guest session", () -> User.getInstance().isGuestLogin());
        Store store = BackendServer.get().store;
        // Same lock that credits and the log readers hold, so the backend threads never see a
        // half-emptied account.
        synchronized (store) {
            Store.User me = me();
            me.coins = 0;
            me.loginWindowShown = false;
            me.history.clear();
            me.signins.clear();
            me.progress.clear();
            me.singleDone.clear();
            me.pushAwards.clear();
        }
        // A fresh start makes the app read the emptied account: no coins, no history and no
        // sign-ins.
        return AppDriver.startApp();
    }

    /** A new guest at the task centre, once its first sign-in of the day is through. */
    private static Activity startAtTasks() throws Exception {
        Activity main = startAsNewGuest();
        // Drains the starts recorded so far, so later started() calls see only new ones.
        lastStarted();
        tab(main, 3);
        // Index 3 is the task centre; its d5 label reads "Signed in" once the automatic first
        // sign-in has been answered.
        waitFor("the day's sign-in", () -> "Signed in".contentEquals(((TextView) main.findViewById(R.id.d5)).getText()));
        return main;
    }

    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(index).performClick();
        // Each tab switch gets 3 s of app time for its requests to return.
        AppDriver.run(3000);
    }

    /** Lets the app run until the condition holds (the backend answers on its own threads). */
    private static void waitFor(String what, BooleanSupplier condition) {
        // At most 300 × 100 ms of app time, then the assertion fails with the description.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            AppDriver.run(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    /** The backend's user of this session. */
    private static Store.User me() {
        // Keyed by the session's user id, so this is null when the backend has no such user.
        return BackendServer.get().store.users.get(User.getInstance().getId());
    }

    /** The coins the backend credited the user under desc, newest first. */
    private static List<Integer> credits(Store.User u, String desc) {
        List<Integer> coins = new ArrayList<>();
        synchronized (BackendServer.get().store) {
            for (Map<String, Object> h : u.history) {
                if (desc.equals(h.get("desc"))) {
                    // History entries must hold Integer coin values, or this cast throws.
                    coins.add((Integer) h.get("coin"));
                }
            }
        }
        return coins;
    }

    /** The last activity the app asked for since the previous call (null when none). */
    private static Intent lastStarted() {
        // Takes one recorded start and clears the rest, so each call sees only what started since
        // the last; null when nothing was recorded.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /** The activity the app asks for next. */
    private static Intent started() {
        // Polls up to the waitFor limit until a start is recorded, then takes it and clears the
        // queue.
        waitFor("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return lastStarted();
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) throws Exception {
        // Launches the class named by the intent's component; an intent without a component throws
        // here.
        Activity activity = AppDriver.launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        AppDriver.run(1000);
        return activity;
    }

    /** Logs in with Facebook on the login screen the app opened. */
    private static void logIn(Intent loginIntent) throws Exception {
        // Fails unless the intent is for the login screen.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        AppDriver.loginWithFacebook(follow(loginIntent));
        waitFor("a logged-in account", () -> User.getInstance().isLogin());
        AppDriver.run(1000);
        // Drains whatever the login flow opened, so the test's next started() sees only its own
        // action.
        lastStarted();
    }

    /** A response carrying the award, as the app's request observer handles it for the activity. */
    private static void award(Activity activity, String award, Runnable run) {
        // Gson parses leniently here, so the award text can use unquoted names and single-quoted
        // strings.
        LemonRemoteData data = new Gson().fromJson("{code:0, award:" + award + "}", LemonRemoteData.class);
        // The RequestInfo carries the activity the award shows on and the Runnable the failure
        // dialog's button runs.
        new RemoteDataObserver<LemonRemoteData>(null, new RequestInfo(activity, run)).handleData(data);
        AppDriver.run(500);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog has been shown or the latest one is already closed.
        assertTrue(dialog != null && dialog.isShowing());
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }
}
