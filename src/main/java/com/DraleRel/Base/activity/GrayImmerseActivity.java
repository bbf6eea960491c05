/*
 * A concrete immersive screen that hosts a MessageFragment in container g_ of layout ap. It wires
 * the back view to finish, sets the title from getTitleText and tints the status bar. All view
 * work runs after the base onCreate, which has inflated the layout unless its super call failed.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.message.im.MessageFragment;
import com.dralerel.wegoo.music.R;

public class GrayImmerseActivity extends BunBaseActivity implements View.OnClickListener{

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // c9 exists in layout ap; it is missing only when the base onCreate returned before setting the layout.
        View backView = findViewById(R.id.c9);
        if (backView == null) {
            // Leave the activity for onResume to finish.
            return;
        }
        backView.setOnClickListener(this);

        // titleView is assigned only when setup reaches this point, so it stays null after a
        // failed create.
        titleView = findViewById(R.id.yl);
        if (titleView != null) {
            titleView.setText(this.getTitleText());
        }

        // On API 23+ this sets light status bar flags, which replace the immersive flags set
        // during the base setup.
        applyStatusBarBackground();
    }

    @Override
    public int getContainerId() {
        return R.id.g_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    public Fragment createFragment() {
        return MessageFragment.newInstance(null);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c9:
                finish();
                break;
        }
    }

    /**
     * Subclasses can override this to change the title. It is read once, in onCreate.
     */
    public String getTitleText() {
        return getString(R.string.jj);
    }

}
