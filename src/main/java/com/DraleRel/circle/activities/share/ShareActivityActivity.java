/*
 * Hosts the share screen and builds its fragment. createFragment copies the "activity_info" item
 * and the "item_position" from the launching intent into the fragment's arguments. The R.id.ds
 * view closes the screen, and finish applies a custom transition.
 */
package com.DraleRel.circle.activities.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.dralerel.wegoo.music.R;

public class ShareActivityActivity extends BunBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarBackground();
        findViewById(R.id.ds).setOnClickListener(this);
    }

    @Override
    public int getContainerId() {
        return R.id.g_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.au;
    }

    @Override
    public Fragment createFragment() {
        CircleActivityItem activityItem = (CircleActivityItem) getIntent().getSerializableExtra("activity_info");
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_info", activityItem);
        // -1 is passed on when the launching intent carries no position.
        bundle.putInt("item_position", getIntent().getIntExtra("item_position", -1));
        return ShareActivityFragment.newInstance(bundle);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ds:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish itself is overridden, the fragment's getActivity().finish() after a
        // successful share also plays this transition, not only the close button.
        overridePendingTransition(R.anim.m, R.anim.o);
    }
}
