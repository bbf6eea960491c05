/*
 * Hosts the circle member list fragment, forwarding the launching intent's topic id.
 */
package com.DraleRel.circle.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.dralerel.wegoo.music.R;

public class CircleGroupActivity extends GrayImmerseActivity {
    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        // If the intent has no topic_id, null is stored and the fragment gets a null id.
        bundle.putString("topic_id", getIntent().getStringExtra("topic_id"));
        return CirlceGroupFragment.newInstance(bundle);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.gw);
    }
}
