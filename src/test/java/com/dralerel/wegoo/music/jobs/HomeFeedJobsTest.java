/*
 * End-to-end checks of the home screen's feed pages, run under Robolectric against the in-process
 * BackendServer, whose Store holds the feeds, topics, users and tokens the tests compare with.
 * Every test begins with start, which launches the splash and waits for a guest session the
 * backend knows; pages are then reached as BunRecycleViews through the home fragment's child
 * fragments (list, currentList), and what they bind is read by scrolling row by row (shown,
 * feedIds). Taps go through the real views and AppDriver.run advances the looper so backend
 * answers arrive; some tests also change the store directly or stop the backend.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.MainActivity;
import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.detail.FeedDetailActivity;
import com.DraleRel.home.HomeFeedFragment;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.feedfragment.HomeFeedFollow;
import com.DraleRel.home.feedfragment.HomeFeedNews;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.peldavo.gids.baselibs.UI.pullrefresh.BunRefreshLayout;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The home feed's jobs, from the start as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    /**
     * A test that logged in logs out, as the settings screen does: the session is kept in
     * singletons that outlive a test here, and the next test starts as a guest.
     */
    @After
    public void logOut() {
        if (User.getInstance().isLogin()) {
            com.DraleRel.login.LoginManager.getInstance().logOut(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void recommendedFeedFirstPagePullToRefreshAndLoadMore() throws Exception {
        Activity main = start();
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> first = shown(list);
        // Row 1 of the recommended list is the people-to-chat row; feedIds drops it and any other
        // row that is not a NewsFeedItem.
        assertTrue(first.get(1) instanceof HomeChatFeed);
        List<String> page = feedIds(first);
        // The first page holds exactly 10 feed ids, each of them one of the store's feeds.
        assertEquals(10, page.size());
        Set<String> all = new HashSet<>();
        for (Store.Feed f : store().feeds) all.add(f.feed_id);
        assertTrue(all.containsAll(page));

        // at the bottom the next page comes, from where the first ended, and round again
        list.getRecyclerView().scrollBy(0, 100000);
        AppDriver.run(2000);
        List<String> ids = feedIds(shown(list));
        // After one load-more there are 20 ids: the first 10 are unchanged, the first 16 as a set
        // equal every store feed, and rows 16 to 19 repeat rows 0 to 3, so paging wraps round to
        // the start.
        assertEquals(20, ids.size());
        assertEquals(page, ids.subList(0, 10));
        assertEquals(all, new HashSet<>(ids.subList(0, 16)));
        assertEquals(ids.subList(0, 4), ids.subList(16, 20));

        // pulling down starts from the newest again, and says how many came
        pull(list);
        assertEquals(page, feedIds(shown(list)));
        // After the pull resets the list to the first page, the refresh tip must read exactly this
        // text.
        assertEquals("11 new updates", ((TextView) list.findViewById(R.id.bun_fresh_tips)).getText().toString());
    }

    // the cached page at start; the bundled pages, three at most, while the backend fails
    @Test
    public void nextStartShowsTheCachedPageAndBundledPagesStandInWhenTheBackendFails() throws Exception {
        Activity main = start();
        List<String> page = feedIds(shown(list(main, HomeFeedNews.class)));
        Activity again;
        synchronized (store()) {
            // the backend answers nothing meanwhile: what shows is the page kept from before
            again = AppDriver.launch(MainActivity.class, new Intent());
            AppDriver.run(1000);
            assertEquals(page, feedIds(shown(list(again, HomeFeedNews.class))));
        }
        // Once the lock is released, the second screen's pending requests are answered before the
        // backend is stopped below.
        AppDriver.run(2000);
        BunRecycleView list = list(again, HomeFeedNews.class);
        // With the backend stopped every pull fails; pull number n must show bundled page n, ids
        // precach_n_1 to precach_n_3.
        BackendServer.get().stop();
        try {
            for (int n = 0; n < 3; n++) {
                pull(list);
                assertEquals(Arrays.asList("precach_" + n + "_1", "precach_" + n + "_2", "precach_" + n + "_3"), feedIds(shown(list)));
            }
            // A fourth failing pull shows page 2 again rather than going on or wrapping to page 0.
            pull(list);
            assertEquals(Arrays.asList("precach_2_1", "precach_2_2", "precach_2_3"), feedIds(shown(list)));
        } finally {
            // Restarted in finally so a failed assertion does not leave later tests without a
            // backend.
            AppDriver.startBackend();
        }
    }

    @Test
    public void homeLinkWithAChannelPutsItsFeedsAfterWhatIsOnScreen() throws Exception {
        Activity main = start();
        // Index 2 is the first topic tab (labels from 2 on are topics, as the topic test checks),
        // so the recommended page at pager item 1 is off screen when the link arrives.
        select(main, 2);
        BunRecycleView list = list(main, HomeFeedNews.class);
        String onScreen = feedIds(shown(list)).get(0);
        // deliver turns the link into an intent and calls onNewIntent on the running main screen.
        deliver(main, "wegoo://com.dralerel.wegoo.music/main?tab=home&channel=pets");
        AppDriver.run(2000);
        // The link switches the pager to item 1, the recommended page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.new_home_feed_pager)).getCurrentItem());
        List<String> ids = feedIds(shown(list));
        assertEquals(onScreen, ids.get(0));
        // The feed that was on top stays first and every later row is a feed of topic 104,
        // compared as sets so their order is free.
        assertEquals(new HashSet<>(feedsOf(104)), new HashSet<>(ids.subList(1, ids.size())));
    }

    @Test
    public void followFeedOffersLoginToAGuestThenAChannelSwitchThenShowsFollowedAuthors() throws Exception {
        Activity main = start();
        select(main, 0);
        BunRecycleView follow = list(main, HomeFeedFollow.class);
        // For a guest the follow page's first row is the people-to-chat grid.
        assertTrue(shown(follow).get(0) instanceof HomeChatFeed);
        // a guest gets 10001 at the bottom: the page offers login
        follow.getRecyclerView().scrollBy(0, 100000);
        AppDriver.run(2000);
        View empty = follow.findViewById(R.id.nonetview);
        // The page's empty view is shown, and its text depends on the error the backend answered.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(AppDriver.texts(empty).contains(main.getString(R.string.nc)));
        // button finds the first Button inside the empty view, depth first.
        button(empty).performClick();
        Activity login = AppDriver.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        loginWithFacebook(login);
        assertTrue(User.getInstance().isLogin());

        // a new account follows nobody (20001): the page offers the recommended feed
        AppDriver.run(2000);
        follow.getRecyclerView().scrollBy(0, 100000);
        AppDriver.run(2000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(AppDriver.texts(empty).contains(main.getString(R.string.fk)));
        button(empty).performClick();
        AppDriver.run(500);
        // The empty view's button for a new account switches the pager to item 1, the recommended
        // page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.new_home_feed_pager)).getCurrentItem());

        // following the author of a card fills the follow feed with that author's feeds
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> items = shown(list);
        // The search stops at the first NewsFeedItem with null textpics; if the page had none it
        // would run past the end and throw.
        int row = 0;
        while (!(items.get(row) instanceof NewsFeedItem) || ((NewsFeedItem) items.get(row)).textpics != null) row++;
        NewsFeedItem first = (NewsFeedItem) items.get(row);
        // Tapping this view on the card must add the card's author to the user's follows in the
        // store.
        card(list, row).findViewById(R.id.ju).performClick();
        AppDriver.run(1000);
        assertTrue(store().users.get(User.getInstance().getId()).follows.contains(first.author_info.id));
        select(main, 0);
        AppDriver.run(2000);
        List<String> expected = new ArrayList<>();
        // Expected ids are that author's feeds in store order, and the follow page must list
        // exactly those, in that order.
        for (Store.Feed f : store().feeds) if (f.author.equals(first.author_info.id)) expected.add(f.feed_id);
        assertEquals(expected, feedIds(shown(follow)));
    }

    @Test
    public void topicTabsFromTheBackendOpenTheirTopicsFeeds() throws Exception {
        Activity main = start();
        // Labels of the top tab bar; 0 and 1 are the follow and recommended tabs, and the rest
        // must be the store's tab topics in the store's own order.
        List<String> labels = AppDriver.texts(main.findViewById(R.id.x_));
        List<String> topics = new ArrayList<>();
        for (Store.Topic t : store().topics.values()) if (t.tab) topics.add(t.name);
        assertEquals(topics, labels.subList(2, labels.size()));

        // indexOf gives -1 if the label is absent, and select would then fail on a null child.
        int pets = labels.indexOf("Pet friends");
        select(main, pets);
        // Tab index and pager item coincide, which currentList relies on to find the page by its
        // pager tag.
        assertEquals(pets, ((ViewPager) main.findViewById(R.id.new_home_feed_pager)).getCurrentItem());
        // the topic's feeds, the most liked and commented first
        assertEquals(Arrays.asList("5015", "5006"), feedIds(shown(currentList(main))));
    }

    @Test
    public void peopleToChatWithAreInsertedIntoTheFeeds() throws Exception {
        Activity main = start();
        BunRecycleView list = list(main, HomeFeedNews.class);
        // Scrolling row 1 onto the screen lets the chat row bind and load its people before it is
        // read.
        card(list, 1);
        AppDriver.run(1000);
        HomeChatFeed row = (HomeChatFeed) shown(list).get(1);
        assertEquals(3, row.users.size());
        select(main, 0);
        BunRecycleView follow = list(main, HomeFeedFollow.class);
        HomeChatFeed grid = (HomeChatFeed) shown(follow).get(0);
        List<String> nearby = new ArrayList<>();
        // Nearby people are the store's users with a non-empty distinct value, except the current
        // user, in store order; the grid must show the first of them, nine at most.
        for (Store.User u : store().users.values()) {
            if (!u.distinct.isEmpty() && !u.id.equals(User.getInstance().getId())) nearby.add(u.name);
        }
        List<String> names = new ArrayList<>();
        for (com.DraleRel.home.bean.chat.HomeChatUser u : grid.users) names.add(u.name);
        assertEquals(nearby.subList(0, Math.min(9, nearby.size())), names);
        // The person's card shows the age and the name joined by one space.
        assertTrue(AppDriver.texts(follow).contains(grid.users.get(0).age + " " + grid.users.get(0).name));

        // a person's card opens that person's page
        follow.findViewById(R.id.ge).performClick();
        Activity author = AppDriver.followStartedActivity();
        assertEquals(AuthorInfoActivity.class, author.getClass());
    }

    @Test
    public void likeAndUnlikeChangeTheCountHereAndOnTheTopicPage() throws Exception {
        Activity main = start();
        BunRecycleView list = list(main, HomeFeedNews.class);
        // The recommended list is grown to two pages before a topic feed is picked, since rowOf
        // must find that feed there; with -1 card would fail.
        list.getRecyclerView().scrollBy(0, 100000);
        AppDriver.run(2000);
        // a feed of the first topic tab, whose page stays beside the recommended one
        select(main, 2);
        BunRecycleView topic = currentList(main);
        List<ListItem> onTopic = shown(topic);
        // The cast requires every row up to the chosen one to be a NewsFeedItem; the first with
        // null textpics is used.
        int topicRow = 0;
        while (((NewsFeedItem) onTopic.get(topicRow)).textpics != null) topicRow++;
        NewsFeedItem feed = (NewsFeedItem) onTopic.get(topicRow);
        TextView there = card(topic, topicRow).findViewById(R.id.a2d);
        // The starting count comes from the backend's record, not from the card's text.
        int before = feed(feed.feed_id).like_num;

        select(main, 1);
        TextView here = card(list, rowOf(shown(list), feed.feed_id)).findViewById(R.id.a2d);
        here.performClick();
        AppDriver.run(1000);
        assertEquals(before + 1, feed(feed.feed_id).like_num);
        assertTrue(store().users.get(User.getInstance().getId()).likes.contains(feed.feed_id));
        assertEquals(String.valueOf(before + 1), here.getText().toString());
        // The topic page's card was fetched before the tap and not rebound by the test, yet shows
        // the new count, so a like updates the other page's view too.
        assertEquals(String.valueOf(before + 1), there.getText().toString());

        // A second tap on the same view unlikes, bringing the store, the user's likes and both
        // texts back.
        here.performClick();
        AppDriver.run(1000);
        assertEquals(before, feed(feed.feed_id).like_num);
        assertFalse(store().users.get(User.getInstance().getId()).likes.contains(feed.feed_id));
        assertEquals(String.valueOf(before), here.getText().toString());
        assertEquals(String.valueOf(before), there.getText().toString());
    }

    @Test
    public void aCardOpensItsDetailAndItsAuthor() throws Exception {
        Activity main = start();
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> items = shown(list);
        int row = 0;
        while (!(items.get(row) instanceof NewsFeedItem) || ((NewsFeedItem) items.get(row)).textpics != null) row++;
        NewsFeedItem feed = (NewsFeedItem) items.get(row);
        View card = card(list, row);
        card.findViewById(R.id.title).performClick();
        // getNextStartedActivity takes the intent without launching the detail screen, so the same
        // card can still be tapped for the author.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped feed as a parcelable under DetailNavigator's key.
        assertEquals(feed.feed_id, ((NewsFeedItem) detail.getExtras().getParcelable(
                com.DraleRel.media2.DetailNavigator.KEY_NEWS_FEED)).feed_id);
        card.findViewById(R.id.pp).performClick();
        Activity author = AppDriver.followStartedActivity();
        assertEquals(AuthorInfoActivity.class, author.getClass());
        AppDriver.run(2000);
        // The author page shows the feed author's name once its own load has run.
        assertTrue(AppDriver.texts(author.getWindow().getDecorView()).contains(feed.author_info.name));
    }

    @Test
    public void downloadSavesThePicturesToTheGalleryAndCountsOnTheBackend() throws Exception {
        Activity main = start();
        // Saving needs real bitmaps, so the image pipeline is switched to Java memory before the
        // download tap.
        useJavaMemoryForImages();
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> items = shown(list);
        int row = 0;
        while (!(items.get(row) instanceof NewsFeedItem) || ((NewsFeedItem) items.get(row)).pics == null) row++;
        NewsFeedItem feed = (NewsFeedItem) items.get(row);
        int before = feed(feed.feed_id).download_num;
        View card = card(list, row);
        card.findViewById(R.id.hr).performClick();
        // The download runs off the looper, so up to 20 rounds mix looper runs with real sleeps
        // until the backend counts it.
        for (int i = 0; i < 20 && feed(feed.feed_id).download_num == before; i++) {
            AppDriver.run(500);
            Thread.sleep(200);
        }
        AppDriver.run(1000);
        assertEquals(before + 1, feed(feed.feed_id).download_num);
        assertEquals(String.valueOf(before + 1), ((TextView) card.findViewById(R.id.hs)).getText().toString());
        // Each picture source must have a non-empty file at the path PictureStorage builds for it
        // with .jpg.
        for (String src : feed.pics.src) {
            assertTrue(new File(com.DraleRel.config.PictureStorage.createPicturePath(src, ".jpg")).length() > 0);
        }
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean scanned = false;
        // One media-scanner broadcast is enough; |= keeps the flag once it is seen.
        for (Intent i : scans) scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction());
        assertTrue(scanned);
    }

    @Test
    public void watchingVideosFillsTheRingThenPaysAndNudgesAGuestToLogIn() throws Exception {
        Activity main = start();
        // The view later read as a PlayerTaskProxy must be visible on the home screen from the
        // start.
        View task = main.findViewById(R.id.rj);
        assertEquals(View.VISIBLE, task.getVisibility());
        Store.User me = store().users.get(User.getInstance().getId());
        int coins = me.coins, laps = me.viewLaps;
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> items = shown(list);
        int row = 0;
        while (!(items.get(row) instanceof NewsFeedItem) || ((NewsFeedItem) items.get(row)).vedio == null) row++;
        // one 15 s video fills half of the 30 s ring
        card(list, row).findViewById(R.id.rd).performClick();
        // 16 s of looper time covers the 15 s video: progress, in milliseconds, must land between
        // 14000 and 16000, and no lap is paid yet.
        AppDriver.run(16000);
        long progress = ((com.DraleRel.home.view.PlayerTaskProxy) task).getProgress();
        assertTrue(String.valueOf(progress), progress >= 14000 && progress <= 16000);
        assertEquals(laps, me.viewLaps);
        // the second fills it: the lap is paid, and a guest is asked to log in (the tip slides out
        // and back in a few seconds; tapping it opens login)
        View nudge = main.findViewById(R.id.q8);
        card(list, row).findViewById(R.id.rd).performClick();
        boolean asked = false;
        // Up to 80 rounds of 250 ms: the loop ends only once the lap is paid and the nudge has
        // been seen and tapped, as either may come first.
        for (int t = 0; t < 80 && (me.viewLaps == laps || !asked); t++) {
            AppDriver.run(250);
            if (!asked && nudge.getVisibility() == View.VISIBLE) {
                asked = true;
                nudge.performClick();
                assertEquals(LoginActivity.class, AppDriver.followStartedActivity().getClass());
            }
        }
        assertTrue(asked);
        assertEquals(laps + 1, me.viewLaps);
        // One lap pays 10 coins, which view zx shows as +10.
        assertEquals(coins + 10, me.coins);
        assertEquals("+10", ((TextView) main.findViewById(R.id.zx)).getText().toString());
        // show_login_count in the dralerel_config preferences counts the asks, exactly one here.
        assertEquals(1, (int) com.peldavo.gids.baselibs.utils.PrefUtils.get("dralerel_config", main, "show_login_count", 0));
    }

    // the new user's pop-up comes first, over the home screen; once it is closed, the task tab
    // (with coins enough to withdraw) points at the withdraw button, once only
    @Test
    public void newUserPopUpComesFirstThenTheTutorialOverlayShowsOnlyOnce() throws Exception {
        AppDriver.startBackend();
        // The flag is cleared on every store user before start, so whether the pop-up shows does
        // not depend on an earlier test.
        for (Store.User u : store().users.values()) u.loginWindowShown = false;
        Activity main = start();
        // the overlay's flag is read when its class loads, once in a process (a test here shares one)
        java.lang.reflect.Field loaded = com.DraleRel.task.view.TaskCenterHeader.class.getDeclaredField("shouldShowGuide");
        loaded.setAccessible(true);
        // The static field is set to whether the guide is still unseen, reading HomeGuideState now
        // instead of relying on the value from class load.
        loaded.set(null, !com.DraleRel.guide.HomeGuideState.hasSeenGuide());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp instanceof com.DraleRel.task.dialog.WithdrawPopupDialog && popUp.isShowing());
        Store.User me = store().users.get(User.getInstance().getId());
        int coins = me.coins;
        // A balance large enough to withdraw; finally puts the original coins back for later
        // tests.
        me.coins = 200000;
        try {
            popUp.findViewById(R.id.ds).performClick();
            tab(main, "Tasks");
            // the day's sign-in reward, whose answer comes from the backend, may show before the tip or after it
            AppDriver.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof com.DraleRel.task.dialog.CoinTipDialog));
            Dialog tip = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof com.DraleRel.task.dialog.CoinTipDialog).findFirst().orElse(null);
            assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), tip != null && tip.isShowing());
            assertEquals(main.getString(R.string.h5), ((TextView) tip.findViewById(R.id.ga)).getText().toString());
            // By the time the tip shows, the tutorial preference key is set.
            assertTrue(com.DraleRel.utils.PreferenceHelper.getInstance(main).getBoolean("home_guide_tutorial_key", false));
            tip.dismiss();
            tab(main, "Home");
            AppDriver.run(500);
            tab(main, "Tasks");
            AppDriver.run(3000);
            // After leaving Tasks and coming back, still just one CoinTipDialog has been shown in
            // all, so the tip does not repeat.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof com.DraleRel.task.dialog.CoinTipDialog).count());
        } finally {
            me.coins = coins;
        }
    }

    @Test
    public void coversOfALoadedPageArePrefetchedBeforeTheyAreScrolledTo() throws Exception {
        Activity main = start();
        BunRecycleView list = list(main, HomeFeedNews.class);
        List<ListItem> page = shown(list);
        // The Java-memory pipeline is set up after the first page bound, so its caches start empty
        // and any cover found below was fetched after the pull.
        useJavaMemoryForImages();
        pull(list);
        for (int i = 0; i < 10; i++) {
            AppDriver.run(200);
            Thread.sleep(200);
        }
        int covers = 0;
        // Rows from 2 on are checked; each must be a NewsFeedItem or the cast fails, and more than
        // 5 covers in all must be cached.
        for (ListItem item : page.subList(2, page.size())) {
            for (String url : ((NewsFeedItem) item).getCoverUrl()) {
                assertTrue(url, Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
                covers++;
            }
        }
        assertTrue(covers > 5);
        // a card shown is counted: its feed_show reaches the log store with an upload (one each 2 minutes)
        String shownId = ((NewsFeedItem) page.get(2)).feed_id;
        // Upload rounds repeat until a logged feed_show entry has this feed's id as its action.
        assertTrue(PushStatJobsTest.uploadRoundsUntil(() -> PushStatJobsTest.logged("feed_show").stream().anyMatch(l -> shownId.equals(l.get("action")))));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The start as AppDriver.startApp makes it, but the splash waits for the guest session the
     * backend knows (on a slow run the background guest login can come after the main screen's
     * requests; an earlier test's session is still in User, which a new process would not have).
     */
    static Activity start() throws Exception {
        AppDriver.startBackend();
        Activity splash = AppDriver.launch(com.DraleRel.splash.SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Up to 100 steps of 100 ms, until User holds a guest session whose token the store knows.
        for (int i = 0; i < 100 && !(User.getInstance().isGuestLogin()
                && store().tokens.containsKey(User.getInstance().getAuthToken())); i++) {
            AppDriver.run(100);
        }
        AppDriver.run(3000);
        // If the splash started nothing, followStartedActivity gives null and the splash's vf view
        // is tapped to go on.
        Activity main = AppDriver.followStartedActivity();
        if (main == null) {
            splash.findViewById(R.id.vf).performClick();
            AppDriver.run(500);
            main = AppDriver.followStartedActivity();
        }
        AppDriver.run(3000);
        return main;
    }

    /** Taps Facebook on the login screen; the stand-in's screen answers, and its result comes back. */
    static void loginWithFacebook(Activity login) throws Exception {
        login.findViewById(R.id.iu).performClick();
        // The Facebook activity the tap asked for is launched directly, and its result code and
        // intent are handed back to the login screen's shadow as an activity result.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity facebook = AppDriver.launch(com.facebook.FacebookActivity.class, asked);
        shadowOf(login).receiveResult(asked, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        AppDriver.run(3000);
    }

    static Store store() {
        return BackendServer.get().store;
    }

    static Store.Feed feed(String feedId) {
        // Linear search over the store's feeds; an unknown id fails the test with that id in the
        // message.
        for (Store.Feed f : store().feeds) if (f.feed_id.equals(feedId)) return f;
        throw new AssertionError("no feed " + feedId);
    }

    static List<String> feedsOf(int topicId) {
        List<String> ids = new ArrayList<>();
        // Ids of the topic's feeds, in store order.
        for (Store.Feed f : store().feeds) if (f.topic_id == topicId) ids.add(f.feed_id);
        return ids;
    }

    /**
     * Fresco's default memory chunks and decoders are native code the host lacks: its pipeline is
     * started again on Java memory, decoding with the host's BitmapFactory.
     */
    static void useJavaMemoryForImages() {
        Context app = RuntimeEnvironment.getApplication();
        // The decoder wraps BitmapFactory's bitmap in a CloseableStaticBitmap that keeps the
        // pipeline's quality and the image's rotation.
        ImageDecoder decoder = (image, length, quality, options) -> new CloseableStaticBitmap(
                BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, image.getRotationAngle());
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(decoder).experiment().setNativeCodeDisabled(true).build());
    }

    static HomeFeedFragment home(Activity main) {
        // The first HomeFeedFragment among the activity's fragments; the page lookups below search
        // its child fragments.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFeedFragment) return (HomeFeedFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    static BunRecycleView list(Activity main, Class<? extends Fragment> page) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            // Matches the exact class, so a subclass of the page is not found; the page's root
            // view is cast to BunRecycleView.
            if (f.getClass() == page) return (BunRecycleView) f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static BunRecycleView currentList(Activity main) {
        ViewPager pager = main.findViewById(R.id.new_home_feed_pager);
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            // Pager pages are tagged android:switcher:<pager id>:<item id>, so with item ids equal
            // to positions the tag of the current item finds the visible page.
            if (("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).equals(f.getTag())) return (BunRecycleView) f.getView();
        }
        throw new AssertionError("no current page");
    }

    /** Taps the home top tab at index. */
    static void select(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.x_)).getChildAt(index).performClick();
        AppDriver.run(2000);
    }

    /** Taps the bottom tab labelled label. */
    static void tab(Activity main, String label) {
        ViewGroup bar = main.findViewById(R.id.pu);
        // find returns the label's TextView; the walk goes up to the nearest ancestor with a click
        // listener. A missing label leaves null, and performClick then throws.
        View hit = find(bar, label);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        hit.performClick();
    }

    static View find(View v, String text) {
        // Depth first, returning the first view whose whole text equals text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static View button(View parent) {
        View hit = null;
        // A Button subclass counts too; the loop stops at the first hit.
        if (parent instanceof android.widget.Button) return parent;
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount() && hit == null; i++) hit = button(((ViewGroup) parent).getChildAt(i));
        }
        return hit;
    }

    /** Pulls the list down as a finger does, and lets the refresh come back. */
    static void pull(BunRecycleView list) {
        ((BunRefreshLayout) list.findViewById(R.id.refreshlayout)).setRefreshingNotify(true, true);
        // The run lets the refresh's request answer and the list rebind.
        AppDriver.run(2000);
    }

    /** A link the app is sent while it runs (the main screen gets it as a new intent). */
    static void deliver(Activity main, String link) throws Exception {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(uri.getHost() + uri.getPath().replace('/', '.'), uri);
        // Called by reflection because onNewIntent is protected on the activity.
        java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(main, intent);
    }

    /** The row of the list at position, scrolled onto the screen. */
    static View card(BunRecycleView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        rv.scrollToPosition(position);
        AppDriver.run(100);
        // The run lays the row out; a row still not laid out gives a null holder and a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The items the list binds, row by row, as a user scrolling through it gets them. */
    static List<ListItem> shown(BunRecycleView list) {
        RecyclerView rv = list.getRecyclerView();
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.run(50);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Rows whose holder is not a BaseViewHolder, or has no item, are skipped; the list is
            // scrolled back to the top afterwards.
            if (h instanceof BaseViewHolder && ((BaseViewHolder) h).getItem() != null) items.add(((BaseViewHolder) h).getItem());
        }
        rv.scrollToPosition(0);
        AppDriver.run(50);
        return items;
    }

    static int rowOf(List<ListItem> items, String feedId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof NewsFeedItem && ((NewsFeedItem) items.get(i)).feed_id.equals(feedId)) return i;
        }
        // -1 when the feed is not in the items.
        return -1;
    }

    static List<String> feedIds(List<ListItem> items) {
        List<String> ids = new ArrayList<>();
        // Only NewsFeedItem rows give ids, so chat rows and other items are dropped.
        for (ListItem i : items) if (i instanceof NewsFeedItem) ids.add(((NewsFeedItem) i).feed_id);
        return ids;
    }
}
