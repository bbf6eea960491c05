/*
 * Hosts the comment screen: it supplies the layout and container ids, and builds
 * CommentsActivityFragment from the launching intent's activity_info and item_position extras.
 */
package com.DraleRel.circle.activities.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.dralerel.wegoo.music.R;

public class CommentsActivityActivity extends BunBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContainerId() {
        return R.id.g_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        // Both extras are copied into the fragment's arguments, where
        // CommentPresenterImpl.loadArguments reads them; a missing position becomes -1.
        bundle.putSerializable("activity_info", getIntent().getSerializableExtra("activity_info"));
        bundle.putInt("item_position", getIntent().getIntExtra("item_position", -1));
        return CommentsActivityFragment.newInstance(bundle);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finishing, so it applies to this close.
        this.overridePendingTransition(R.anim.m, R.anim.o);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
}
