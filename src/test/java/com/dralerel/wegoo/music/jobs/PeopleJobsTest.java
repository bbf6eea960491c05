/*
 * Robolectric tests drive the app's people screens (author pages, follow buttons, following and
 * followers lists, friends, circles, explore and the nearby greeting) and check what they show
 * against the local backend's Store. backend() starts the backend and returns its Store, which
 * tests both seed and read to work out expected names and counts through nearby, followers,
 * likesOf and postsOf. Screens are reached through open(), which taps a view, builds the activity
 * its intent names and records the controller in the static opened list; closeAndLogOut destroys
 * them and logs out after every test. logIn and logInWithFacebook carry a guest through sign-in,
 * and loginFrom checks which entry point a gated tap reports. Views are located with withText,
 * cardOf and listTexts, the last of which scrolls so every row gets bound.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.config.capablity.AppCapablity;
import com.DraleRel.friends.FriendsActivity;
import com.DraleRel.friends.view.PeopleMayKnownView;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.publish.activity.SelectCircleActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.FacebookActivity;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.HeaderFooterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Author pages, follow, following lists, friends, my circles, explore and the nearby card. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /** Screens this test opened, closed at its end so that none stays registered for the next test. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Back to a guest session: the app keeps its stored login in process-wide state that outlives a test. */
    @After
    public void closeAndLogOut() {
        // Controllers are destroyed newest first, each passing through pause and stop before
        // destroy, so screens go down in the reverse of the order they were opened.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // The list is static, so without clearing it the next test would try to destroy these
        // controllers a second time.
        opened.clear();
        LoginManager.getInstance().logOut(RuntimeEnvironment.getApplication());
        AppDriver.run(2000);
    }

    // ----- jobs

    @Test
    public void activeUserStripOpensTheNewAuthorPage() throws Exception {
        // User 1001's likes gain "5001" for this test only; the finally block removes it again
        // because the Store lives on in the backend across tests.
        Store store = backend();
        store.users.get("1001").likes.add("5001");
        try {
            Activity main = AppDriver.startApp();
            tab(main, 1);
            RecyclerView strip = main.findViewById(R.id.ef);
            // The strip must list exactly the nearby users, in Store order, so its first child
            // shows the name of nearby(store).get(0).
            assertEquals(nearby(store).size(), strip.getAdapter().getItemCount());
            assertEquals(nearby(store).get(0).name, text(strip.getChildAt(0), R.id.a0u));

            Activity page = open(strip.getChildAt(0));
            assertEquals(AuthorInfoActivity.class, page.getClass());
            Store.User lina = nearby(store).get(0);
            List<String> shown = AppDriver.texts(page.getWindow().getDecorView());
            // Checks only that the texts appear somewhere in the window, not in which views; the
            // list of shown texts is printed if the check fails.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(lina.name, lina.sign, String.valueOf(lina.age))));
            // likesOf sums like_num over the user's feeds, so two feeds with 3 and 4 likes would
            // give "7"; followers counts users whose follows hold the id.
            assertEquals(String.valueOf(likesOf(store, lina.id)), text(page, R.id.bq));
            assertEquals(String.valueOf(followers(store, lina.id)), text(page, R.id.bi));
            assertEquals(String.valueOf(lina.follows.size()), text(page, R.id.bg));
            // Tab labels join a word and a count, so a user with two feeds shows "Posts 2".
            assertEquals("Posts " + postsOf(store, lina.id), text(page, R.id.rn));
            assertEquals("Likes " + lina.likes.size(), text(page, R.id.o1));
            // Pager child 0 holds the posts list and child 1 the likes list; dataCount leaves out
            // header and footer rows.
            ViewGroup pager = page.findViewById(R.id.be);
            assertEquals(postsOf(store, lina.id), dataCount(pager.getChildAt(0).findViewById(R.id.bun_recycler)));
            assertEquals(lina.likes.size(), dataCount(pager.getChildAt(1).findViewById(R.id.bun_recycler)));
            // Expected circles are the names of every topic that has lina as a member, in the
            // order the Store's topics iterate.
            List<String> circles = new ArrayList<>();
            for (Store.Topic t : store.topics.values()) if (t.members.contains(lina.id)) circles.add(t.name);
            assertEquals(circles, listTexts(page.findViewById(R.id.b6).findViewById(R.id.bun_recycler), R.id.es));
        } finally {
            store.users.get("1001").likes.remove("5001");
        }
    }

    @Test
    public void theSettingChoosesTheOldAuthorPage() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        // The capability object is cast to AppCapablity; new_author_page 0 selects the page
        // checked here, and the finally block sets it back to 1 because the AppConfig instance is
        // shared by later tests.
        AppCapablity setting = (AppCapablity) AppConfig.getInstance().getFeatureCapablity();
        setting.new_author_page = 0;
        try {
            tab(main, 1);
            Activity page = open(((RecyclerView) main.findViewById(R.id.ef)).getChildAt(0));
            Store.User lina = nearby(store).get(0);
            assertEquals(lina.name, text(page, R.id.br));
            assertEquals(lina.sign, text(page, R.id.bw));
            assertEquals(String.valueOf(followers(store, lina.id)), text(page, R.id.bi));
            assertEquals("Follow", text(page, R.id.bk));
            List<String> titles = new ArrayList<>();
            // Expected titles are every feed lina wrote, in Store feed order; the page's list must
            // match that order exactly.
            for (Store.Feed f : store.feeds) if (f.author.equals(lina.id)) titles.add(f.title);
            assertEquals(titles, listTexts(page.findViewById(R.id.bt).findViewById(R.id.bun_recycler), R.id.title));
        } finally {
            setting.new_author_page = 1;
        }
    }

    @Test
    public void aGuestLogsInToFollowThenEveryButtonAndCountFollows() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        ((View) withText(main.findViewById(R.id.ge), store.topics.get(102).name).getParent()).performClick();
        // The tap on the parent of topic 102's label opens that topic in the feed area, and the
        // wait lets the "Evening session" card appear before it is looked up.
        AppDriver.run(3000);
        View card = cardOf(withText(main.findViewById(R.id.ge), "Evening session"));
        // R.id.c0 on the card opens the author page the test then treats as user 1001.
        Activity page = open(card.findViewById(R.id.c0));
        String lina = "1001";
        // Followers are counted before following so the page's count can be checked as before + 1.
        int before = followers(store, lina);

        // A guest tapping follow must be sent to LoginActivity; nothing is followed yet.
        page.findViewById(R.id.b7).performClick();
        AppDriver.run(500);
        Activity login = AppDriver.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        logInWithFacebook(login);
        // After sign-in the same button is tapped again, and this time the follow reaches the
        // Store.
        page.findViewById(R.id.b7).performClick();
        AppDriver.run(2000);
        // The signed-in account is found in the Store by the id the app's User holds.
        Store.User me = store.users.get(User.getInstance().getId());
        assertTrue(me.follows.contains(lina));
        // The new follow must show on the page's count, on both its buttons and on the feed card
        // behind it.
        assertEquals(String.valueOf(before + 1), text(page, R.id.bi));
        assertEquals("Following", text(page, R.id.b7));
        assertEquals("Following", text(page, R.id.l2));
        assertEquals("Following", text(card, R.id.ju));

        // The page is closed and the card's own button unfollows, so the card state is tested
        // apart from the page.
        page.finish();
        card.findViewById(R.id.ju).performClick();
        AppDriver.run(2000);
        assertFalse(me.follows.contains(lina));
        assertEquals("Follow", text(card, R.id.ju));
        tab(main, 4);
        // The me tab's R.id.bg count reads "0" because the new account has just unfollowed its
        // only follow.
        assertEquals("0", text(main.findViewById(R.id.ge), R.id.bg));
    }

    @Test
    public void myFollowingAndFollowersLists() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        Store.User me = logIn(main);
        // Follows are set straight in the Store rather than through taps: me follows 1001 and 1002
        // follows me, so the following list holds only Lina and the followers list holds Marco.
        me.follows.add("1001");
        store.users.get("1002").follows.add(me.id);

        Activity following = open(main.findViewById(R.id.jz));
        assertEquals("Following", text(following, R.id.yl));
        assertEquals(Arrays.asList("Lina"), listTexts(following.findViewById(R.id.bun_recycler), R.id.k0));
        Activity lina = open(((RecyclerView) following.findViewById(R.id.bun_recycler)).getChildAt(0));
        assertEquals("Lina", text(lina, R.id.br));

        Activity followers = open(main.findViewById(R.id.k8));
        assertEquals("Followers", text(followers, R.id.yl));
        View marco = cardOf(withText(followers.getWindow().getDecorView(), "Marco"));
        assertEquals("Follow", text(marco, R.id.jv));
        marco.findViewById(R.id.jv).performClick();
        AppDriver.run(2000);
        assertTrue(me.follows.contains("1002"));
        assertEquals("Following", text(marco, R.id.jv));
    }

    @Test
    public void findFriendsFromTheAddressBookAndInviteByWhatsApp() throws Exception {
        // AddressBook is registered under the contacts authority, so the app's contact queries are
        // answered by it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // A package with the name the invite intent is later expected to target is installed in
        // the shadow package manager.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Activity main = AppDriver.startApp();
        tab(main, 1);
        Activity friends = open(main.findViewById(R.id.jk));
        RecyclerView list = friends.findViewById(R.id.lf).findViewById(R.id.bun_recycler);
        // The contacts entry sits at the end of the list, so the last item is scrolled into view
        // to be bound before withText searches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.run(300);
        cardOf(withText(list, "Find friends from your contacts")).performClick();
        AppDriver.run(300);
        // The tap must request exactly READ_CONTACTS; the grant and a direct
        // onRequestPermissionsResult with 0 (PERMISSION_GRANTED) replay the user's answer to the
        // dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(friends).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        friends.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppDriver.run(2000);

        List<String> rows = listTexts(list, R.id.a0u);
        // The two contacts must close the list in the order AddressBook returns them, and the
        // contacts entry must be gone.
        assertEquals(Arrays.asList("Carla", "Duda"), rows.subList(rows.size() - 2, rows.size()));
        assertNull(withText(list, "Find friends from your contacts"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.run(300);
        // Earlier intents are cleared so getNextStartedActivity returns the one started by this
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cardOf(withText(list, "Carla")).findViewById(R.id.mg).performClick();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("com.whatsapp", invite.getPackage());
        // The shared text is two string resources joined by a newline.
        assertEquals(friends.getString(R.string.fu) + "\n" + friends.getString(R.string.gv), invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myFriendsListOpensAChat() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        Store.User me = logIn(main);
        for (String friend : new String[]{"1001", "1003"}) {
            me.follows.add(friend);
            store.users.get(friend).follows.add(me.id);
        }
        store.users.get("1002").follows.add(me.id);
        tab(main, 1);
        Activity friends = open(main.findViewById(R.id.jk));
        ((ViewGroup) friends.findViewById(R.id.x_)).getChildAt(1).performClick();
        // The tap on the second child of R.id.x_ switches to the friends list, which is then read
        // from the second child of R.id.lf.
        AppDriver.run(3000);
        RecyclerView list = ((ViewGroup) friends.findViewById(R.id.lf)).getChildAt(1).findViewById(R.id.bun_recycler);
        assertEquals(Arrays.asList("Lina", "Ana"), listTexts(list, R.id.a0u));
        assertEquals("Friends", text(cardOf(withText(list, "Ana")), R.id.wh));

        Activity chat = open(cardOf(withText(list, "Ana")));
        assertEquals(LemonChatActivity.class, chat.getClass());
        // The chat opens with Ana's user id, 1003, as its session_id.
        assertEquals("1003", chat.getIntent().getStringExtra("session_id"));
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("Ana"));
    }

    @Test
    public void peopleYouMayKnow() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        tab(main, 1);
        Activity friends = open(main.findViewById(R.id.jk));
        // cardOf climbs from the first nearby user's name to the row holding the whole people
        // card.
        ViewGroup people = (ViewGroup) cardOf(withText(friends.findViewById(R.id.lf), nearby(store).get(0).name));
        List<String> names = new ArrayList<>(), shown = new ArrayList<>();
        // Expected names are the first four nearby users in Store order; children without an
        // R.id.a0u view are skipped.
        for (Store.User u : nearby(store).subList(0, 4)) names.add(u.name);
        for (int i = 0; i < people.getChildCount(); i++) {
            if (people.getChildAt(i).findViewById(R.id.a0u) != null) shown.add(text(people.getChildAt(i), R.id.a0u));
        }
        assertEquals(names, shown);

        // The climb to Marco's PeopleMayKnownView makes the R.id.jw button found below his own
        // rather than another person's.
        View marco = withText(people, "Marco");
        while (!(marco instanceof PeopleMayKnownView)) marco = (View) marco.getParent();
        marco.findViewById(R.id.jw).performClick();
        AppDriver.run(500);
        // The first tap sends the guest to login; after signing in, the second tap follows.
        logInWithFacebook(AppDriver.followStartedActivity());
        marco.findViewById(R.id.jw).performClick();
        AppDriver.run(2000);
        assertTrue(store.users.get(User.getInstance().getId()).follows.contains("1002"));
        assertEquals("Following", text(marco, R.id.jw));

        // Ana's row is found the same way; tapping the row itself, not its button, opens her
        // author page.
        View anaRow = withText(people, "Ana");
        while (!(anaRow instanceof PeopleMayKnownView)) anaRow = (View) anaRow.getParent();
        Activity ana = open(anaRow);
        assertEquals(AuthorInfoActivity.class, ana.getClass());
        assertEquals("Ana", text(ana, R.id.br));
    }

    @Test
    public void myCirclesJoinAndLeave() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        Store.User me = logIn(main);
        tab(main, 1);
        Activity circles = open(main.findViewById(R.id.pm));
        assertEquals("My circles", text(circles, R.id.r2));
        View list = circles.findViewById(R.id.bun_recycler);
        // The list's first child is a header TextView reading "Recommended circles", since the new
        // account has joined nothing yet.
        assertEquals("Recommended circles", ((TextView) ((RecyclerView) list).getChildAt(0)).getText().toString());
        Store.Topic funny = store.topics.get(101);
        View row = cardOf(withText(list, funny.name));
        // Joining must add me to topic 101's members and turn the button to "Joined".
        row.findViewById(R.id.e8).performClick();
        AppDriver.run(2000);
        assertTrue(funny.members.contains(me.id));
        assertEquals("Joined", text(row, R.id.e8));

        // The screen is reopened so the list is built fresh; the joined circle then comes first at
        // position 0.
        circles.finish();
        circles = open(main.findViewById(R.id.pm));
        list = circles.findViewById(R.id.bun_recycler);
        assertEquals(funny.name, text(((RecyclerView) list).getChildAt(0), R.id.a0u));
        Activity circle = open(((RecyclerView) list).getChildAt(0));
        assertEquals(CircleDetailActivity.class, circle.getClass());
        assertEquals("101", circle.getIntent().getStringExtra("topic_id"));
        // Leaving goes through a popup: R.id.pd shows a menu and its "Following" item removes the
        // membership.
        circle.findViewById(R.id.pd).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(menu, "Following").performClick();
        AppDriver.run(2000);
        assertFalse(funny.members.contains(me.id));
    }

    @Test
    public void exploreHotTopicsByClassPaged() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        tab(main, 1);
        RecyclerView explore = main.findViewById(R.id.lh).findViewById(R.id.bun_recycler);
        List<String> classes = new ArrayList<>();
        // Expected class names come from the seed in its order; before scrolling only the first
        // four are bound and read.
        for (Map<String, String> c : store.seed.classes) classes.add(c.get("className"));
        assertEquals(classes.subList(0, 4), listTexts(explore, R.id.f6));
        // The first scroll reaches the end of the first page and the wait lets more load; the
        // second reaches the footer, which must read "No more content" once every class is listed.
        explore.scrollBy(0, 5000);
        AppDriver.run(2000);
        explore.scrollBy(0, 5000);
        AppDriver.run(300);
        assertNotNull(withText(explore, "No more content"));
        assertEquals(classes, listTexts(explore, R.id.f6));

        // The list is scrolled back to position 2 so topic 101's card is bound and can be found.
        explore.scrollToPosition(2);
        AppDriver.run(300);
        Activity circle = open(cardOf(withText(explore, store.topics.get(101).name)).findViewById(R.id.yt));
        assertEquals(CircleDetailActivity.class, circle.getClass());
        assertEquals("101", circle.getIntent().getStringExtra("topic_id"));
    }

    @Test
    public void headerShortcutsOpenFindFriendsMyCirclesAndCircleSearch() throws Exception {
        Activity main = AppDriver.startApp();
        tab(main, 1);
        Activity friends = open(main.findViewById(R.id.jk));
        assertEquals(FriendsActivity.class, friends.getClass());
        assertEquals("Find friends", text(friends, R.id.r2));
        assertNotNull(withText(friends.findViewById(R.id.x_), "My friends"));
        Activity circles = open(main.findViewById(R.id.pm));
        assertEquals("My circles", text(circles, R.id.r2));
        Activity search = open(main.findViewById(R.id.zy));
        assertEquals(SelectCircleActivity.class, search.getClass());
        // Circle search opens SelectCircleActivity with JUMP_CIRCLE set to true.
        assertTrue(search.getIntent().getBooleanExtra("JUMP_CIRCLE", false));
        assertNotNull(withText(search.getWindow().getDecorView(), "Funny"));
    }

    @Test
    public void aGuestGetsTheNearbyGreetingOnceAndItLeadsToLogin() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        // Starting the app as a guest must show the greeting as a toast whose R.id.pp name belongs
        // to a nearby user.
        Toast card = ShadowToast.getLatestToast();
        assertNotNull(card);
        String name = text(card.getView(), R.id.pp);
        Store.User greeter = null;
        for (Store.User u : nearby(store)) if (u.name.equals(name)) greeter = u;
        // The name is passed as the failure message so a mismatch shows which name was on the
        // toast.
        assertNotNull(name, greeter);
        assertFalse(text(card.getView(), R.id.ga).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.getView().performClick();
        AppDriver.run(300);
        assertEquals(LoginActivity.class, AppDriver.followStartedActivity().getClass());

        // Restarting the app must leave the toast count unchanged, so the greeting appears only
        // once.
        int shown = ShadowToast.shownToastCount();
        main.finish();
        AppDriver.startApp();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    // ----- rules

    @Test
    public void everyGatedActionSendsAGuestToLogInAndChangesNothing() throws Exception {
        Store store = backend();
        Activity main = AppDriver.startApp();
        // A guest session has its own Store account with status 1, while the app reports isLogin
        // false and isGuestLogin true.
        Store.User guest = store.users.get(User.getInstance().getId());
        assertEquals(1, guest.status);
        assertFalse(User.getInstance().isLogin());
        assertTrue(User.getInstance().isGuestLogin());
        // Topic 101's members are copied before any tap so the end can check that none changed.
        List<String> members = new ArrayList<>(store.topics.get(101).members);
        List<String> from = new ArrayList<>();

        tab(main, 1);
        Activity page = open(((RecyclerView) main.findViewById(R.id.ef)).getChildAt(0));
        // Each loginFrom call taps one gated control and collects the entry point the login intent
        // reports.
        from.add(loginFrom(page.findViewById(R.id.b7)));
        from.add(loginFrom(page.findViewById(R.id.b5)));
        Activity friends = open(main.findViewById(R.id.jk));
        from.add(loginFrom(friends.findViewById(R.id.jw)));
        Activity circles = open(main.findViewById(R.id.pm));
        from.add(loginFrom(cardOf(withText(circles.findViewById(R.id.bun_recycler), store.topics.get(101).name)).findViewById(R.id.e8)));
        tab(main, 4);
        from.add(loginFrom(main.findViewById(R.id.jz)));
        from.add(loginFrom(main.findViewById(R.id.k8)));

        // One entry per tap, in the order the taps were made: author follow, author b5, people
        // follow, circle join, me following, me followers.
        assertEquals(Arrays.asList("", "user_1v1chat", "", "join_topic_friend", "me_follow", "me_followers"), from);
        // No gated tap may have followed anyone or changed the circle's members.
        assertTrue(guest.follows.isEmpty());
        assertEquals(members, new ArrayList<>(store.topics.get(101).members));
    }

    // ----- helpers

    /** Taps view, which must open the login screen; returns the entry point it reports. */
    static String loginFrom(View view) {
        // Clearing first makes the next started intent the one this tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        AppDriver.run(1000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the intent's component class is compared; the login screen is never built.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The KEY_FROM extra is read as a LoginFrom and its getReportExt value returned.
        return ((LoginFrom) next.getSerializableExtra("KEY_FROM")).getReportExt();
    }

    /** Stand-in for the device's address book (the platform's contacts provider): two contacts, the second with an empty number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, so rows must match its length: one value for
            // phone queries, three for contact queries.
            MatrixCursor c = new MatrixCursor(projection);
            // Phone queries get a single number column; a selection ending in "=1", meaning
            // contact 1, gets a number and any other gets an empty string.
            if (uri.getPath().contains("phones")) {
                c.addRow(new Object[]{selection.endsWith("=1") ? "+55 11 90000-0001" : ""});
            } else {
                // Any other query lists two contacts with ids 1 and 2 in this order, the third
                // column null.
                c.addRow(new Object[]{1L, "Carla", null});
                c.addRow(new Object[]{2L, "Duda", null});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are served; getType, insert, delete and update return null or 0 and
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Store backend() {
        // The backend is started before its Store is read; the Store returned is the one later
        // tests mutate and read.
        AppDriver.startBackend();
        return BackendServer.get().store;
    }

    /** The users the backend lists as nearby, in its order. */
    static List<Store.User> nearby(Store store) {
        List<Store.User> list = new ArrayList<>();
        // A user counts as nearby when distinct is non-empty, in the iteration order of the
        // Store's users.
        for (Store.User u : store.users.values()) if (!u.distinct.isEmpty()) list.add(u);
        return list;
    }

    static int followers(Store store, String uid) {
        int n = 0;
        // With 1002 and me both following 1001, followers(store, "1001") gives 2.
        for (Store.User u : store.users.values()) if (u.follows.contains(uid)) n++;
        return n;
    }

    static int likesOf(Store store, String uid) {
        int n = 0;
        // Sums like_num over the user's feeds rather than counting the feeds.
        for (Store.Feed f : store.feeds) if (f.author.equals(uid)) n += f.like_num;
        return n;
    }

    static int postsOf(Store store, String uid) {
        int n = 0;
        // Counts one for each feed the user wrote.
        for (Store.Feed f : store.feeds) if (f.author.equals(uid)) n++;
        return n;
    }

    static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(index).performClick();
        // Tabs are the children of R.id.pu indexed from 0; the tests use 1 for the people tab and
        // 4 for the me tab.
        AppDriver.run(3000);
    }

    /** Taps view and follows the screen it opens. */
    @SuppressWarnings("unchecked")
    static Activity open(View view) throws ClassNotFoundException {
        // Earlier intents are cleared so only an activity started by this tap is followed; when
        // the tap starts none, null is returned.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        AppDriver.run(300);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        // The activity class is loaded from the intent's component name and built with that
        // intent; setup takes it through its start-up callbacks.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        // The controller is recorded so closeAndLogOut destroys the screen after the test.
        opened.add(screen);
        AppDriver.run(3000);
        return screen.get();
    }

    /** Logs in from the me tab's header with Facebook; returns the backend's account. */
    static Store.User logIn(Activity main) throws ClassNotFoundException {
        tab(main, 4);
        // R.id.p3 in the me tab's header starts the login screen, which followStartedActivity then
        // brings up.
        main.findViewById(R.id.p3).performClick();
        AppDriver.run(300);
        logInWithFacebook(AppDriver.followStartedActivity());
        // Intents left over from sign-in are cleared so a later open() does not follow one of
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.run(1000);
        // The returned account is looked up by the id the app holds after sign-in.
        return BackendServer.get().store.users.get(User.getInstance().getId());
    }

    /** Taps "Continue with Facebook" and hands the sign-in stand-in's answer back to the login screen. */
    static void logInWithFacebook(Activity login) {
        login.findViewById(R.id.iu).performClick();
        AppDriver.run(300);
        // The login screen starts FacebookActivity for a result; that intent launches it, and its
        // result code and intent are passed back to the login screen.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity fb = AppDriver.launch(FacebookActivity.class, asked.intent);
        shadowOf(login).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppDriver.run(3000);
        // Clearing afterwards keeps intents from the sign-in out of the next open() or loginFrom.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The view must exist and be a TextView, or the cast or getText fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text is text, or null. */
    static View withText(View root, String text) {
        // Depth-first search that skips invisible or gone subtrees, so hidden copies are never
        // returned; the match is on exact text.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that holds view. */
    static View cardOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Precondition: view must sit inside a RecyclerView row; the climb stops at the child
        // whose parent is the list.
        return view;
    }

    /** The texts of views id in a list's rows, from its first row to its last, scrolling through it. */
    static List<String> listTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each position is scrolled into view so its holder is bound; rows without a visible
        // TextView id are skipped, so the result can be shorter than the item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View v = holder == null ? null : holder.itemView.findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        // The list is scrolled back to the top so later lookups start from its first rows.
        list.scrollToPosition(0);
        AppDriver.run(50);
        return texts;
    }

    /** The data rows of a list, without its header and footer rows. */
    static int dataCount(RecyclerView list) {
        // The adapter must be a HeaderFooterAdapter; getRealItemCount gives the rows without
        // header and footer.
        return ((HeaderFooterAdapter) list.getAdapter()).getRealItemCount();
    }
}
