/*
 * Follow button built on LemonLikeTextView that overrides its request, data, report and refresh
 * hooks. onFinishInflate and setVisibility both check AppConfig.isGroupChatSupported. bindRequest
 * checks login, then sends the follow request. bindData broadcasts the follow state through
 * FeedUpdataRecevier. refreshCount and refreshDrawable pick text, background and colour from the
 * inherited selected flag.
 */
package com.DraleRel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.StyleableIds;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.utils.ViewUtils;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.dralerel.wegoo.music.R;

public class LemonFollowButton extends LemonLikeTextView {
    private Drawable unfollowedBackground;
    private Drawable followingBackground;
    private ColorStateList unfollowedTextColor;
    private ColorStateList followingTextColor;
    /**
     * Passed in LoginFrom when bindRequest checks login.
     */
    private String loginReportFrom = "";
    /**
     * Returned by getReportLable; empty until setReportLable is called.
     */
    private String reportLabel = "";

    public LemonFollowButton(Context context) {
        this(context, null);
    }

    public LemonFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LemonFollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int visibility = getVisibility();
        if (visibility == View.VISIBLE) {
            // Only VISIBLE is rewritten; INVISIBLE and GONE from XML stay as they are.
            visibility = AppConfig.isGroupChatSupported()? View.VISIBLE : View.GONE;
        }
        setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            visibility = AppConfig.isGroupChatSupported() ? View.VISIBLE : View.GONE;
        }
        super.setVisibility(visibility);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                StyleableIds.NewAuthorInfoViewStyleables.FollowButton);
        Resources resources = getResources();

        if (typedArray != null) {
            // Same styleable indices as FollowButton: 0 following background, 1 following text
            // colour, 2 unfollowed background, 3 unfollowed text colour. The fallbacks differ:
            // unfollowed text uses R.color.dz, and both backgrounds fall back to R.drawable.d2.
            followingTextColor = typedArray.getColorStateList(1);
            if (followingTextColor == null) {
                followingTextColor = ColorStateList.valueOf(
                        resources.getColor(R.color.bq));
            }
            unfollowedTextColor = typedArray.getColorStateList(3);
            if (unfollowedTextColor == null) {
                unfollowedTextColor = ColorStateList.valueOf(
                        resources.getColor(R.color.dz));
            }

            followingBackground = typedArray.getDrawable(0);
            if (followingBackground == null) {
                followingBackground = resources.getDrawable(R.drawable.d2);
            }
            unfollowedBackground = typedArray.getDrawable(2);
            if (unfollowedBackground == null) {
                unfollowedBackground = resources.getDrawable(R.drawable.d2);
            }
            typedArray.recycle();
        }
    }

    public void setLoginReportFrom(String loginReportFrom) {
        this.loginReportFrom = loginReportFrom;
    }

    @Override
    public void bindRequest(String tag, boolean selected, ActionCallback actionCallback) {
        // When the user is not logged in, this returns without sending, and actionCallback is not
        // called here.
        if (!LoginManager.getInstance().checkLogin(getContext(), new LoginFrom(loginReportFrom))) {
            return;
        }
        RemoteRequester remoteRequester = new RemoteRequester();
        remoteRequester.requestLemonByTag(getContext(), tag, selected, actionCallback);
    }

    @Override
    public void bindData(int count, boolean selected, String tag) {
        // count is ignored; hashCode marks this button as the sender and the state is sent as 1 or
        // 0.
        FeedUpdataRecevier.sendFollow(getContext(), hashCode(),
                tag, selected?1:0);
    }

    @Override
    public String getReportEvent() {
        return "follow";
    }

    @Override
    public String getReportLable() {
        return reportLabel;
    }

    @Override
    public void refreshCount() {
        // A label replaces any count: R.string.fh when not selected, R.string.fi when selected.
        if (!selected) {
            setText(R.string.fh);
        } else {
            setText(R.string.fi);
        }
    }

    @Override
    public void refreshDrawable() {
        if (!selected) {
            ViewUtils.setBackground(this, unfollowedBackground);
            setTextColor(unfollowedTextColor);
        } else {
            ViewUtils.setBackground(this, followingBackground);
            setTextColor(followingTextColor);
        }
    }

    /**
     * 1 means following and any other value means not following.
     */
    public void followWithCallback(int selected, String tag, OnCountChangeListener listener) {
        followByFlag(selected == 1, tag, listener);
    }

    public void setReportLable(String reportLabel) {
        this.reportLabel = reportLabel;
    }

    private void followByFlag(boolean selected, String tag, OnCountChangeListener listener) {
        // selected true passes a count of 1 and false passes a count of 0.
        bind(selected?1:0, selected, tag, listener);
    }

    public void followFromCode(int selected, String tag) {
        // Same mapping as followWithCallback, but no listener is passed.
        setData(selected == 1 ? 1 : 0, selected == 1, tag);
    }
}
