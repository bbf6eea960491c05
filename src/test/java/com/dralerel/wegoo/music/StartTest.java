/*
 * Follows the launcher path from splash through the first-run guide to the main screen. Each stage
 * is checked against data held by the backend's store, so the expected texts come from that store
 * rather than from the test.
 */
package com.dralerel.wegoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.DraleRel.MainActivity;
import com.DraleRel.splash.SplashActivity;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The start as LaunchApp does it: splash, the first-run guide, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashThenGuideWithTheBackendClassesThenMainWithTabsAndFeed() throws Exception {
        AppDriver.startBackend();
        // The expectations are read from the store the backend serves, so a change to its seed
        // data carries over to the test.
        Store store = BackendServer.get().store;
        Activity splash = AppDriver.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(AppDriver.texts(splash.getWindow().getDecorView()).contains("Wegoo"));

        AppDriver.run(3000);
        List<String> guide = AppDriver.texts(splash.getWindow().getDecorView());
        // subList(0, 6) needs at least six seeded classes; with fewer it throws
        // IndexOutOfBoundsException.
        for (Map<String, String> c : store.seed.classes.subList(0, 6)) {
            assertTrue(guide + " lacks " + c, guide.contains(c.get("className")));
        }

        splash.findViewById(R.id.vf).performClick();
        AppDriver.run(500);
        // followStartedActivity returns null when the skip started nothing, which assertNotNull
        // then reports.
        Activity main = AppDriver.followStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class, main.getClass());
        AppDriver.run(3000);

        List<String> screen = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(screen.containsAll(List.of("Home", "Discover", "Tasks", "Me")));
        List<String> titles = new ArrayList<>();
        for (Store.Feed feed : store.feeds) {
            titles.add(feed.title);
        }
        // One visible feed title is enough to show the feed loaded.
        assertTrue(screen + " shows no feed", screen.stream().anyMatch(titles::contains));
    }
}
