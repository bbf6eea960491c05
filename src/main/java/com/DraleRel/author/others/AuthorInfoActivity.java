/*
 * Hosts one author profile fragment inside the base activity's container, picks which page
 * implementation to build from the app configuration, and tints the content view to match.
 */
package com.DraleRel.author.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.media2.AppConfig;
import com.dralerel.wegoo.music.R;

public class AuthorInfoActivity extends BunBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContainerId() {
        return R.id.ge;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }

    @Override
    public Fragment createFragment() {
        Intent intent = getIntent();
        // Intent extras are passed through unchanged; when there are none, the fragment gets no
        // arguments and later treats the author id as empty.
        Bundle args = intent != null ? intent.getExtras() : null;
        View content = findViewById(R.id.ma);
        // Choose between the new and the classic author page
        if (AppConfig.getAuthorPageIndex() == AppConfig.DEFAULT_INDEX_C) {
            // The content view is looked up by id and may be absent, so the colour is only set
            // when it exists.
            if (content != null) {
                content.setBackgroundColor(getResources().getColor(R.color.fy));
            }
            return NewAuthorInfoFragment.newInstance(args);
        }
        if (content != null) {
            content.setBackgroundColor(getResources().getColor(R.color.e4));
        }
        return AuthorInfoFragment.newInstance(args);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }
}
