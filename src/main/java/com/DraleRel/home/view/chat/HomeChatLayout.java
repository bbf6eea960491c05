/*
 * Builds a chat-feed card on top of FeedChatLayout: a list of HomeChatItem rows, a more button and
 * a spinning refresh icon. When the parent reports a bound feed, onFeedBound passes userList and
 * feed.users to the inherited addUserViews, and createItemView supplies one bound row per user.
 * The more button calls the inherited loadFeed, and the parent's loading switches start or cancel
 * the icon's spin.
 */
package com.DraleRel.home.view.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.dralerel.wegoo.music.R;

public class HomeChatLayout extends FeedChatLayout implements View.OnClickListener {

    public LinearLayout userList;
    private ImageView refreshIcon;
    private View moreView;
    private ObjectAnimator rotateAnimator;

    public HomeChatLayout(Context context) {
        super(context);
    }

    public HomeChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFeedBound(HomeChatFeed feed) {
        super.onFeedBound(feed);
        // A null feed leaves the current rows as they are.
        if (feed != null) {
            addUserViews(userList, feed.users);
        }
    }

    @Override
    protected View createItemView(HomeChatUser user) {
        HomeChatItem homeChatItem = HomeChatItem.create(getContext());
        homeChatItem.bind(user);
        return homeChatItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        userList = (LinearLayout) findViewById(R.id.eb);
        refreshIcon = (ImageView) findViewById(R.id.e3);
        moreView = findViewById(R.id.ob);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        // Must come after refreshIcon is found, because the animator binds to that view when it is
        // created.
        setupAnimation();
    }

    @Override
    protected void disableLoading() {
        super.disableLoading();
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void enableLoading() {
        super.enableLoading();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void setupAnimation() {
        // One start spins 0 to 360 degrees every 300 ms and restarts up to 1000 times. It can
        // therefore run 1001 turns, about 300 seconds, before it stops by itself.
        rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(300);
        rotateAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Called on cancel as well as on a natural end, so the icon is never left tilted
                // mid-turn.
                refreshIcon.setRotation(0);
            }
        });
        rotateAnimator.setRepeatCount(1000);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    public void onClick(View v) {
        if (v != null && v == moreView) {
            loadFeed(3);
        }
    }

    @Override
    protected String getReportRefer() {
        return "new";
    }
}
