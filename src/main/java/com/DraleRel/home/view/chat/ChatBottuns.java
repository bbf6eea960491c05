/*
 * Switches a user row between a follow button and chat controls, depending on whether the bound
 * user is followed. bindUser wires the follow button so that a change updates the user's is_follow
 * and then the visible buttons on the UI thread. A click on the chat button opens a chat only for
 * a followed user after login, and the follow icon submits again through the follow button.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.login.LoginManager;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class ChatBottuns extends RelativeLayout implements View.OnClickListener {

    private LemonFollowButton followButton;
    private TextView chatButton;
    private ImageView followIcon;

    private HomeChatUser chatUser;
    private String reportRefer;

    public ChatBottuns(Context context) {
        super(context);
    }

    public ChatBottuns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBottuns(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        followButton = findViewById(R.id.ju);
        chatButton = findViewById(R.id.eh);
        if (chatButton != null) {
            chatButton.setOnClickListener(this);
        }
        followIcon = findViewById(R.id.e_);
        if (followIcon != null) {
            followIcon.setOnClickListener(this);
        }
        // Empty until setReportRefer gives a non-empty value; it is used as the event source and
        // passed to the chat screen.
        reportRefer = "";
    }

    @Override
    public void onClick(View v) {
        if (v == chatButton) {
            openChat();
        } else if (v == followIcon && followButton != null) {
            followButton.submit();
        }
    }

    public void bindUser(HomeChatUser user) {
        this.chatUser = user;
        if (followButton != null) {
            // is_follow of 1 counts as followed; any other value does not.
            final boolean follow = user.is_follow == 1;
            followButton.bind(user.is_follow, follow, String.valueOf(user.uid), new LemonLikeTextView.OnCountChangeListener() {
                @Override
                public void onCountChanged(int likeCount, final boolean isLiked) {
                    chatUser.is_follow = isLiked ? 1 : 0;
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateButtons(isLiked);
                        }
                    });
                }
            });
        }
        // Buttons are updated right away from the bound value, before any follow change arrives.
        updateButtons(chatUser.is_follow == 1);
    }

    public void openChat() {
        // Does nothing for a user who is not followed. The click is logged before the login check,
        // so it is recorded even if requireLogin returns false and no chat opens.
        boolean follow = chatUser.is_follow == 1;
        if (!follow) {
            return;
        }
        StatTracker.logStat("user_click_chat1v1", new StatEntity(reportRefer));
        if (LoginManager.getInstance().requireLogin(getContext())) {
            Navigator.openLemonChat(getContext(), 1, chatUser.name, String.valueOf(chatUser.uid), reportRefer, true);
        }
    }

    public void setReportRefer(String refer) {
        if (!TextUtils.isEmpty(refer)) {
            this.reportRefer = refer;
        }
    }

    /**
     * For followed users the chat button and follow icon show and the follow button is hidden;
     * otherwise the reverse. All three views must have been found in onFinishInflate.
     */
    private void updateButtons(boolean follow) {
        followButton.setVisibility(follow ? GONE : View.VISIBLE);
        chatButton.setVisibility(follow ? View.VISIBLE : GONE);
        followIcon.setVisibility(follow ? View.VISIBLE : GONE);
    }
}
