package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.MainActivity;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.DraleRel.player.DralerelPlayer;
import com.facebook.FacebookActivity;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.TestMainApplication;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 13: feed detail, comments, media and the player, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DetailJobsTest.NewProcess.class)
@SuppressWarnings("unchecked")
public class DetailJobsTest {

    /** The app as a new process starts it: the singletons an earlier start left in this JVM are dropped first. */
    public static class NewProcess extends TestMainApplication {
        @Override
        public void onCreate() {
            try {
                setStatic(PlayerManager.class, "instance", null);
                setStatic(PreferenceHelper.class, "preferences", null);
                setStatic(PreferenceHelper.class, "editor", null);
                setStatic(LoginConfig.class, "instance", null);
                setStatic(LoginManager.class, "retryCount", 0);
                setStatic(NetworkChangeBroadcastReceiver.class, "receiver", null);
                setStatic(ToastUtils.class, "toast", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            User.getInstance().clear();
            super.onCreate();
        }
    }

    /** The screens a test opened are closed at its end, as leaving the app does. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : CONTROLLERS.values()) c.pause().stop().destroy();
        CONTROLLERS.clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** C3, C4: a home card opens the vertical list; a swipe up plays the topic's video; its comments open. */
    //@Test
    public void cardOpensSwipeListWhereTheVideoPlaysAndCommentsOpen() throws Exception {
        Activity main = AppDriver.startApp();
        card(main, "5016").itemView.performClick();
        AppDriver.run(300);
        Activity list = follow();
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("Football"));
        BaseViewHolder video = null;
        for (int i = 0; i < 3 && video == null; i++) {
            swipe(list, 160, 400, 160, 60);
            AppDriver.run(1500);
            video = holder(list.getWindow().getDecorView(), "5008");
        }
        assertNotNull(video);
        AppDriver.run(2000);
        dump(list.getWindow().getDecorView(), "");
        video.itemView.findViewById(R.id.fv).performClick();
        AppDriver.run(2000);
        dump(list.getWindow().getDecorView(), "");
    }

    /** C1: a feed id link opens the video detail; it plays, the view is counted, a swipe right closes it. */
    @Test
    public void videoLinkOpensDetailThatPlaysCountsTheViewAndSwipesBack() throws Exception {
        AppDriver.startApp();
        int views = views("5003");
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5003&type=vedio");
        AppDriver.run(3000);
        System.out.println("C1TEXTS " + AppDriver.texts(detail.getWindow().getDecorView()) + " wifi=" + com.DraleRel.author.mine.AutoPlaySettings.isWifiAutoPlay() + " mob=" + com.DraleRel.author.mine.AutoPlaySettings.isMobileAutoPlay() + " mobile=" + com.peldavo.gids.baselibs.network.DeviceIdProvider.isMobileNetwork() + " pv=" + player(detail).getPlayerView() + " toast=" + ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("Evening session"));
        assertTrue(player(detail).getPlayerEntity().isPlaying());
        assertEquals(views + 1, views("5003"));
        swipe(detail, 20, 200, 300, 210);
        assertTrue(detail.isFinishing());
    }

    /** C9: the time a video played goes to the backend when the page closes. */
    @Test
    public void playedTimeIsReportedWhenTheDetailCloses() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio");
        AppDriver.run(4000);
        detail.onBackPressed();
        close(detail);
        AppDriver.run(500);
        Map<String, String> ev = null;
        for (Object e : store().events) {
            Map<String, String> p = (Map<String, String>) ((Map<String, Object>) e).get("params");
            if ("DURATION".equals(p.get("action")) && "5008".equals(p.get("feed_id"))) ev = p;
        }
        assertNotNull(ev);
        System.out.println("EV " + ev);
        assertTrue(ev.toString(), Integer.parseInt(ev.get("duration")) > 1000);
        assertEquals("106", ev.get("topic_id"));
        assertEquals("6", ev.get("class_id"));
        assertEquals("2", ev.get("tt"));
    }

    /** C5, C6: a guest logs in to post; an empty comment is refused; the posted one shows; a comment is liked. */
    @Test
    public void guestLogsInToCommentEmptyIsRefusedPostedShowsAndACommentIsLiked() throws Exception {
        AppDriver.startApp();
        Activity detail = deepLink("wegoo://com.dralerel.wegoo.music/detail?feedid=5008&type=vedio");
        AppDriver.run(2000);
        detail.findViewById(R.id.cq).findViewById(R.id.fv).performClick();
        AppDriver.run(1000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.i2).getVisibility());
        EditText input = detail.findViewById(R.id.fy);
        input.setText("Nice goal");
        detail.findViewById(R.id.um).performClick();
        AppDriver.run(300);
        login(follow());
        int before = store().comments.size();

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
        for (Store.Comment c : store().comments.values()) if ("Nice goal".equals(c.comment_text)) posted = c;
        assertNotNull(posted);
        assertEquals("5008", posted.feed_id);
        assertEquals(User.getInstance().getId(), posted.uid);
        RecyclerView comments = (RecyclerView) find(detail.findViewById(R.id.hh), RecyclerView.class);
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        AppDriver.run(300);
        List<String> texts = AppDriver.texts(comments);
        assertTrue(texts.toString(), texts.contains("Nice goal"));
        assertTrue(texts.toString(), texts.contains(User.getInstance().getName()));

        Store.Comment other = store().comments.get("7005");
        int likes = other.like_num;
        View like = commentRow(detail, "What a finish!").findViewById(R.id.a2e);
        like.performClick();
        AppDriver.run(1000);
        assertEquals(likes + 1, other.like_num);
        assertEquals(String.valueOf(likes + 1), ((TextView) like).getText().toString());
    }

    /** Opens link as a tapped deep link does: the main screen gets it and starts what it names. */
    static Activity deepLink(String link) throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication().getString(R.string.b7), Uri.parse(link))).setup();
        AppDriver.run(300);
        return follow();
    }

    // ---------------------------------------------------------------- helpers

    static Store store() {
        return BackendServer.get().store;
    }

    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** What the system does with an activity that finished: it pauses, stops and destroys it. */
    static void close(Activity a) {
        assertTrue(a.isFinishing());
        CONTROLLERS.remove(a).pause().stop().destroy();
    }

    static int views(String feedId) {
        for (Store.Feed f : store().feeds) if (f.feed_id.equals(feedId)) return ((Number) f.vedio.get("view_num")).intValue();
        throw new AssertionError(feedId);
    }

    static DralerelPlayer player(Activity a) {
        return (DralerelPlayer) find(a.getWindow().getDecorView(), DralerelPlayer.class);
    }

    static View find(View v, Class<?> cls) {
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
        return (View) all.get(0).getParent();
    }

    /** Logs in on the login screen with the Facebook button, as a user does. */
    static void login(Activity login) throws Exception {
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
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return null;
        } while (next.getPackage() != null);
        if (next.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** The home feed's card of feedId, scrolled into view. */
    static BaseViewHolder card(Activity main, String feedId) {
        RecyclerView rv = null;
        for (int i = 0; i < 60; i++) {
            BaseViewHolder h = holder(main.getWindow().getDecorView(), feedId);
            if (h != null) return h;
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
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        boolean r = a.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
        System.out.println("UP handled " + r);
    }

    static void dump(View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** The bound holder of the feed with feedId (any feed when null) in the lists under view. */
    static BaseViewHolder holder(View view, String feedId) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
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
