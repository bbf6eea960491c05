/*
 * Drives the app's game screens end to end under Robolectric against the in-process BackendServer,
 * whose seeded Store supplies the games, rankings and coin balances that the assertions read. Each
 * test starts the app through AppDriver and opens the games page with openLobby, then taps real
 * views and advances the looper with AppDriver.run so backend answers bind before texts or started
 * activities are checked. Login state lives in the User singleton and carries over between the
 * tests of this class, so the two tests that need a given state check it first and log out or log
 * in as needed. prizeTip relaunches the game center to read the tip after a change.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.mine.UserInfoEditActivity;
import com.DraleRel.game.GameCenterkActivity;
import com.DraleRel.game.GameRankActivity;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Games: the lobby, playing a web game, the weekly ranking and last week's prize. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * The first seeded game of the backend store is the one the assertions compare screens with:
     * its rule text in the rules dialog and its gurl in the web view's intent.
     */
    private static Store.Game blackjack() {
        return BackendServer.get().store.seed.games.get(0);
    }

    /** The main screen's task tab, switched to its games page. */
    private static View openLobby(Activity main) {
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(3).performClick();
        // Lets the bottom-bar tap settle so the page holding the "Games" label is attached before
        // clickText searches the window for it.
        AppDriver.run(500);
        View screen = main.getWindow().getDecorView();
        AppDriver.clickText(screen, "Games");
        // The longer run lets the lobby's backend requests answer and bind, so callers read filled
        // texts from the returned decor view.
        AppDriver.run(2000);
        return screen;
    }

    /** The prize tip of the lobby opened now. */
    private static View prizeTip() {
        // A fresh launch loads the lobby again, so the tip is read from a lobby that loaded after
        // any change the test made to the store.
        Activity center = AppDriver.launch(GameCenterkActivity.class, new Intent());
        AppDriver.run(2000);
        return center.findViewById(R.id.kr);
    }

    @Test
    public void lobbyShowsTheGamesPoolTopPlayersAndRules() throws Exception {
        View lobby = openLobby(AppDriver.startApp());
        List<String> texts = AppDriver.texts(lobby);
        // Passing texts.toString() as the message prints every collected text when the check
        // fails.
        assertTrue(texts.toString(), texts.contains("Prize pool: 50K"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Ends in ")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Bia won 5200 coins")));

        // Tapping this lobby view opens a dialog; the latest shown dialog must contain the seeded
        // game's rule text.
        lobby.findViewById(R.id.m_).performClick();
        AppDriver.run(200);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(blackjack().rule));

        // The pool figure is checked again on a separately launched game center, not only on the
        // main screen's page.
        Activity center = AppDriver.launch(GameCenterkActivity.class, new Intent());
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(center.getWindow().getDecorView()).contains("Prize pool: 50K"));
    }

    @Test
    public void aGuestLogsInBeforePlayingAWebGame() throws Exception {
        View lobby = openLobby(AppDriver.startApp());
        if (User.getInstance().isLogin()) { // an earlier test of this class logged in
            com.DraleRel.login.LoginManager.getInstance().logOut(lobby.getContext());
            AppDriver.run(2000);
        }
        // As a guest, Play must lead to the login screen instead of a game.
        AppDriver.clickText(lobby, "Play");
        AppDriver.run(300);
        Activity login = AppDriver.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());

        AppDriver.loginWithFacebook(login);
        assertTrue(User.getInstance().isLogin());
        // After the login the app goes on to the profile edit screen; following it here clears
        // that pending activity before Play is tapped again.
        assertEquals(UserInfoEditActivity.class, AppDriver.followStartedActivity().getClass());

        AppDriver.clickText(lobby, "Play");
        AppDriver.run(300);
        Activity game = AppDriver.followStartedActivity();
        assertEquals(ActivityWebViewActivity.class, game.getClass());
        // The game screen receives the seeded game's gurl in the url_content extra.
        assertEquals(blackjack().gurl, game.getIntent().getStringExtra("url_content"));
    }

    @Test
    public void weeklyRankingAndLastWeeksPrizeTakenOnce() throws Exception {
        View lobby = openLobby(AppDriver.startApp());
        if (!User.getInstance().isLogin()) { // an earlier test of this class may have logged in
            AppDriver.clickText(lobby, "Play");
            AppDriver.run(300);
            AppDriver.loginWithFacebook(AppDriver.followStartedActivity());
            AppDriver.followStartedActivity();
        }
        // The backend's own record of the logged-in user; its coins are read at the end to see the
        // server-side payout.
        Store.User me = BackendServer.get().store.users.get(User.getInstance().getId());
        blackjack().last.put(me.id, 9000); // first last week: the 1000-coin prize
        // Balance before the prize, so the final check counts only what the take button paid.
        int coins = me.coins;
        assertTrue(prizeTip().isShown());

        lobby.findViewById(R.id.a1r).performClick(); // this week's ranking
        AppDriver.run(300);
        Activity week = AppDriver.followStartedActivity();
        assertEquals(GameRankActivity.class, week.getClass());
        AppDriver.run(2000);
        List<String> ranking = AppDriver.texts(week.getWindow().getDecorView());
        // containsAll ignores order, so this checks that ranks, names and shortened scores are
        // present without pinning their layout order.
        assertTrue(ranking.toString(), ranking.containsAll(List.of("1", "Bia", "5.2K", "2", "Rafa", "3.1K")));

        lobby.findViewById(R.id.nr).performClick(); // last week's prizes
        AppDriver.run(300);
        Activity last = AppDriver.followStartedActivity();
        AppDriver.run(2000);
        View take = last.findViewById(R.id.sj);
        assertTrue(take.isShown());
        // The take button is tapped twice, yet the balance must rise by exactly 1000 below, so the
        // second tap pays nothing.
        take.performClick();
        AppDriver.run(1000);
        take.performClick();
        AppDriver.run(1000);
        assertEquals(coins + 1000, me.coins);
        // A newly loaded lobby no longer shows the prize tip once last week's prize is taken.
        assertFalse(prizeTip().isShown());
    }
}
