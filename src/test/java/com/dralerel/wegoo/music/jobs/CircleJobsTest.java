package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.login.user.User;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.FacebookActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Circles, group chat, red packets and circle activities (issue 16), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    @org.junit.After
    public void leaveTheApp() {
        AppDriver.closeAll(); // the screens of one test must not answer the next test's events
    }

    @Test
    public void h1OpenCircleShowsHeaderThenJoinMuteAndLeave() throws Exception {
        Activity circle = openCircle("Funny moments");
        Store.Topic topic = store().topics.get(101);
        int hot = topic.hot;
        List<String> screen = texts(circle);
        assertTrue(screen.toString(), screen.containsAll(List.of("Funny moments", "Share what made you laugh", "Popularity: " + hot)));
        String owner = store().users.get(topic.owner).avatar;
        assertTrue(String.valueOf(uri(circle.findViewById(R.id.c6))), String.valueOf(uri(circle.findViewById(R.id.c6))).contains(owner));

        // A guest is asked to log in first; then the join goes to the backend and the IM team.
        String uid = joinCircle(circle);
        assertTrue(topic.members.contains(uid));
        assertEquals(hot + 1, topic.hot);
        assertEquals("Joined", ((TextView) circle.findViewById(R.id.zn)).getText().toString());
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(topic.group_id);
        assertTrue(team.isMyTeam());
        assertEquals(TeamMessageNotifyTypeEnum.Mute, team.getMessageNotifyType());

        // Mute is switched from the chat page's options menu.
        circle.findViewById(R.id.x1).performClick();
        AppDriver.run(1500);
        assertTrue(texts(circle).contains("(" + team.getMemberCount() + ")"));
        circle.findViewById(R.id.qs).performClick();
        TextView mute = circle.findViewById(R.id.pi);
        String before = mute.getText().toString();
        mute.performClick();
        AppDriver.run(500);
        assertEquals(TeamMessageNotifyTypeEnum.All, NIMClient.getService(TeamService.class).queryTeamBlock(topic.group_id).getMessageNotifyType());
        circle.findViewById(R.id.qs).performClick();
        assertFalse(before.equals(((TextView) circle.findViewById(R.id.pi)).getText().toString()));

        // Leaving the circle from the more menu.
        circle.findViewById(R.id.pd).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Following");
        AppDriver.run(1500);
        assertFalse(topic.members.contains(uid));
        assertEquals("Join", ((TextView) circle.findViewById(R.id.zn)).getText().toString());
    }

    @Test
    public void h2CircleFeedByHotThenByTime() throws Exception {
        Activity circle = openCircle("Music corner");
        RecyclerView list = ((BunRecycleView) circle.findViewById(R.id.sm)).getRecyclerView();
        assertEquals(List.of("Evening session", "New headphones"), titles(list));
        assertTrue(texts(circle).toString(), texts(circle).stream().anyMatch(t -> t.startsWith("2024-12-")));

        circle.findViewById(R.id.qs).performClick();
        circle.findViewById(R.id.si).performClick();
        AppDriver.run(1500);
        assertEquals(List.of("New headphones", "Evening session"), titles(list));
        assertEquals(View.GONE, circle.findViewById(R.id.ov).getVisibility());
    }


    // ---- helpers ----

    private static Store store() {
        AppDriver.startBackend();
        return BackendServer.get().store;
    }

    /** Starts the app, opens Discover and taps the circle's cover. */
    private static Activity openCircle(String name) throws Exception {
        Activity main = AppDriver.startApp();
        clickText(main.getWindow().getDecorView(), "Discover");
        AppDriver.run(2000);
        RecyclerView classes = null;
        for (View v : views(main.getWindow().getDecorView(), -1)) {
            if (v instanceof BunRecycleView && v.isShown()) classes = ((BunRecycleView) v).getRecyclerView();
        }
        View title = null;
        for (int i = 0; title == null && i < classes.getAdapter().getItemCount(); i++) {
            classes.scrollToPosition(i);
            AppDriver.run(100);
            title = textView(classes, name);
        }
        assertNotNull(name + texts(main), title);
        ((View) title.getParent()).findViewById(R.id.yt).performClick();
        AppDriver.run(300);
        Activity circle = AppDriver.followStartedActivity();
        assertEquals(CircleDetailActivity.class, circle.getClass());
        AppDriver.run(3000);
        return circle;
    }

    /** Taps Join as a guest, logs in with Facebook, taps Join again; returns the new user's id. */
    private static String joinCircle(Activity circle) throws Exception {
        circle.findViewById(R.id.zn).performClick();
        AppDriver.run(300);
        Activity login = AppDriver.followStartedActivity();
        login.findViewById(R.id.iu).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity fb = AppDriver.launch(FacebookActivity.class, asked.intent);
        shadowOf(login).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppDriver.run(3000);
        assertTrue(login.isFinishing());
        assertTrue(User.getInstance().isLogin());
        circle.findViewById(R.id.zn).performClick();
        AppDriver.run(1500);
        return User.getInstance().getId();
    }

    /** The IM account of a backend user, with the profile the app's server gives it. */
    private static String imAccount(String uid, String name) {
        String account = AppConfig.getImPrefix() + uid;
        StandInServer.putUser(account, name, store().users.get(uid).avatar, "");
        return account;
    }

    /** The texts of a message list's rows, scrolled through as a user does. */
    private static List<String> rows(View bunList) {
        RecyclerView list = ((BunRecycleView) bunList).getRecyclerView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(150);
            for (String t : AppDriver.texts(list)) if (!texts.contains(t)) texts.add(t);
        }
        return texts;
    }

    /** The shown view with this text in a list, scrolling to it. */
    private static View row(View bunList, String text) {
        RecyclerView list = ((BunRecycleView) bunList).getRecyclerView();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(150);
            View found = textView(list, text);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    /** Opens the circle, joins it (logging in) and switches to its chat page. */
    private static Activity openChat(String name) throws Exception {
        Activity circle = openCircle(name);
        joinCircle(circle);
        // The chat opens once the IM team is joined; until then a tap only says why.
        ViewPager pages = circle.findViewById(R.id.et);
        for (int i = 0; i < 20 && pages.getCurrentItem() != 1; i++) {
            AppDriver.run(250);
            circle.findViewById(R.id.x1).performClick();
        }
        assertEquals(1, pages.getCurrentItem());
        AppDriver.run(1500);
        return circle;
    }

    /** The titles of a feed list, scrolling through it as a user does. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(100);
            for (View title : views(list, R.id.title)) {
                String t = ((TextView) title).getText().toString();
                if (!titles.contains(t) && title.isShown()) titles.add(t);
            }
        }
        return titles;
    }

    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object uri(View drawee) {
        return ((SimpleDraweeView) drawee).getController();
    }

    private static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id || id == -1) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
