/*
 * Hosts DebugInfoFragment inside the gray immersive base screen and takes the title from a string
 * resource.
 */
package com.DraleRel.author.mine;

import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.dralerel.wegoo.music.R;

public class DebugInfoActivity extends GrayImmerseActivity {

    @Override
    public String getTitleText() {
        return getString(R.string.j);
    }

    @Override
    public Fragment createFragment() {
        return new DebugInfoFragment();
    }
}
