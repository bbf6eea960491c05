/*
 * Configures the web view base screen with a remote page, a bundled asset page for offline use,
 * and local pages enabled.
 */
package com.DraleRel.author.mine;

import com.DraleRel.webview.WebViewActivity;

public class LicenseActivity extends WebViewActivity {

    @Override
    public String getUrl() {
        return "https://h5.app.example/intro?hide_title=1";
    }

    @Override
    public String getOfflineUrl() {
        return "file:///android_asset/protocol.html";
    }

    @Override
    public boolean isLocalPageEnabled() {
        return true;
    }
}
