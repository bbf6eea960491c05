/*
 * Drives the app under Robolectric, through the shared AppDriver and the in-process backend's
 * Store, to check a circle's activities list, its likes, comments and reports, and red packets
 * sent in the circle chat. Each test reaches its screen from the app's start through
 * CircleJobsTest helpers, taps views, advances the scheduler with AppDriver.run, then asserts both
 * on shown text and on what the Store recorded. The Store and the login session outlive a test, so
 * a test that seeds the Store restores it in finally and leaveTheApp logs out after every test.
 * The helpers at the end walk the view tree recursively to find rows and texts by what they show.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.circle.activities.comment.CommentsActivityActivity;
import com.DraleRel.circle.activities.report.CircleActivityReportActivity;
import com.DraleRel.circle.chat.gift.ChatGiftActivity;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Circle activities and red packets, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CircleActivityJobsTest {

    /** Closes the screens and logs out: the session lives in singletons that outlive a test. */
    @After
    public void leaveTheApp() {
        AppDriver.closeAll();
        if (User.getInstance().isLogin()) LoginManager.getInstance().logOut(RuntimeEnvironment.getApplication());
        // Advances the scheduler after closing and logging out so the work they queued settles
        // before the next test starts.
        AppDriver.run(1000);
    }

    @Test
    public void activitiesListLikeAndOpenTheirPages() throws Exception {
        Activity circle = openActivities("Funny moments");
        View pinned = row(circle, "Funniest post this week?"); // the circle's pinned activity shows first
        // Checks the adapter position rather than the child index, because row() may have scrolled
        // the list.
        assertEquals(0, ((RecyclerView) pinned.getParent()).getChildAdapterPosition(pinned));
        View guess = row(circle, "Guess the punchline");
        assertEquals("100*102%", text(guess, R.id.cm));
        // The expected count comes from the seeded comment list, so the assertion holds whatever
        // number the seed holds.
        assertEquals(String.valueOf(store().activities.get(301).comments.size()), text(row(circle, "Funniest post this week?"), R.id.fv));

        // A guest's like asks for a login; once logged in the like reaches the backend, a second tap takes it back.
        row(circle, "Funniest post this week?").findViewById(R.id.nv).performClick();
        // The guest tap only starts the login screen; followStartedActivity picks it up, the login
        // helper completes it, and the next tap is the one that reaches the backend.
        AppDriver.run(300);
        AppDriver.loginWithFacebook(AppDriver.followStartedActivity());
        row(circle, "Funniest post this week?").findViewById(R.id.nv).performClick();
        AppDriver.run(1000);
        // zans is a set of user ids, so after one tap it holds exactly the logged-in user.
        assertEquals(Set.of(User.getInstance().getId()), store().activities.get(301).zans);
        assertEquals("1", text(row(circle, "Funniest post this week?"), R.id.nv));
        row(circle, "Funniest post this week?").findViewById(R.id.nv).performClick();
        AppDriver.run(1000);
        // The second tap removes that id again, leaving an empty set rather than a count of zero.
        assertTrue(store().activities.get(301).zans.isEmpty());

        // The guess's cover opens its page; the vote button opens the vote creator.
        row(circle, "Guess the punchline").findViewById(R.id.gl).performClick();
        Activity web = AppDriver.followStartedActivity();
        assertEquals(ActivityWebViewActivity.class, web.getClass());
        AppDriver.run(500);
        WebView page = null;
        // Scans the whole decor view and keeps the last WebView found.
        for (View v : views(web.getWindow().getDecorView())) if (v instanceof WebView) page = (WebView) v;
        // The loaded URL is also the failure message, and only its prefix is checked.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://h5.webapp.example/guess/302"));
        circle.findViewById(R.id.a20).performClick();
        // getNextStartedActivity takes the queued intent; the URL handed to the page travels in
        // the url_content extra.
        assertEquals("https://h5.example/vote/create", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url_content"));
    }

    @Test
    public void commentOnAnActivityAndLikeAComment() throws Exception {
        Activity circle = openActivities("Funny moments");
        row(circle, "Funniest post this week?").findViewById(R.id.fv).performClick();
        Activity comments = AppDriver.followStartedActivity();
        assertEquals(CommentsActivityActivity.class, comments.getClass());
        AppDriver.run(1500);
        View screen = comments.getWindow().getDecorView();
        List<Store.ActComment> stored = store().activities.get(301).comments;
        int n = stored.size(); // the seed's two
        // The first five shown texts are the header with the total, then an author and text pair
        // for each seeded comment.
        assertEquals(List.of("Comments(" + n + ")", "Marco", "Top 3 jokes for sure", "Lina", "The coffee one!"), AppDriver.texts(screen).subList(0, 5));

        // Writing needs a login; a blank comment sends nothing.
        comments.findViewById(R.id.io).performClick();
        AppDriver.run(300);
        AppDriver.loginWithFacebook(AppDriver.followStartedActivity());
        comments.findViewById(R.id.na).performClick();
        ((EditText) comments.findViewById(R.id.io)).setText("Mine is the cat video");
        comments.findViewById(R.id.na).performClick();
        AppDriver.run(1500);
        // Exactly one more comment also proves the earlier tap with blank text sent nothing.
        assertEquals(n + 1, stored.size());
        // The Store appends the new comment at index n, while the screen shows it at index 2,
        // straight after the header and its author.
        assertEquals("Mine is the cat video", stored.get(n).comment);
        assertEquals(User.getInstance().getId(), stored.get(n).uid);
        assertEquals("Comments(" + (n + 1) + ")", AppDriver.texts(screen).get(0));
        assertEquals("Mine is the cat video", AppDriver.texts(screen).get(2));

        // Liking Lina's comment, below the new one.
        View coffee = textView(screen, "The coffee one!");
        ((View) coffee.getParent().getParent()).findViewById(R.id.nw).performClick();
        AppDriver.run(1000);
        // The like lands on Store index 0, the comment shown below the new one, and the new
        // comment at index n stays unliked.
        assertEquals(Set.of(User.getInstance().getId()), stored.get(0).zans);
        assertTrue(stored.get(n).zans.isEmpty());

        // Back in the circle, the row counts the new comment.
        comments.finish();
        // Read right after finish, with no scheduler run, so the row must already hold the updated
        // count.
        assertEquals(String.valueOf(n + 1), text(row(circle, "Funniest post this week?"), R.id.fv));
    }

    @Test
    public void aNewCommentAddsToTheTotalBeyondTheFirstPage() throws Exception {
        // The test adds ten comments in front of the two seeded ones, pushing the list past one
        // page, and checks that the header total after posting counts every stored comment, not
        // just the loaded rows.
        List<Store.ActComment> stored = store().activities.get(301).comments;
        List<Store.ActComment> older = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Store.ActComment c = new Store.ActComment();
            c.id = 90000 + i;
            c.uid = stored.get(0).uid;
            c.comment = "Older " + i;
            older.add(c);
        }
        // Inserted at index 0, so the seeded comments and the new one keep their positions at the
        // end of the list.
        stored.addAll(0, older);
        try {
            Activity circle = openActivities("Funny moments");
            row(circle, "Funniest post this week?").findViewById(R.id.fv).performClick();
            Activity comments = AppDriver.followStartedActivity();
            AppDriver.run(1500);
            int n = stored.size(); // 12, of which the first page holds 10
            comments.findViewById(R.id.io).performClick();
            AppDriver.run(300);
            AppDriver.loginWithFacebook(AppDriver.followStartedActivity());
            ((EditText) comments.findViewById(R.id.io)).setText("One more");
            comments.findViewById(R.id.na).performClick();
            AppDriver.run(1500);
            assertEquals("Comments(" + (n + 1) + ")", AppDriver.texts(comments.getWindow().getDecorView()).get(0));
        } finally {
            // The Store outlives the test, so both the seeded comments and the posted one are
            // taken out again even when an assertion fails.
            stored.removeAll(older);
            stored.removeIf(c -> "One more".equals(c.comment));
        }
    }

    @Test
    public void reportAnActivity() throws Exception {
        Activity circle = openActivities("Funny moments");
        View guess = row(circle, "Guess the punchline");
        guess.findViewById(R.id.pd).performClick();
        guess.findViewById(R.id.sv).performClick();
        Activity report = AppDriver.followStartedActivity();
        assertEquals(CircleActivityReportActivity.class, report.getClass());
        // Counts the stored reports first, so the test needs no empty report list to begin with.
        int before = store().reports.size();
        report.findViewById(R.id.jf).performClick(); // without a description nothing is sent
        AppDriver.run(500);
        assertEquals(before, store().reports.size());
        // The refused send leaves the report screen open.
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.j8)).setText("Spam & lies");
        ((EditText) report.findViewById(R.id.j_)).setText("me@example.com");
        report.findViewById(R.id.jf).performClick();
        AppDriver.run(1500);
        assertEquals(Map.of("kind", "activity", "id", "302", "type", "guess", "content", "Spam & lies", "email", "me@example.com", "img_url", ""),
                without((Map<?, ?>) store().reports.get(before), "uid", "time"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void sendARedPacketInTheCircleChatThenOpenIt() throws Exception {
        Activity circle = CircleJobsTest.openChat("Funny moments");
        Store.User me = store().users.get(User.getInstance().getId());
        // The balance is set in the Store before the gift screen opens, which shows it on load.
        me.coins = 200000;
        circle.findViewById(R.id.kn).performClick();
        Activity gift = AppDriver.followStartedActivity();
        assertEquals(ChatGiftActivity.class, gift.getClass());
        AppDriver.run(1000);
        assertEquals("200000", text(gift, R.id.c_));
        ((EditText) gift.findViewById(R.id.in)).setText("300");
        ((EditText) gift.findViewById(R.id.ip)).setText("0");
        assertEquals("Send at least 1 gift packets", text(gift, R.id.qj));
        assertFalse(gift.findViewById(R.id.ul).isEnabled());
        ((EditText) gift.findViewById(R.id.ip)).setText("3");
        ((EditText) gift.findViewById(R.id.in)).setText("150000"); // within the balance, over the ceiling
        // A count of 3 with 150000 coins stays under the 200000 balance, yet R.id.ul stays
        // disabled.
        assertFalse(gift.findViewById(R.id.ul).isEnabled());
        ((EditText) gift.findViewById(R.id.in)).setText("300");
        ((EditText) gift.findViewById(R.id.pf)).setText("Lunch is on me");

        // Coins spent elsewhere since the balance was shown: the backend refuses and the screen stays.
        me.coins = 200;
        gift.findViewById(R.id.ul).performClick();
        AppDriver.run(1500);
        // The refusal surfaces only as a toast, and the screen stays open so the user can retry.
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertFalse(gift.isFinishing());
        me.coins = 1000;
        gift.findViewById(R.id.ul).performClick();
        AppDriver.run(1500);
        assertTrue(gift.isFinishing());
        // 1000 minus the packet's 300 leaves 700, so sending deducts the full amount at once.
        assertEquals(700, me.coins);
        View packet = textView(circle.findViewById(R.id.oy), "Lunch is on me");

        // Opening it: the sender may take a part of a packet split in several, once.
        while (packet.getId() != R.id.ge) packet = (View) packet.getParent();
        packet.performClick();
        Activity open = AppDriver.followStartedActivity();
        AppDriver.run(1500);
        // What the open added is measured against 700; the test only requires it to be above zero.
        int got = me.coins - 700;
        assertTrue(got > 0);
        String name = store().users.get(me.id).name;
        assertEquals(List.of("Gift from " + name, String.valueOf(got), "Coins added to my wallet",
                "1/3 packets taken, " + got + "/300 coins grabbed", name), AppDriver.texts(open.getWindow().getDecorView()).subList(0, 5));
        assertEquals(String.valueOf(got), text(open, R.id.c_));
        open.finish();
        packet.performClick();
        AppDriver.run(1500);
        // A second open adds nothing: the balance stays at 700 plus the first share.
        assertEquals(700 + got, me.coins);
        Activity again = AppDriver.followStartedActivity();
        AppDriver.run(300);
        // The screen opened again shows the same share under R.id.zc.
        assertEquals(String.valueOf(got), text(again, R.id.zc));
    }

    // ---- helpers ----

    private static Store store() {
        // Starts the backend before each read, so the Store is reachable even before any screen
        // has opened, as the ten-comment test needs.
        AppDriver.startBackend();
        return BackendServer.get().store;
    }

    private static String text(Object parent, int id) {
        // Takes either an Activity or a View, since both offer findViewById but share no type.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Map<Object, Object> without(Map<?, ?> map, String... keys) {
        // Works on a HashMap copy so the stored report is left as it is; Map.equals compares
        // entries whatever the map class.
        Map<Object, Object> rest = new java.util.HashMap<>(map);
        for (String k : keys) rest.remove(k);
        return rest;
    }

    /** Starts the app, opens the circle from Discover and switches to its activities page. */
    private static Activity openActivities(String name) throws Exception {
        Activity circle = CircleJobsTest.openCircle(name);
        circle.findViewById(R.id.wx).performClick();
        AppDriver.run(2000);
        // Asserts that the tap switched the pager to page index 2.
        assertEquals(2, ((ViewPager) circle.findViewById(R.id.et)).getCurrentItem());
        return circle;
    }

    /** The shown row of the activities list whose title is title, scrolled to. */
    private static View row(Activity circle, String title) {
        RecyclerView list = null;
        for (View v : views(circle.getWindow().getDecorView())) {
            // Keeps the last shown BunRecycleView, so a list on a hidden pager page is skipped.
            if (v instanceof BunRecycleView && v.isShown()) list = ((BunRecycleView) v).getRecyclerView();
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls to each adapter position in turn and runs the scheduler, so rows not yet
            // laid out are bound before their children are searched.
            list.scrollToPosition(i);
            AppDriver.run(100);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (textView(list.getChildAt(c), title) != null) return list.getChildAt(c);
            }
        }
        // On a miss, the failure message lists the texts the list shows.
        throw new AssertionError(title + " not in " + AppDriver.texts(list));
    }

    private static View textView(View root, String text) {
        for (View v : views(root)) {
            // Only shown TextViews with exactly this text count, and the first one in tree order
            // wins.
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    private static List<View> views(View root) {
        List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            // Depth-first and root first, so a parent always comes before its children in the
            // list.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
