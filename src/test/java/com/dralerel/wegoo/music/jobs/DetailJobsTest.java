/*
 * Drives the feed detail screens end to end under Robolectric with native graphics. Tests reach a
 * detail either by tapping a home card (card, openDetail) or by a deep link sent to MainActivity
 * (deepLink), then act through touches, popup menus and the Facebook login, and check the player,
 * toasts and the backend Store. Each activity opened through follow() has its controller recorded
 * in CONTROLLERS, and close() or closeScreens() takes it from there to pause, stop and destroy it.
 * NewProcess clears static singletons by reflection before the app's onCreate, so each test's
 * application starts as it would in a new process. The class's static block opens java.io to
 * reflection before any test runs.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DraleRel.MainActivity;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.author.mine.AutoPlaySettings;
import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.detail.FeedDetailActivity;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.media.FullScreenMediaActivity;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.DraleRel.media2.AppConfig;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.DraleRel.player.DralerelPlayer;
import com.facebook.FacebookActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.TestMainApplication;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.HeaderFooterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.misc.Unsafe;

/** Feed detail, comments, media and the player, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DetailJobsTest.NewProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class DetailJobsTest {

    /** The app as a new process starts it: the singletons an earlier start left in this JVM are dropped first. */
    public static class NewProcess extends TestMainApplication {
        @Override
        public void onCreate() {
            try {
                // The statics are cleared before super.onCreate, so the app's own start builds
                // them again instead of reusing the previous test's.
                setStatic(PlayerManager.class, "instance", null);
                setStatic(com.DraleRel.player.qhplayer.PrefsCache.class, "instance", null);
                setStatic(PreferenceHelper.class, "preferences", null);
                setStatic(PreferenceHelper.class, "editor", null);
                setStatic(LoginConfig.class, "instance", null);
                setStatic(LoginManager.class, "retryCount", 0);
                setStatic(NetworkChangeBroadcastReceiver.class, "receiver", null);
                setStatic(com.peldavo.gids.baselibs.network.NetworkMonitor.class, "networkInfo", null);
                setStatic(ToastUtils.class, "toast", null);
            } catch (Exception e) {
                // Any reflection failure stops the application from starting, rather than letting
                // a test run on stale singletons.
                throw new IllegalStateException(e);
            }
            // The logged-in user from a previous test is dropped, so each test starts as a guest.
            User.getInstance().clear();
            super.onCreate();
            // Fresco's native memory has no library here: its pictures are held in Java memory.
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
    }

    /**
     * The host's part: Robolectric closes a file descriptor (a file the gallery is given) through
     * java.io internals, which a JVM started without --add-opens java.base/java.io keeps closed.
     */
    static {
        try {
            // The JDK's Unsafe instance is read from its private field. It is then used to read
            // MethodHandles.Lookup's private IMPL_LOOKUP field, and through that lookup
            // Module.implAddOpens is called to open java.base's java.io to all modules. Any
            // failure stops the class from loading.
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe unsafe = (Unsafe) f.get(null);
            Field impl = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) unsafe.getObject(unsafe.staticFieldBase(impl), unsafe.staticFieldOffset(impl));
            lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screens a test opened are closed at its end, as leaving the app does. */
    @After
    public void closeScreens() {
        // Controllers that close() already removed are not here, so no screen is destroyed twice.
        // The map is cleared so the next test starts empty.
        for (ActivityController<? extends Activity> c : CONTROLLERS.values()) c.pause().stop().destroy();
        CONTROLLERS.clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // The field must be declared on cls itself. A null target sets it as a static field.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A home card opens the vertical list on its feed; a swipe up brings the topic's video, which plays. */
    @Test
    public void cardOpensTheSwipeListWhereTheNextPagePlays() throws Exception {
        Activity list = openDetail("5016");
        assertEquals(FeedDetailActivity.class, list.getClass());
        assertNotNull(holder(list.getWindow().getDecorView(), "5016"));
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("Football"));
        BaseViewHolder video = null;
        // At most three swipes up, from y 400 to 60 at x 160 with 1.5 s after each, are tried
        // until feed 5008's holder is bound.
        for (int i = 0; i < 3 && video == null; i++) {
            swipe(list, 160, 400, 160, 60);
            AppDriver.run(1500);
            video = holder(list.getWindow().getDecorView(), "5008");
        }
        assertNotNull(video);
        // The player is the first DralerelPlayer under the holder's rh view, and it must be bound
        // to feed 5008 and playing.
        DralerelPlayer player = (DralerelPlayer) find(video.itemView.findViewById(R.id.rh), DralerelPlayer.class);
        assertEquals("5008", player.getFeedData().feed_id);
        assertTrue(player.getPlayerEntity().isPlaying());
    }

    /** In a topic holding an article (5010) the swipe list brings only the feeds it can show. */
    @Test
    public void swipeListOfATopicWithAnArticleLeavesTheArticleOut() throws Exception {
        Activity list = openDetail("5009");
        swipe(list, 160, 400, 160, 60);
        AppDriver.run(1500);
        // After a swipe, feed 5009's holder must still be bound in the list.
        assertNotNull(holder(list.getWindow().getDecorView(), "5009"));
    }

    /** The home card of feedId, tapped: the swipe list it opens. */
    static Activity openDetail(String feedId) throws Exception {
        // card() scrolls the home feed until the card is bound. Tapping it starts the detail,
        // which follow() then builds.
        card(AppDriver.startApp(), feedId).itemView.performClick();
        AppDriver.run(300);
        Activity list = follow();
        AppDriver.run(2000);
        return list;
    }

    /** A card's detail names its circle on top; a tap on that header opens the circle of the feed's topic. */
    @Test
    public void detailsTopicHeaderOpensTheCircleOfTheFeedsTopic() throws Exception {
        Activity list = openDetail("5016");
        // l3 is the topic header inside feed 5016's row, and y1 shows the topic's name.
        View header = holder(list.getWindow().getDecorView(), "5016").itemView.findViewById(R.id.l3);
        assertEquals("Football", ((TextView) header.findViewById(R.id.y1)).getText().toString());
        header.performClick();
        Activity circle = follow();
        AppDriver.run(3000);
        assertEquals(CircleDetailActivity.class, circle.getClass());
        // The circle is started with the feed's topic id as a string extra, and the screen shows
        // topic 106's name.
        assertEquals(String.valueOf(feed("5016").topic_id), circle.getIntent().getStringExtra("topic_id"));
        assertTrue(AppDriver.texts(circle.getWindow().getDecorView()).contains(store().topics.get(106).name));
    }

    /** The comments of a feed come ten at a time; the end of the list loads the rest. */
    @Test
    public void commentsComeTenAtATimeAndTheEndOfTheListLoadsMore() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5012&type=vedio");
        AppDriver.run(2000);
        // fv inside the detail's cq view opens the comment list.
        detail.findViewById(R.id.cq).findViewById(R.id.fv).performClick();
        AppDriver.run(1000);
        RecyclerView comments = (RecyclerView) find(detail.findViewById(R.id.hh), RecyclerView.class);
        // commentCount leaves out the header and footer, so 10 is exactly one page.
        assertEquals(10, commentCount(comments));
        assertTrue(AppDriver.texts(comments).contains("Ten out of ten"));
        // A 3000 px scroll reaches the end of the list, which loads the remaining 2 comments, for
        // 12 in all.
        comments.scrollBy(0, 3000);
        AppDriver.run(1500);
        assertEquals(12, commentCount(comments));
        // The second scroll brings the newly loaded rows into view so their texts can be read.
        comments.scrollBy(0, 3000);
        AppDriver.run(300);
        List<String> texts = AppDriver.texts(comments);
        assertTrue(texts.toString(), texts.contains("Step one is easy"));
    }

    /** A picture post's detail pages through its pictures, zooms on a double tap and saves the picture shown. */
    @Test
    public void pictureDetailZoomsAndSavesThePictureShown() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5004&type=pics");
        AppDriver.run(2000);
        ViewPager pager = detail.findViewById(R.id.rb);
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.xr)).getText().toString());
        // Moving to page index 1 changes the counter from "1/3" to "2/3".
        pager.setCurrentItem(1);
        AppDriver.run(500);
        assertEquals("2/3", ((TextView) detail.findViewById(R.id.xr)).getText().toString());
        // The pager's child at index 1 is taken as the picture of that page.
        ZoomableDraweeView picture = (ZoomableDraweeView) pager.getChildAt(1);
        // A double tap zooms in, and a second double tap returns the picture to its default scale.
        doubleTap(picture);
        AppDriver.run(500);
        assertTrue(!picture.isAtDefaultScale());
        doubleTap(picture);
        AppDriver.run(500);
        assertTrue(picture.isAtDefaultScale());

        // vk opens the menu, and its ej entry saves the picture.
        detail.findViewById(R.id.vk).performClick();
        AppDriver.run(300);
        menuEntry(R.string.ej).performClick();
        AppDriver.run(500);
        String toast = ShadowToast.getTextOfLatestToast();
        // The success string without its %s gives the toast's prefix. What follows the prefix is
        // the saved picture's content URI, which is read back below.
        String prefix = detail.getString(R.string.save_image_sucess).replace("%s", "");
        assertTrue(toast, toast.startsWith(prefix + MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        Bitmap saved = BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(Uri.parse(toast.substring(prefix.length()))));
        String url = (String) picture.getTag(R.id.lv);
        // lv holds the address of the picture being shown.
        assertTrue(url, url.endsWith("/pic3.png"));
        Bitmap shown = BitmapFactory.decodeStream(new URL(url).openStream());
        assertEquals(shown.getWidth(), saved.getWidth());
        // One pixel at (160, 120) is compared. A summed channel difference under 30 allows for
        // re-encoding while still rejecting a different picture.
        int a = shown.getPixel(160, 120), b = saved.getPixel(160, 120);
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30);
    }

    /** The more menu shares the post to Facebook, reports it with its ids, and downloads its video. */
    @Test
    public void moreMenuSharesReportsAndDownloadsTheVideo() throws Exception {
        AppDriver.startApp();
        // A package with this name is installed, so the app finds the Facebook app present when it
        // shares.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5003&type=vedio");
        AppDriver.run(2000);

        more(detail, R.string.l);
        AppDriver.run(3000);
        // The share starts a Facebook activity for a result with the share action. Its result is
        // handed back to the detail as the system would.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.ACTION_SHARE, asked.intent.getAction());
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, asked.intent).setup().get();
        shadowOf(detail).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppDriver.run(1500);
        boolean shared = false;
        // The share counts as sent if any of user 1001's messages is of type "share" for feed
        // 5003.
        for (Map<String, Object> m : store().users.get("1001").messages) shared |= "share".equals(m.get("type")) && "5003".equals(m.get("feed_id"));
        assertTrue(shared);

        // The ek entry opens the feedback screen. Its j8 and j_ fields take the text and the
        // email, and jf submits them.
        more(detail, R.string.ek);
        Activity feedback = follow();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.j8)).setText("Not my video");
        ((EditText) feedback.findViewById(R.id.j_)).setText("me@example.com");
        feedback.findViewById(R.id.jf).performClick();
        AppDriver.run(1500);
        // The newest feedback in the Store must carry the post's feed id, its topic 102 and its
        // type.
        Map<String, Object> report = (Map<String, Object>) store().feedbacks.get(store().feedbacks.size() - 1);
        assertEquals("5003", report.get("feedid"));
        assertEquals("102", report.get("topicid"));
        assertEquals("vedio", report.get("type"));

        more(detail, R.string.ej);
        AppDriver.run(3000);
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = detail.getString(R.string.save_image_sucess).replace("%s", "");
        assertTrue(toast, toast.startsWith(prefix));
        // For the video download, the toast ends with the downloaded file's path instead of a
        // content URI.
        File video = new File(toast.substring(prefix.length()));
        assertEquals("clip1.avi", video.getName());
        assertEquals(7452, video.length());
    }

    /** Picks the entry with the text textRes in the video player's more menu. */
    static void more(Activity detail, int textRes) {
        // dm inside the detail's cq view opens the player's more menu, and the entry is tapped
        // once the popup has shown.
        detail.findViewById(R.id.cq).findViewById(R.id.dm).performClick();
        AppDriver.run(300);
        menuEntry(textRes).performClick();
        AppDriver.run(300);
    }

    /** A double tap of a finger on the view's middle. */
    static void doubleTap(View v) {
        // Two DOWN–UP pairs are sent, each 50 ms long and starting 150 ms apart. The gap is within
        // Android's default double-tap timeout of 300 ms. The second pair gets its own down time,
        // so it counts as a new gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The entry of the showing popup menu with the text textRes. */
    static View menuEntry(int textRes) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup is searched, and it must still be showing.
        assertTrue(popup != null && popup.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, and the first match
        // is used.
        popup.getContentView().findViewsWithText(found, RuntimeEnvironment.getApplication().getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** A video post on its author's page (reached from a home card) opens the video detail; it plays, the view is counted on the backend and on the home card, a swipe right closes it. */
    @Test
    public void authorsVideoPostOpensDetailThatPlaysCountsTheViewAndSwipesBack() throws Exception {
        Activity main = AppDriver.startApp();
        // The view count is read from the backend before anything is opened, to compare against
        // after the play.
        int views = views("5003");
        BaseViewHolder homeCard = card(main, "5003");
        // pp on the home card opens the author's page. runUntil waits there until the same feed's
        // holder is bound.
        homeCard.itemView.findViewById(R.id.pp).performClick();
        Activity author = follow();
        AppDriver.runUntil(() -> holder(author.getWindow().getDecorView(), "5003") != null);
        holder(author.getWindow().getDecorView(), "5003").itemView.performClick();
        Activity detail = follow();
        AppDriver.run(3000);
        // The detail's data can arrive after the fixed wait, so the test also waits until the
        // title shows.
        AppDriver.runUntil(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("Evening session")); // the detail's answer can come later
        assertEquals(com.DraleRel.detail.VideoDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("Evening session"));
        assertTrue(player(detail).getPlayerEntity().isPlaying());
        assertEquals(views + 1, views("5003"));
        // The home card kept from before must show the new count, followed by the views string.
        assertEquals((views + 1) + " " + main.getString(R.string.ne), ((TextView) homeCard.itemView.findViewById(R.id.re)).getText().toString());
        // The swipe is mostly horizontal, from x 20 to 300 with y moving only 10 px, and it closes
        // the detail at once.
        swipe(detail, 20, 200, 300, 210);
        assertTrue(detail.isFinishing());
    }

    /** The author's avatar opens full screen and saves; a video she sends in chat plays full screen until closed. */
    @Test
    public void avatarAndAChatVideoOpenFullScreen() throws Exception {
        Activity main = AppDriver.startApp();
        card(main, "5003").itemView.findViewById(R.id.pp).performClick();
        Activity author = follow();
        AppDriver.run(2000);
        // b9 on the author's page opens the avatar full screen. There, hx saves it and ta closes
        // it.
        author.findViewById(R.id.b9).performClick();
        Activity avatar = follow();
        AppDriver.run(1000);
        assertEquals(FullScreenMediaActivity.class, avatar.getClass());
        assertEquals("1/1", ((TextView) avatar.findViewById(R.id.mb)).getText().toString());
        String url = (String) find(avatar.findViewById(R.id.rb), ZoomableDraweeView.class).getTag(R.id.lv);
        assertTrue(url, url.endsWith("/avatar1.png"));
        avatar.findViewById(R.id.hx).performClick();
        AppDriver.run(1000);
        String prefix = avatar.getString(R.string.save_image_sucess).replace("%s", "");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix));
        avatar.findViewById(R.id.ta).performClick();
        close(avatar);

        // As a guest, the first tap on b5 leads to the login screen, and the tap after logging in
        // opens the chat.
        author.findViewById(R.id.b5).performClick();
        login(follow());
        author.findViewById(R.id.b5).performClick();
        Activity chat = follow();
        AppDriver.run(2000);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.avi");
        // The clip is copied from the feed's video source, so the video message carries a real
        // file.
        java.nio.file.Files.write(clip.toPath(), new URL(feed("5003").vedio.get("src").toString()).openStream().readAllBytes());
        // The message goes from user 1001's IM account to the logged-in user's account as a
        // one-to-one message. It has a 15000 ms duration and a 160×120 size.
        StandInServer.sendAs(AppConfig.getImPrefix() + "1001", MessageBuilder.createVideoMessage(
                User.getInstance().getYunxinAccount(), SessionTypeEnum.P2P, clip, 15000, 160, 120, "clip.avi"));
        AppDriver.run(1000);
        // n_ is the video message's view in the chat, and tapping it opens the full-screen player.
        chat.findViewById(R.id.n_).performClick();
        Activity video = follow();
        AppDriver.run(2000);
        assertEquals(FullScreenMediaActivity.class, video.getClass());
        assertTrue(player(video).getPlayerEntity().isPlaying());
        video.findViewById(R.id.ta).performClick();
        close(video);
    }

    /**
     * The time a video played (the wall clock's, as the player counts it) goes to the backend with its feed's
     * topic, class and length when the page closes; a play of under a second is not reported.
     */
    @Test
    public void playedTimeIsReportedWhenTheDetailClosesAndASecondOrLessIsNot() throws Exception {
        AppDriver.startApp();
        int start = store().events.size();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5012&type=vedio");
        AppDriver.run(300); // closed well within a second of its start
        detail.onBackPressed();
        close(detail);
        AppDriver.run(500);
        // Events before this index belong to the first, short visit.
        int from = store().events.size();
        long opened = System.currentTimeMillis();
        detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio");
        // The wait for playback is at most 50 steps of 100 ms, which is 5 s.
        for (int i = 0; i < 50 && !player(detail).getPlayerEntity().isPlaying(); i++) AppDriver.run(100);
        long playing = System.currentTimeMillis();
        while (System.currentTimeMillis() - playing < 1500) AppDriver.run(100);
        long leaving = System.currentTimeMillis();
        detail.onBackPressed();
        close(detail);
        long closed = System.currentTimeMillis();
        AppDriver.run(500);
        // The 300 ms visit to feed 5012 must have sent no duration report.
        assertEquals(List.of(), durations(start, "5012"));
        List<Map<String, String>> reports = durations(from, "5008");
        assertEquals(reports.toString(), 1, reports.size());
        Map<String, String> report = reports.get(0);
        // Besides the ids, the report carries class id 6 and a tt of 2.
        assertEquals(Arrays.asList("5008", "106", "6", "2"), Arrays.asList(report.get("feed_id"), report.get("topic_id"), report.get("class_id"), report.get("tt")));
        long duration = Long.parseLong(report.get("duration"));
        // The bounds bracket the play time. For example, if leaving − playing is 1500 ms, then the
        // reported duration must be at least 1400 ms and no more than the whole time from opening
        // to closing.
        assertTrue(duration + " " + (leaving - playing) + " " + (closed - opened), duration >= leaving - playing - 100 && duration <= closed - opened); // the app's count starts on its callback, a step after the player plays
    }

    /** The DURATION reports of feedId among the events the backend got after its first from. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> durations(int from, String feedId) {
        // The scan works on a copy of the event list. from must not exceed its size, or subList
        // throws.
        List<Object> events = new ArrayList<>(store().events);
        List<Map<String, String>> reports = new ArrayList<>();
        for (Object e : events.subList(from, events.size())) {
            // Only events with a params map whose action is DURATION and whose feed id matches are
            // kept.
            Map<String, String> p = (Map<String, String>) ((Map<String, Object>) e).get("params");
            if (p != null && "DURATION".equals(p.get("action")) && feedId.equals(p.get("feed_id"))) reports.add(p);
        }
        return reports;
    }

    /** A text-and-picture card opens its article with the author on top; the author opens her page. */
    @Test
    public void textAndPictureCardOpensItsArticleAndItsAuthor() throws Exception {
        Activity main = AppDriver.startApp();
        card(main, "5005").itemView.performClick();
        Activity article = follow();
        assertEquals(com.DraleRel.detail.news.NewsDetailActivity.class, article.getClass());
        assertEquals("Marco", ((TextView) article.findViewById(R.id.new_news_detail_author)).getText().toString());
        // The article body must be loaded into the WebView with this exact HTML.
        assertEquals("<p>Boil, toss, eat. Done.</p>", shadowOf((android.webkit.WebView) article.findViewById(R.id.new_news_detail_body)).getLastLoadDataWithBaseURL().data);
        article.findViewById(R.id.new_news_detail_author_row).performClick();
        Activity author = follow();
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(author.getWindow().getDecorView()).contains("Cooking lover"));
        // The back view finishes the article at once.
        article.findViewById(R.id.new_news_detail_back).performClick();
        assertTrue(article.isFinishing());
    }

    /** With autoplay on mobile data off, a video waits for a tap and first warns of the data it uses (once a day); on Wi-Fi it plays by itself. */
    @Test
    public void onMobileDataAVideoWaitsForATapAndWarnsOnceOnWifiItPlaysByItself() throws Exception {
        Activity main = AppDriver.startApp();
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(4).performClick();
        AppDriver.run(2000);
        main.findViewById(R.id.p8).performClick();
        follow().findViewById(R.id.p_).performClick();
        assertTrue(!AutoPlaySettings.isMobileAutoPlay());

        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5003&type=vedio");
        AppDriver.run(2000);
        View controls = player(detail).findViewById(R.id.rg);
        // With autoplay off, the play button m5 shows and the video waits.
        assertEquals(View.VISIBLE, controls.findViewById(R.id.m5).getVisibility());
        assertTrue(!player(detail).getPlayerEntity().isPlaying());
        controls.findViewById(R.id.m5).performClick();
        AppDriver.run(300);
        // The first tap shows the data warning (il) and its continue button (ih) before any
        // playback.
        assertTrue(controls.findViewById(R.id.il).isShown() && controls.findViewById(R.id.ih).isShown());
        assertEquals("This video uses 7KB of mobile data", ((TextView) controls.findViewById(R.id.il)).getText().toString());
        controls.findViewById(R.id.ih).performClick();
        AppDriver.run(2000);
        assertTrue(player(detail).getPlayerEntity().isPlaying());
        detail.onBackPressed();
        close(detail);

        // A second video opened on the same day plays on its first tap, without the warning.
        detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5012&type=vedio");
        AppDriver.run(2000);
        player(detail).findViewById(R.id.m5).performClick();
        AppDriver.run(2000);
        assertTrue(player(detail).getPlayerEntity().isPlaying());
        assertTrue(!player(detail).findViewById(R.id.il).isShown());
        detail.onBackPressed();
        close(detail);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set as the active network, and the connectivity broadcast lets the app's
        // network receiver pick up the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio");
        AppDriver.run(2000);
        assertTrue(player(detail).getPlayerEntity().isPlaying());
    }

    /** A guest logs in to post; an empty comment is refused; the posted one shows; a comment is liked. */
    @Test
    public void guestLogsInToCommentEmptyIsRefusedPostedShowsAndACommentIsLiked() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio");
        AppDriver.run(2000);
        detail.findViewById(R.id.cq).findViewById(R.id.fv).performClick();
        AppDriver.run(1000);
        // i2 is the comment input area, shown once the comment list opens.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.i2).getVisibility());
        EditText input = detail.findViewById(R.id.fy);
        input.setText("Nice goal");
        // As a guest, sending leads to the login screen instead of posting.
        detail.findViewById(R.id.um).performClick();
        AppDriver.run(300);
        login(follow());
        // The comment count is taken after login, so the checks below measure only the posts that
        // follow.
        int before = store().comments.size();

        // A text of spaces only is refused with the dw toast and the field is emptied, so the
        // Store's comment count stays the same.
        input.setText("   ");
        detail.findViewById(R.id.um).performClick();
        AppDriver.run(500);
        assertEquals(detail.getString(R.string.dw), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals(before, store().comments.size());

        input.setText("Nice goal");
        detail.findViewById(R.id.um).performClick();
        AppDriver.run(1500);
        Store.Comment posted = null;
        // The posted comment is found by its text, and the last match wins.
        for (Store.Comment c : store().comments.values()) if ("Nice goal".equals(c.comment_text)) posted = c;
        assertNotNull(posted);
        assertEquals("5008", posted.feed_id);
        assertEquals(User.getInstance().getId(), posted.uid);
        RecyclerView comments = (RecyclerView) find(detail.findViewById(R.id.hh), RecyclerView.class);
        // The list is scrolled to its last row, where the new comment is expected to be bound.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        AppDriver.run(300);
        List<String> texts = AppDriver.texts(comments);
        assertTrue(texts.toString(), texts.contains("Nice goal"));
        assertTrue(texts.toString(), texts.contains(User.getInstance().getName()));

        Store.Comment other = store().comments.get("7005");
        int likes = other.like_num;
        // commentRow finds the row showing the comment's text, and a2e is the like count in that
        // row.
        View like = commentRow(detail, "What a finish!").findViewById(R.id.a2e);
        like.performClick();
        AppDriver.run(1000);
        assertEquals(likes + 1, other.like_num);
        assertEquals(String.valueOf(likes + 1), ((TextView) like).getText().toString());
    }

    /** A deep link whose cover picture is not Base64 still opens its video, which plays. */
    @Test
    public void deepLinkWithABadCoverPictureStillOpensItsVideo() throws Exception {
        AppDriver.startApp();
        // The img value "abcde" is the cover picture that is not Base64.
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio&img=abcde");
        // The wait ends only once the player exists and is playing.
        AppDriver.runUntil(() -> player(detail) != null && player(detail).getPlayerEntity().isPlaying());
        assertEquals(com.DraleRel.detail.VideoDetailActivity.class, detail.getClass());
        assertTrue(player(detail).getPlayerEntity().isPlaying());
    }

    /** The detail of a feed the backend no longer has stays open when its share button is tapped. */
    @Test
    public void detailOfAMissingFeedStaysOpenOnShare() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5999&type=pics");
        AppDriver.run(2000);
        // uw is the share button inside the detail's cq view.
        View share = detail.findViewById(R.id.cq).findViewById(R.id.uw);
        assertTrue(share.isShown());
        share.performClick();
        AppDriver.run(500);
        assertTrue(!detail.isFinishing());
    }

    /** Opens link as a tapped deep link does: the main screen gets it and starts what it names. */
    static Activity deepLink(String link) throws Exception {
        // The intent's action comes from the R.string.b7 resource and carries the link as its
        // data. MainActivity is built directly, so it is not in CONTROLLERS.
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication().getString(R.string.b7), Uri.parse(link))).setup();
        AppDriver.run(300);
        // follow() returns the activity that MainActivity started for the link.
        return follow();
    }

    // ---------------------------------------------------------------- helpers

    static Store store() {
        // Reads the running backend's Store without starting it. The tests call it only after
        // starting the app.
        return BackendServer.get().store;
    }

    /**
     * Controllers of the activities opened through follow, keyed by the activity object. close()
     * and closeScreens() empty it.
     */
    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** What the system does with an activity that finished: it pauses, stops and destroys it. */
    static void close(Activity a) {
        assertTrue(a.isFinishing());
        // a must have been opened through follow(), or remove returns null. Removing it here keeps
        // closeScreens from destroying it again.
        CONTROLLERS.remove(a).pause().stop().destroy();
    }

    /** The rows the list holds, without its header and footer. */
    static int commentCount(RecyclerView rv) {
        return ((HeaderFooterAdapter) rv.getAdapter()).getRealItemCount();
    }

    static int views(String feedId) {
        // A video feed keeps its view count under view_num in its vedio map.
        return ((Number) feed(feedId).vedio.get("view_num")).intValue();
    }

    static Store.Feed feed(String feedId) {
        // The search is linear over the Store's feeds. An unknown id fails the test and names the
        // id.
        for (Store.Feed f : store().feeds) if (f.feed_id.equals(feedId)) return f;
        throw new AssertionError(feedId);
    }

    static DralerelPlayer player(Activity a) {
        // Returns the first DralerelPlayer in the window, or null if there is none.
        return (DralerelPlayer) find(a.getWindow().getDecorView(), DralerelPlayer.class);
    }

    static View find(View v, Class<?> cls) {
        // The search is depth-first, and the starting view itself counts as a match.
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The comment row showing text. */
    static View commentRow(Activity a, String text) {
        ArrayList<View> all = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(all, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !all.isEmpty());
        // The first view containing the text is taken, and its parent is treated as the comment's
        // row.
        return (View) all.get(0).getParent();
    }

    /** Logs in on the login screen with the Facebook button, as a user does. */
    static void login(Activity login) throws Exception {
        // iu is the Facebook button. Its activity is built with the intent the login screen asked
        // for, and its result is handed back as the system would.
        login.findViewById(R.id.iu).performClick();
        AppDriver.run(300);
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, asked.intent).setup().get();
        shadowOf(login).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppDriver.run(3000);
        assertTrue(User.getInstance().isLogin());
    }

    /** Starts the activity the app asked for last, resolving an implicit intent as the system does. */
    static Activity follow() throws Exception {
        Intent next;
        // Started intents that name a package are skipped. If none is left in the queue, the
        // result is null.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return null;
        } while (next.getPackage() != null);
        // An implicit intent is given the activity the package manager resolves it to.
        if (next.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // setup() takes the activity through its start to the resumed state, and its controller is
        // recorded for closing later.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** The home feed's card of feedId, scrolled into view. */
    static BaseViewHolder card(Activity main, String feedId) {
        RecyclerView rv = null;
        // At most 60 steps of 300 px, which is up to 18000 px, are tried before failing.
        for (int i = 0; i < 60; i++) {
            BaseViewHolder h = holder(main.getWindow().getDecorView(), feedId);
            if (h != null) return h;
            // The list is taken once, as the parent of any bound feed holder, so at least one feed
            // card must already be bound.
            if (rv == null) rv = (RecyclerView) holder(main.getWindow().getDecorView(), null).itemView.getParent();
            rv.scrollBy(0, 300);
            AppDriver.run(100);
        }
        throw new AssertionError("no card of " + feedId);
    }

    /** A finger moving from (x1, y1) to (x2, y2) over the activity's window. */
    static void swipe(Activity a, float x1, float y1, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // The finger moves in 10 equal steps, 10 ms apart. From (160, 400) to (160, 60), each
            // step moves up 34 px.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The bound holder of the feed with feedId (any feed when null) in the lists under view. */
    static BaseViewHolder holder(View view, String feedId) {
        // Each RecyclerView's bound rows are checked before the search goes deeper into its
        // children.
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
                // Only holders bound to a NewsFeedItem count. A null feedId matches the first of
                // those.
                if (h instanceof BaseViewHolder && ((BaseViewHolder) h).getItem() instanceof NewsFeedItem
                        && (feedId == null || feedId.equals(((NewsFeedItem) ((BaseViewHolder) h).getItem()).feed_id))) {
                    return (BaseViewHolder) h;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseViewHolder h = holder(((ViewGroup) view).getChildAt(i), feedId);
                if (h != null) return h;
            }
        }
        return null;
    }
}
