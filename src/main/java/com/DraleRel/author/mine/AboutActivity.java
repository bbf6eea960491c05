/*
 * Shows the formatted app version name, and a tap on one view closes the screen. Taps on another
 * view raise a counter, and every fifth tap opens DebugInfoActivity and resets the counter to
 * zero. The screen's content comes from its layout alone, since no fragment is created.
 */
package com.DraleRel.author.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.utils.RandomUtils;
import com.dralerel.wegoo.music.R;

/**
 * Shows the app version; tapping the version area five times opens the debug info screen.
 */
public class AboutActivity extends BunBaseActivity {

    /**
     * Counts taps toward the debug screen. It is never reset by time, so five taps spread over any
     * interval still open it.
     */
    private int clickCount = 0;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a9;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView versionTextView = (TextView) findViewById(R.id.q);
        // The version name is read for this app's own package and passed through the shared
        // formatter before it is shown.
        String versionName = AppVersionProvider.getVersionName(this, getPackageName());
        versionTextView.setText(RandomUtils.formatVersion(versionName));

        findViewById(R.id.n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDebugInfo();
            }
        });
    }

    private void openDebugInfo() {
        // Example: taps one to four only raise the count. The fifth tap reaches 5, opens the debug
        // screen and sets the count back to 0, so the tenth tap opens it again.
        ++clickCount;
        if (clickCount >= 5) {
            Intent intent = new Intent(this, DebugInfoActivity.class);
            startActivity(intent);
            clickCount = 0;
        }
    }
}
