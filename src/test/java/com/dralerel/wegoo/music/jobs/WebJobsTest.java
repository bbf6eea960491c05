/*
 * Robolectric tests that start the whole app through AppDriver, open a web view screen from a deep
 * link or from the Me screen, and then call the page's JavaScript bridge directly. Each test
 * checks what the bridge does in return: the JavaScript it evaluates back into the page, the
 * clipboard, window flags, dialogs and newly started activities. The WebView is found by walking
 * the window's view tree, and list rows are found by their text. AppDriver.run advances the clock
 * between steps so that posted work has finished before each assertion reads it.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.share.ShareActivityActivity;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.activitywebview.ActivityJavascripInterface;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The web views and the JavaScript bridge they offer to their pages. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWebLinkOpensThePageAndTheBridgeServesIt() throws Exception {
        Activity main = AppDriver.startApp();
        String page = "https://h5.app.example/intro";
        Navigator.openDeepLink(main, "wegoo://com.dralerel.wegoo.music/x/webview?url=" + page);
        AppDriver.run(300);
        Activity web = AppDriver.followStartedActivity();
        assertEquals(LemonWebViewActivity.class, web.getClass());
        AppDriver.run(500);
        WebView view = webView(web.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // Assumes the WebView sits two levels below a container whose first child is the title
        // area; the casts fail if that layout changes.
        assertEquals(View.VISIBLE, ((ViewGroup) view.getParent().getParent()).getChildAt(0).getVisibility()); // titled: not a webapp.example page
        // The bridge is registered under the name "android", so calling its methods here is what
        // the page's script would do.
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(view).getJavascriptInterface("android");

        // The answer arrives as a getBaseInfoResult(...) call evaluated in the page, so the clock
        // runs before the last evaluated script is read.
        bridge.getBaseInfo();
        AppDriver.run(200);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Passing js as the message shows the actual script when the check fails.
        assertTrue(js, js.startsWith("getBaseInfoResult(") && js.contains(DeviceIdProvider.getInstance().getDeviceKey()));

        // The copy is checked on the system clipboard of the web activity.
        bridge.doCopy("invite-42");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.keepScreenOn();
        AppDriver.run(100);
        // The bitwise AND isolates the keep-screen-on bit from the other window flags.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A new page opens as another started activity, and its URL travels in the "url_content"
        // extra.
        bridge.openNewPage("https://h5.app.example/invite");
        AppDriver.run(300);
        Activity next = AppDriver.followStartedActivity();
        assertEquals("https://h5.app.example/invite", next.getIntent().getStringExtra("url_content"));
    }

    @Test
    public void aWebLinkWithoutAPageOpensAndItsPageShowsAModalFromItsOwnThread() throws Exception {
        Activity main = AppDriver.startApp();
        // No url parameter is given, so the test only proves that the screen still opens and stays
        // open without one.
        Navigator.openDeepLink(main, "wegoo://com.dralerel.wegoo.music/x/webview");
        AppDriver.run(300);
        Activity web = AppDriver.followStartedActivity();
        assertEquals(LemonWebViewActivity.class, web.getClass());
        AppDriver.run(500);
        assertFalse(web.isFinishing());
        WebView view = webView(web.getWindow().getDecorView());
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(view).getJavascriptInterface("android");

        // the page's calls come on the WebView's bridge thread, not the main one
        Throwable[] thrown = new Throwable[1];
        // The bridge is called from a separate thread, as a page's calls are. Anything it throws
        // is stored in the one-element array because an exception on another thread would not fail
        // the test, and a lambda cannot assign a local variable.
        Thread js = new Thread(() -> {
            try {
                bridge.showModal("{\"title\":\"Leave the page?\",\"type\":3,\"desc\":\"Your answers are kept\",\"confirmButtonText\":\"Leave\",\"cancelButtonText\":\"Stay\",\"uniqueKey\":3}");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        // Joining first ensures the call has finished before run drains the main looper, where the
        // dialog is shown.
        js.join();
        AppDriver.run(200);
        assertNull(thrown[0]);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).containsAll(List.of("Leave the page?", "Your answers are kept")));
        AppDriver.clickText(dialog, "Leave");
        // The confirm answer carries the modal's uniqueKey, 3 here, back to the page.
        assertEquals("onNativeModalConfirm(3)", shadowOf(view).getLastEvaluatedJavascript());
    }

    /**
     * On the wallet page (Me, wallet), the page's bridge: login answers loginResult, a modal
     * answers its confirm or cancel, a circle chosen in the app goes back to the page, an in-app
     * share opens with the page's activity, the back key goes to the page when it asks, and the
     * page can close itself.
     */
    @Test
    public void theWalletPageLogsInAsksChoosesACircleSharesAndHandlesBack() throws Exception {
        Activity main = AppDriver.startApp();
        if (User.getInstance().isLogin()) { // an earlier test of this process logged in
            LoginManager.getInstance().logOut(main);
            // Logging out gets time to settle before the Me tab is opened.
            AppDriver.run(2000);
        }
        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(2000);
        main.findViewById(R.id.a22).performClick();
        AppDriver.run(300);
        Activity web = PushStatJobsTest.follow();
        WebView view = webView(web.getWindow().getDecorView());
        ActivityJavascripInterface bridge = (ActivityJavascripInterface) shadowOf(view).getJavascriptInterface("android");

        // The login call starts the app's login flow, which is completed through Facebook on the
        // next started activity.
        bridge.login();
        AppDriver.run(300);
        AppDriver.loginWithFacebook(PushStatJobsTest.follow());
        String token = User.getInstance().getAuthToken();
        // The new token must be known to the backend store and mapped to the logged-in user's id.
        assertEquals(User.getInstance().getId(), BackendServer.get().store.tokens.get(token));
        assertEquals("loginResult({\"token\":\"" + token + "\"})", shadowOf(view).getLastEvaluatedJavascript());
        while (shadowOf(web.getApplication()).getNextStartedActivity() != null) ; // the first login's profile editor is left

        // The JSON is left open after "uniqueKey":, so appending "7}" or "8}" completes it with a
        // different key for each modal.
        String modal = "{\"title\":\"Withdraw 5 coins?\",\"type\":3,\"desc\":\"It reaches you in a day\",\"confirmButtonText\":\"Withdraw\",\"cancelButtonText\":\"Not now\",\"uniqueKey\":";
        bridge.showModal(modal + "7}");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).containsAll(List.of("Withdraw 5 coins?", "It reaches you in a day")));
        AppDriver.clickText(dialog, "Withdraw");
        assertEquals("onNativeModalConfirm(7)", shadowOf(view).getLastEvaluatedJavascript());
        // Running the clock between the two modals lets the first dialog close before the second
        // one is shown.
        AppDriver.run(300);
        bridge.showModal(modal + "8}");
        AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not now");
        assertEquals("onNativeModalCancel(8)", shadowOf(view).getLastEvaluatedJavascript());
        AppDriver.run(300);

        // A max of 1 lets a single circle be chosen in the selection screen that opens.
        bridge.chooseTopics("{\"max\":1}");
        Activity select = PushStatJobsTest.follow();
        AppDriver.run(1500);
        AppDriver.clickText(select.getWindow().getDecorView(), "Pets");
        AppDriver.run(1500);
        View row = rowOf(select.findViewById(R.id.er), "Pet friends");
        row.findViewById(R.id.ng).performClick();
        // Robolectric does not hand a finished activity's result back by itself, so the selection
        // screen's result code and intent are delivered to the web activity here.
        shadowOf(web).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String chosen = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(chosen, chosen.startsWith("chooseTopicsResult(["));
        // Strips the callback name and the parentheses to parse the argument; for
        // chooseTopicsResult([{...}]) this parses [{...}].
        org.json.JSONObject topic = new org.json.JSONArray(chosen.substring(chosen.indexOf('(') + 1, chosen.length() - 1)).getJSONObject(0);
        assertEquals("Pet friends", topic.getString("name"));
        Store.Topic pets = null;
        // The expected id comes from the backend store's topic with that name; if no topic
        // matches, pets stays null and the next line throws.
        for (Store.Topic t : BackendServer.get().store.topics.values()) if (t.name.equals("Pet friends")) pets = t;
        assertEquals(String.valueOf(pets.topic_id), topic.getString("uid"));

        // An in-app share opens ShareActivityActivity, carrying the page's activity as a
        // CircleActivityItem whose title comes from this JSON.
        bridge.shareInside("{\"id\":302,\"type\":\"guess\",\"title\":\"Guess the punchline\",\"topic_id\":\"101\"}");
        Activity share = PushStatJobsTest.follow();
        assertEquals(ShareActivityActivity.class, share.getClass());
        assertEquals("Guess the punchline", ((CircleActivityItem) share.getIntent().getSerializableExtra("activity_info")).info.title);

        // With both switches set to 1, the back key is passed to the page as onBackKeyDown() and
        // the activity does not finish.
        bridge.setOnBackKeyDownListener(1);
        bridge.setInterceptKeyDown(1);
        web.onBackPressed();
        assertEquals("onBackKeyDown()", shadowOf(view).getLastEvaluatedJavascript());
        assertFalse(web.isFinishing());
        bridge.destroyPage();
        assertTrue(web.isFinishing());
    }

    /** The row of a list that shows text. */
    static View rowOf(View list, String text) {
        // The first TextView with exactly this text is taken, so get(0) throws when the list shows
        // no such text. The climb then stops at the child whose parent is the RecyclerView, which
        // is the whole row.
        List<View> found = new java.util.ArrayList<>();
        find(list, text, found);
        View row = found.get(0);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /**
     * Pre-order walk that collects every TextView whose text equals the given one exactly, in tree
     * order.
     */
    private static void find(View view, String text, List<View> found) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
