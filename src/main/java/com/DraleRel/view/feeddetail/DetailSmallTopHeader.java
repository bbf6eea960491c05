/*
 * A compact top bar with a back button, an optional more button and a title. bindViews stores the
 * more action and wires both buttons to this listener; back asks the hosting Activity to handle
 * the back press, and more runs the stored action. The other methods toggle or fill the child
 * views after binding.
 */
package com.DraleRel.view.feeddetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class DetailSmallTopHeader extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private ImageView moreButton;

    private Runnable moreAction;

    public DetailSmallTopHeader(Context context) {
        super(context);
    }

    public DetailSmallTopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSmallTopHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call before the other methods; the action may be null, in which case tapping more does
     * nothing.
     */
    public void bindViews(Runnable action) {
        moreAction = action;

        backButton = (ImageView) findViewById(R.id.ri);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        moreButton = (ImageView) findViewById(R.id.vk);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }

        titleView = (TextView) findViewById(R.id.k_);
    }

    public void setMoreModel(boolean showMore) {
        int moreVisibility = showMore ? VISIBLE : GONE;
        if (moreButton != null) {
            moreButton.setVisibility(moreVisibility);
        }
    }

    /**
     * The title is visible only in full-screen mode and removed from layout otherwise.
     */
    public void setFullScreenModel(boolean fullScreenModel) {
        if (titleView != null) {
            titleView.setVisibility(fullScreenModel ? VISIBLE : GONE);
        }
    }

    /**
     * A null title leaves the current text; titleView is used without a check, so bindViews must
     * have found it.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public View getTextView() {
        return titleView;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == backButton) {
                Context context = view.getContext();
                // If the view's context is not an Activity, for example a wrapped context, the
                // back tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            } else if (view == moreButton) {
                if (moreAction != null) {
                    moreAction.run();
                }
            }
        }
    }
}
