package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.DraleRel.media2.Navigator;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.LemonWebViewActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web views and the JavaScript bridge they offer to their pages. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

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
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(view).getJavascriptInterface("android");

        bridge.getBaseInfo();
        AppDriver.run(200);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("getBaseInfoResult(") && js.contains(DeviceIdProvider.getInstance().getDeviceKey()));

        bridge.doCopy("invite-42");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.keepScreenOn();
        AppDriver.run(100);
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        bridge.openNewPage("https://h5.app.example/invite");
        AppDriver.run(300);
        Activity next = AppDriver.followStartedActivity();
        assertEquals("https://h5.app.example/invite", next.getIntent().getStringExtra("url_content"));
    }
}
