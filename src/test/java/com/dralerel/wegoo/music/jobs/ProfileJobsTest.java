/*
 * Robolectric tests that drive the app's profile screens end to end: the me page in both layouts,
 * the profile editor, feedback and reports, settings, language choice, social login and the debug
 * page. Each test starts the app through AppDriver, clicks views and reads the intents the app
 * asks for through opened(), then checks both the screen texts and the server's Store records. The
 * newProcess() reset runs before every test, so static sessions and caches from an earlier test do
 * not leak into it. The Gallery content provider stands in for the device's media store, so photo
 * pickers find one picture.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import com.DraleRel.MainActivity;
import com.DraleRel.author.mine.AboutActivity;
import com.DraleRel.author.mine.AutoPlaySettings;
import com.DraleRel.author.mine.DebugInfoActivity;
import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.author.mine.FollowListActivity;
import com.DraleRel.author.mine.LicenseActivity;
import com.DraleRel.author.mine.SetupActivity;
import com.DraleRel.author.mine.UserInfoEditActivity;
import com.DraleRel.author.mine.language.LanguageSelectActivity;
import com.DraleRel.author.mine.language.locale.LanguageStore;
import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.config.PictureStorage;
import com.DraleRel.config.capablity.AppCapablity;
import com.DraleRel.detail.VideoDetailActivity;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.utils.PreferenceHelper;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.netease.nimlib.sdk.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The me page (both kinds), editing the profile, feedback and reports, settings, the
 * language, Facebook and Google login from a gated action, and the hidden debug page. Each test is
 * one start of the app's process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileJobsTest {

    /** What a new process starts without: the session, the cached preferences and language. */
    @Before
    public void newProcess() {
        // Clearing the session first makes every test start as a guest, which startOnMe() and the
        // login helpers depend on.
        User.getInstance().clear();
        // PreferenceHelper, LanguageStore and the Firebase singletons keep state in static fields;
        // nulling them makes each one rebuild from the fresh application on its next use.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "preferences", null);
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "editor", null);
        ReflectionHelpers.setStaticField(LanguageStore.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseApp.class, "defaultApp", null);
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "instance", null);
    }

    // ----- the me page

    @Test
    public void mePageShowsMyHeaderCountsPostsLikesWalletAndInvite() throws Exception {
        // Before login the header shows the guest name and the invite banner text.
        Activity main = startOnMe();
        assertTrue(texts(main).containsAll(List.of("Guest", "Invite friends and earn 1000 coins")));
        // Facebook login from the control passed as the gated action; the returned editor is
        // ignored here.
        logIn(main, R.id.b9, false);
        Store.User me = me();
        // The user follows 2 others, and user 1003 follows the user, so the page must show 2
        // following and 1 follower.
        me.follows.addAll(List.of("1001", "1002"));
        store().users.get("1003").follows.add(me.id);
        me.likes.addAll(List.of("5001", "5002"));
        // The two posts' likes add up to the like count shown: 10 + 11 = 21.
        feed("5016").author = me.id; // 10 likes
        feed("5012").author = me.id; // 11 likes

        // Starting again reads the counts set above, because Store is changed directly and not
        // through the app.
        main = startOnMe(); // a returning user
        List<String> texts = texts(main);
        // "21" is the summed like count, "1" is followers and "2" is following, which matches the
        // setup above.
        assertTrue(texts.toString(), texts.containsAll(List.of(me.name, "Invite code: " + me.inv_code, "Edit profile",
                "21", "1", "2", "Posts 2", "Likes 2", "Enter an invite code")));
        assertEquals(2, cells(main, 0).getChildCount() - 1); // and the footer
        main.findViewById(R.id.o1).performClick(); // likes
        // The likes tab loads its grid after the click, so the wait comes before the cells are
        // counted.
        AppDriver.run(500);
        assertEquals(2, cells(main, 1).getChildCount() - 1);

        main.findViewById(R.id.a22).performClick(); // wallet
        // The wallet link opens the web activity with the withdraw page as its url_content extra.
        assertEquals("https://h5.app.example/withdraw/index", opened(ActivityWebViewActivity.class).getStringExtra("url_content"));
        main.findViewById(R.id.xf).performClick(); // invite banner
        assertEquals("https://h5.app.example/fillCode?hide_title=1", opened(LemonWebViewActivity.class).getStringExtra("url_content"));
        main.findViewById(R.id.jz).performClick(); // following
        assertEquals(1, opened(FollowListActivity.class).getIntExtra("follow_type", 0));
        cells(main, 0).getChildAt(0).performClick(); // my newest post
        // Clicking the first cell opens the detail for 5016, so the grid is newest first or
        // ordered so that 5016 comes first.
        assertEquals("5016", ((com.DraleRel.home.bean.News.NewsFeedItem) opened(VideoDetailActivity.class)
                .getParcelableExtra("detail_news_feed")).feed_id);
    }

    /**
     * Runs on a screen 900dp tall; mine_page = 1 selects the menu-style me page, and the finally
     * block puts it back to 0 because newProcess() does not reset AppConfig.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void theOtherMePageChosenBySettingListsTheMenu() throws Exception {
        Activity main = AppDriver.startApp();
        // The setting is changed after startApp() and before the tab opens, so the me page reads
        // it when the tab is built.
        appCapablity().mine_page = 1;
        try {
            tab(main, 4);
            List<String> texts = texts(main);
            assertTrue(texts.toString(), texts.containsAll(List.of("Guest", "Following", "My posts", "Help and feedback", "Settings")));
            // With this layout the edit-profile control used by the other tests is not shown to a
            // guest.
            assertFalse(main.findViewById(R.id.bc).isShown());

            logIn(main, R.id.b9, true);
            // backTo() resumes main so the header reloads the logged-in user's name.
            backTo(main);
            assertTrue(texts(main).containsAll(List.of(me().name, "Edit profile")));
            AppDriver.clickText(main.getWindow().getDecorView(), "My posts");
            // "My posts" passes the user's own AuthorInfo, whose uid must be the logged-in id.
            AuthorInfo mine = (AuthorInfo) opened(AuthorInfoActivity.class).getSerializableExtra("AUTHOR_INFO_KEY");
            assertEquals(me().id, mine.getUid());
            AppDriver.clickText(main.getWindow().getDecorView(), "Help and feedback");
            opened(FeedbackActivity.class);
            AppDriver.clickText(main.getWindow().getDecorView(), "Settings");
            // The settings page is launched from the captured intent so its views can be checked.
            Activity setup = AppDriver.launch(SetupActivity.class, opened(SetupActivity.class));
            assertFalse(setup.findViewById(R.id.ja).isShown()); // help sits on this page's menu
        } finally {
            appCapablity().mine_page = 0;
        }
    }

    // ----- edit profile

    @Test
    public void editProfileWithAGalleryPhotoIsSavedAndShownBack() throws Exception {
        Activity main = startOnMe();
        logIn(main, R.id.b9, false);
        backTo(main);
        main.findViewById(R.id.bc).performClick();
        // The editor is started for a result; the request is kept so its result can be given back
        // to main later.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity edit = AppDriver.launch(UserInfoEditActivity.class, request.intent);
        assertTrue(edit.findViewById(R.id.a0w).isShown()); // Save, not the first login's Done

        // Picks the gallery picture; addPhoto() registers the Gallery provider and answers the
        // picker.
        addPhoto(edit, R.id.ug, false);
        ((EditText) edit.findViewById(R.id.ps)).setText(" Nina ");
        edit.findViewById(R.id.ao).performClick();
        // The birthday control opens a date dialog, taken here as the latest dialog shown.
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.gu)).updateDate(Calendar.getInstance().get(Calendar.YEAR) - 25, 5, 1);
        // Confirms the date, closing the dialog and putting the date into the editor.
        dates.findViewById(R.id.gw).performClick();
        assertFalse(edit.findViewById(R.id.us).isShown()); // this app asks no gender
        ((EditText) edit.findViewById(R.id.vc)).setText("Loves jazz");
        edit.findViewById(R.id.a0w).performClick();
        // Saving uploads the avatar and then the profile, so the longer wait lets both requests
        // finish.
        AppDriver.run(3000);

        Store.User me = me();
        // The name is trimmed from " Nina " to "Nina", and gender stays 0 because the editor never
        // sets it.
        assertEquals(List.of("Nina", 25, 0, "Loves jazz"), List.of(me.name, me.age, me.gender, me.sign));
        // The avatar URL points at the server's avatar folder for this user's id.
        assertTrue(me.avatar, me.avatar.startsWith(store().base + "/files/avatar/" + me.id + "/"));
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Gives main the editor's result code, as the platform would when the editor closes.
        shadowOf(main).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        backTo(main);
        assertTrue(texts(main).containsAll(List.of("Nina", "Loves jazz", "25")));
        // The local session also holds the new avatar URL, not only the server record.
        assertEquals(me.avatar, User.getInstance().getAvatar());
    }

    @Test
    public void cameraPhotoAndTheFieldsTheEditorAsksFor() throws Exception {
        Activity main = startOnMe();
        // A first login opens the editor, which logIn() returns.
        Activity edit = logIn(main, R.id.b9, false); // the first login's editor
        // The first login's editor shows its own confirm control, the one clicked below.
        assertTrue(edit.findViewById(R.id.hq).isShown());
        Store.User me = me();
        String name = me.name;

        ((EditText) edit.findViewById(R.id.ps)).setText("   "); // an empty name is refused here
        edit.findViewById(R.id.hq).performClick();
        AppDriver.run(1000);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.ps)).setText("Rui");
        // With a name but an empty about-me field, the next check refuses the save.
        edit.findViewById(R.id.hq).performClick(); // nothing about me yet
        AppDriver.run(1000);
        assertEquals("Please write something about yourself", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any request, so the server record keeps its earlier name.
        assertEquals(name, me.name); // nothing was sent
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.vc)).setText("Hi");
        // The camera path: addPhoto() writes the shot to the file named by the capture intent.
        addPhoto(edit, R.id.ug, true);
        edit.findViewById(R.id.hq).performClick();
        AppDriver.run(3000);
        // No birthday was picked, so the saved age stays 0.
        assertEquals(List.of("Rui", 0, "Hi"), List.of(me.name, me.age, me.sign));
        assertTrue(me.avatar, me.avatar.startsWith(store().base + "/files/avatar/"));
        assertTrue(edit.isFinishing());
    }

    // ----- feedback and report

    @Test
    public void feedbackFromSettingsWithAScreenshotAndEmail() throws Exception {
        Activity main = startOnMe();
        // Opens settings from the me page without logging in; feedback works for a guest too.
        main.findViewById(R.id.p8).performClick();
        Activity setup = AppDriver.launch(SetupActivity.class, opened(SetupActivity.class));
        setup.findViewById(R.id.ja).performClick();
        Activity feedback = AppDriver.launch(FeedbackActivity.class, opened(FeedbackActivity.class));

        // Sending with nothing written is refused with a toast and nothing reaches the server.
        feedback.findViewById(R.id.jf).performClick(); // nothing written yet
        AppDriver.run(1000);
        assertEquals("Please describe your problem or suggestion", ShadowToast.getTextOfLatestToast());
        // The count before sending, so the check below proves exactly one new feedback record.
        int sentBefore = store().feedbacks.size();

        addPhoto(feedback, R.id.jc, false);
        // Once a screenshot is attached, its preview is shown.
        assertTrue(feedback.findViewById(R.id.jd).isShown());
        ((EditText) feedback.findViewById(R.id.j8)).setText("Videos stop after a minute");
        ((EditText) feedback.findViewById(R.id.j_)).setText("ana@example.com");
        feedback.findViewById(R.id.jf).performClick();
        // The screenshot is uploaded before the feedback is posted, so the wait is longer.
        AppDriver.run(3000);
        assertEquals(sentBefore + 1, store().feedbacks.size());

        // The newest feedback record is the last one in the server's list.
        Map<?, ?> sent = (Map<?, ?>) store().feedbacks.get(store().feedbacks.size() - 1);
        assertEquals("Videos stop after a minute", sent.get("content"));
        assertEquals("ana@example.com", sent.get("email"));
        // Feedback carries the session's id, here the guest's.
        assertEquals(User.getInstance().getId(), sent.get("uid"));
        // img_url holds the uploaded screenshot's server URL.
        assertTrue(String.valueOf(sent.get("img_url")).startsWith(store().base + "/files/image/"));
        assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void reportOfAPostFromItsDetailCarriesThePost() throws Exception {
        Activity main = startOnMe();
        logIn(main, R.id.b9, false);
        // Makes post 5016 the user's own so it appears first on the me page.
        feed("5016").author = me().id;
        // A fresh start reloads the me page so the grid shows the reassigned post.
        main = startOnMe();
        cells(main, 0).getChildAt(0).performClick();
        Activity detail = AppDriver.launch(VideoDetailActivity.class, opened(VideoDetailActivity.class));
        // The detail screen loads its data before the more menu can be used.
        AppDriver.run(2000);
        detail.findViewById(R.id.dm).performClick(); // more
        AppDriver.run(300);
        // The menu is a popup window, so its items are found in the latest popup's content view.
        AppDriver.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Report");
        Activity report = AppDriver.launch(FeedbackActivity.class, opened(FeedbackActivity.class));

        addPhoto(report, R.id.jc, false);
        // Removing the screenshot hides the preview, and img_url is then sent as an empty string.
        report.findViewById(R.id.h3).performClick(); // the screenshot taken off again
        assertFalse(report.findViewById(R.id.jd).isShown());
        ((EditText) report.findViewById(R.id.j8)).setText("Not my photo");
        report.findViewById(R.id.jf).performClick();
        AppDriver.run(2000);

        Map<?, ?> sent = (Map<?, ?>) store().feedbacks.get(store().feedbacks.size() - 1);
        // A report of a post sends empty email and img_url, plus the post's id and the topicid and
        // type values the detail page passes for 5016.
        assertEquals(List.of("Not my photo", "", "", "5016", "106", "pics1"), List.of(sent.get("content"), sent.get("email"),
                sent.get("img_url"), sent.get("feedid"), sent.get("topicid"), sent.get("type")));
    }

    // ----- settings

    @Test
    public void settingsSwitchesCacheAboutLicenceAndLogOut() throws Exception {
        Activity main = startOnMe();
        logIn(main, R.id.b9, false);
        main.findViewById(R.id.p8).performClick();
        Intent settings = opened(SetupActivity.class);
        Activity setup = AppDriver.launch(SetupActivity.class, settings);
        // The three switches are autoplay on Wi-Fi, autoplay on mobile data and notifications,
        // going by the AutoPlaySettings checks below.
        CompoundButton wifi = setup.findViewById(R.id.a28), mobile = setup.findViewById(R.id.p_), notify = setup.findViewById(R.id.qh);
        // All three switches start checked after the preferences reset in newProcess().
        assertTrue(wifi.isChecked() && mobile.isChecked() && notify.isChecked()); // on until changed
        wifi.performClick();
        notify.performClick();
        // Each click stores at once, so AutoPlaySettings reads the new values without leaving the
        // page.
        assertFalse(AutoPlaySettings.isWifiAutoPlay());
        assertTrue(AutoPlaySettings.isMobileAutoPlay());
        assertFalse(AutoPlaySettings.isNotificationEnabled());
        assertFalse((Boolean) ReflectionHelpers.getStaticField(StandInServer.class, "notificationEnabled")); // NIM notifications too
        // A new page built from the same intent reads the stored switches, which shows they were
        // saved.
        Activity again = AppDriver.launch(SetupActivity.class, settings);
        assertFalse(((CompoundButton) again.findViewById(R.id.a28)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.p_)).isChecked());

        File cached = new File(setup.getCacheDir(), "feed.bin");
        try (OutputStream out = new FileOutputStream(cached)) {
            // 5000 bytes in the cache folder; 5000 / 1024 = 4.8828, shown rounded as 4.88K.
            out.write(new byte[5000]);
        }
        // The cache size is read when the page is built, so a new page is launched to see the new
        // file.
        setup = AppDriver.launch(SetupActivity.class, settings);
        assertTrue(texts(setup).contains("4.88K"));
        setup.findViewById(R.id.f7).performClick();
        // Clearing runs in the background; after the wait the file is gone and the label reads 0B.
        AppDriver.run(1500);
        assertFalse(cached.exists());
        assertTrue(texts(setup).contains("0B"));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        AppDriver.clickText(setup.getWindow().getDecorView(), "About");
        Activity about = AppDriver.launch(AboutActivity.class, opened(AboutActivity.class));
        assertTrue(texts(about).contains("V1.0.0"));
        AppDriver.clickText(setup.getWindow().getDecorView(), "Licence");
        Activity licence = AppDriver.launch(LicenseActivity.class, opened(LicenseActivity.class));
        // The licence page shows the intro page in a WebView, found by searching the view tree.
        assertEquals("https://h5.app.example/intro?hide_title=1", shadowOf(webView(licence.getWindow().getDecorView())).getLastLoadedUrl());
        AppDriver.clickText(setup.getWindow().getDecorView(), "Language");
        opened(LanguageSelectActivity.class);
        AppDriver.clickText(setup.getWindow().getDecorView(), "Help");
        opened(FeedbackActivity.class);

        // Logging out goes to the server and then back to a guest session, so the test waits
        // before checking.
        AppDriver.clickText(setup.getWindow().getDecorView(), "Log out");
        AppDriver.run(2000);
        assertTrue(setup.isFinishing());
        assertTrue(User.getInstance().isGuestLogin());
        // After log out the session holds a guest id, whose server record has status 1.
        assertEquals(1, store().users.get(User.getInstance().getId()).status);
        backTo(main);
        assertTrue(texts(main).contains("Guest"));
        // A guest's settings page hides the log out control.
        assertFalse(AppDriver.launch(SetupActivity.class, settings).findViewById(R.id.oh).isShown()); // no log out for a guest
    }

    // ----- language

    @Test
    public void aNewLanguageRestartsTheAppAndGoesWithEveryRequest() throws Exception {
        Activity main = startOnMe();
        // Before any change the requests go out with language "pt", recorded per request path by
        // the test server.
        assertEquals("pt", store().langs.get("feeds/getFeedListRecommend"));
        main.findViewById(R.id.p8).performClick();
        Activity setup = AppDriver.launch(SetupActivity.class, opened(SetupActivity.class));
        AppDriver.clickText(setup.getWindow().getDecorView(), "Language");
        Activity languages = AppDriver.launch(LanguageSelectActivity.class, opened(LanguageSelectActivity.class));
        AppDriver.run(500);
        assertTrue(texts(languages).containsAll(List.of("Follow system", "Simplified Chinese", "English", "Spanish", "Portuguese")));

        // Picking the language already in use starts nothing, so there is no restart.
        AppDriver.clickText(languages.getWindow().getDecorView(), "Portuguese"); // the language in use
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppDriver.clickText(languages.getWindow().getDecorView(), "Spanish");
        Intent restart = opened(MainActivity.class);
        // Both flags together clear the task, so the restarted main replaces every screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Firebase messaging stores its topic subscriptions in this preferences file, read back
        // here.
        Set<String> topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", Set.of());
        // The topic follows the language: the new language's topic is subscribed and the old one
        // dropped.
        assertTrue(topics.toString(), topics.contains("allUser-es") && !topics.contains("allUser-pt"));

        // Clearing the record means that only requests made after the restart are checked.
        store().langs.clear();
        Activity restarted = AppDriver.launch(MainActivity.class, restart);
        AppDriver.run(3000);
        // The restarted activity's locale is es_MX, so the chosen Spanish entry maps to that
        // locale.
        assertEquals("es_MX", restarted.getResources().getConfiguration().locale.toString());
        assertFalse(store().langs.isEmpty());
        // Every request after the restart carries "es", whatever its path.
        assertEquals(store().langs.toString(), Set.of("es"), Set.copyOf(store().langs.values()));
    }

    // ----- social login

    @Test
    public void googleLoginFromAGatedActionOpensTheEditorTheFirstTimeOnly() throws Exception {
        Activity main = startOnMe();
        assertTrue(User.getInstance().isGuestLogin());
        // Keeps the guest id so the test can prove the same guest comes back after log out.
        String guest = User.getInstance().getId();

        // Google login from another members-only control; a first login opens the editor.
        Activity edit = logIn(main, R.id.k8, true); // followers: members only
        assertTrue(User.getInstance().isLogin());
        Store.User me = me();
        assertNotNull(me.google);
        // A new account gets a default name beginning "Google user" and status 0.
        assertTrue(me.name, me.name.startsWith("Google user"));
        assertEquals(0, me.status);
        assertTrue(edit.findViewById(R.id.hq).isShown());
        // The third-party auth info is saved locally under this key and holds the Google id.
        assertTrue(PreferenceHelper.getInstance(main).getString("go_lemon_third_auth_info123").contains(me.google));
        String cookies = CookieManager.getInstance().getCookie("http://apphost.example"); // for the web pages
        // The auth token is set as a cookie for the app host, so web pages opened by the app are
        // signed in.
        assertTrue(cookies, cookies.contains("QnmAuth=" + User.getInstance().getAuthToken()));

        com.DraleRel.login.LoginManager.getInstance().logOut(main);
        AppDriver.run(2000);
        assertTrue(User.getInstance().isGuestLogin());
        // Log out returns to the guest id this device had before, not a new guest.
        assertEquals(guest, User.getInstance().getId()); // this device's guest again
        // The same Google account signs in again, and an existing account opens no editor, so
        // logIn() returns null.
        assertNull(logIn(main, R.id.jz, true)); // the same account: no editor
        assertEquals(me.id, User.getInstance().getId());

        com.DraleRel.login.LoginManager.getInstance().logOut(main);
        AppDriver.run(2000);
        // Facebook after Google makes a second new account, so the editor opens again.
        assertNotNull(logIn(main, R.id.b9, false)); // Facebook: another new account
        assertNotNull(me().fb);
    }

    // ----- debug info

    @Test
    public void fiveTapsOnTheVersionOpenTheDebugInfoWhichCopies() throws Exception {
        Activity main = startOnMe();
        main.findViewById(R.id.p8).performClick();
        Activity setup = AppDriver.launch(SetupActivity.class, opened(SetupActivity.class));
        AppDriver.clickText(setup.getWindow().getDecorView(), "About");
        Activity about = AppDriver.launch(AboutActivity.class, opened(AboutActivity.class));
        // Four taps on the version open nothing; only the fifth tap starts the debug page.
        for (int i = 0; i < 4; i++) about.findViewById(R.id.n).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        about.findViewById(R.id.n).performClick();
        Activity debug = AppDriver.launch(DebugInfoActivity.class, opened(DebugInfoActivity.class));
        // The debug text is filled after the page starts, so the wait comes before it is read.
        AppDriver.run(300);

        String info = ((android.widget.TextView) debug.findViewById(R.id.gx)).getText().toString();
        // The text starts with the session's id and then the m2 line; lang and userStatus follow
        // later.
        assertTrue(info, info.startsWith("uid: " + User.getInstance().getId() + "\nm2: "));
        assertTrue(info, info.contains("\nlang: pt-BR\nuserStatus: 1"));
        // The copy control puts the whole text on the clipboard and shows a toast.
        debug.findViewById(R.id.gy).performClick();
        AppDriver.run(300);
        ClipboardManager clipboard = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    // ----- helpers

    private static Store store() {
        // The test server's store, shared with the app through BackendServer, so tests can read
        // and change server data.
        return BackendServer.get().store;
    }

    private static Store.User me() {
        // The server's record of whoever the session holds now; after a login or logout it is a
        // different record.
        return store().users.get(User.getInstance().getId());
    }

    private static Store.Feed feed(String id) {
        // Finds a feed by id in the server store; an unknown id fails the test through the
        // AssertionError.
        for (Store.Feed f : store().feeds) if (f.feed_id.equals(id)) return f;
        throw new AssertionError(id);
    }

    private static AppCapablity appCapablity() {
        // The feature settings object, cast to AppCapablity so a test can change mine_page.
        return (AppCapablity) AppConfig.getInstance().getFeatureCapablity();
    }

    private static List<String> texts(Activity a) {
        // All texts under the activity's decor view, gathered by AppDriver.
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(index).performClick();
        // Waits for the new tab's content to load.
        AppDriver.run(2000);
    }

    /** Starts the app and opens its Me tab. */
    private static Activity startOnMe() throws Exception {
        // Starts a new app process and opens the me tab, which every test uses as its start.
        Activity main = AppDriver.startApp();
        tab(main, 4);
        return main;
    }

    /** The screen the app just asked for, which must be of class cls (earlier requests are dropped). */
    private static Intent opened(Class<? extends Activity> cls) {
        // The wait lets a pending start request reach the shadow application before it is read.
        AppDriver.run(300);
        // Only the first queued start is checked; the app may queue more than one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Drains the rest of the queue so a later opened() call sees only starts made after this
        // one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return next;
    }

    /** The user comes back to main from the screens above it. */
    private static void backTo(Activity main) {
        // Pausing and resuming main stands in for the user coming back, so screens that refresh on
        // resume do so.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        AppDriver.run(1500);
    }

    /**
     * Taps a members-only control, then signs in on the login screen with Google or Facebook;
     * returns the profile editor the first login opens, or null.
     */
    private static Activity logIn(Activity main, int gated, boolean google) throws Exception {
        // The gated control must open the login screen, which opened() checks.
        main.findViewById(gated).performClick();
        Activity login = AppDriver.launch(LoginActivity.class, opened(LoginActivity.class));
        login.findViewById(google ? R.id.kp : R.id.iu).performClick();
        // Answers the sign-in activity the login screen started for a result, as the provider's
        // screen would.
        AppDriver.answerStartedForResult(login);
        AppDriver.run(2000);
        // A finished login screen shows that the sign-in went through.
        assertTrue(login.isFinishing());
        Activity editor = null;
        // Reads every start request after the login and keeps the editor if one is among them; the
        // loop also empties the queue for later checks.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(UserInfoEditActivity.class.getName())) {
                editor = AppDriver.launch(UserInfoEditActivity.class, i);
            }
        }
        return editor;
    }

    /** A picture file of this device. */
    private static File picture(String name) throws Exception {
        // A real PNG file of 60 by 40 pixels in the app's files folder, so decoders and uploads
        // get valid image data.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's gallery (media store) holds picture; storage and camera are allowed. */
    private static void galleryHolds(File picture) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions means the picker's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Gallery reads this static field, so the picture is set before the provider is
        // registered.
        Gallery.picture = picture;
        // Registers Gallery under the media store authority, so media queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the pictures folder lies on the external storage the file provider shares
        ShadowEnvironment.setExternalStorageDirectory(new File(PictureStorage.PIC_DIR_PATH).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Adds a photo on screen through its photo button: a new camera shot, or the gallery's picture. */
    private static void addPhoto(Activity screen, int button, boolean camera) throws Exception {
        // Each photo starts from a fresh gallery picture and provider setup, so tests need no
        // earlier state.
        galleryHolds(picture("gallery.png"));
        screen.findViewById(button).performClick();
        AppDriver.run(500);
        // The photo button opens a popup offering the camera or the album.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.clickText(popup, camera ? "Take a photo" : "Choose from album");
        if (camera) {
            // The camera request goes to this screen for a result, so it is read from the screen's
            // shadow.
            ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            // The output Uri's last segment is the file name inside the pictures folder.
            Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the file provider's name of a picture file
            // No camera app runs, so the test writes an 80 by 60 picture where the camera would
            // have saved it.
            try (OutputStream o = new FileOutputStream(new File(PictureStorage.PIC_DIR_PATH, out.getLastPathSegment()))) {
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            // Returning RESULT_OK makes the screen read the file written above.
            shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        } else {
            // The album path: AppDriver answers the picker request, which leads the app to the
            // Gallery picture.
            AppDriver.answerStartedForResult(screen);
        }
        // Waits for the app to handle the picture, such as showing its preview.
        AppDriver.run(1000);
    }

    /** The grid of the me page's feed tab (0 posts, 1 likes). */
    private static ViewGroup cells(Activity main, int page) {
        // The pager inside the me page's feed area; its child at page holds that tab's grid.
        ViewGroup pager = main.findViewById(R.id.p4).findViewById(R.id.be);
        // Each page of the pager has a recycler with this id, so the page index picks the grid.
        return pager.getChildAt(page).findViewById(R.id.bun_recycler);
    }

    private static WebView webView(View view) {
        // Searches depth first and returns the first WebView found, or null if there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The device's media store: one picture in the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so galleryHolds() can set it before Robolectric builds the provider; null means
         * an empty gallery.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has the asked columns, so a query that matches nothing gets an
            // empty cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI, or a path under it, returns the picture.
            if (picture != null && uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Fills each asked column: MIME type gets "image/png", data gets the file
                    // path, size gets the file length and every other column gets 1L; for example
                    // the columns _id, _data and mime_type give 1L, the path and "image/png".
                    row[i] = column.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/png" : column.equals(MediaStore.MediaColumns.DATA)
                            ? picture.getPath() : column.equals(MediaStore.MediaColumns.SIZE) ? picture.length() : 1L;
                }
                // Exactly one row is added, so the gallery lists a single picture.
                cursor.addRow(row);
            }
            return cursor;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations are never used by the tests: no type, no inserts, and zero rows
         * changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }
}
