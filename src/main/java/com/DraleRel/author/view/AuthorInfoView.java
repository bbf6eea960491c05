/*
 * Shows an author's header (avatar, badge, name, signature, like, follower and following counts,
 * and follow and chat buttons), inflated from a layout and tinted from styled attributes.
 * setAuthorInfo fills the profile fields and tells the AuthorInfoListener. setIdentity stores the
 * identity and starts two remote loads. One refetches the profile and feeds it back through
 * setAuthorInfo; the other fetches counts and follow status. Both callbacks move to the UI thread
 * before touching views. Loads return early until an author is set, so setAuthorInfo must come
 * before setIdentity or refresh.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.StyleableIds;
import com.DraleRel.author.mine.loader.LikeFollowNumberLoader;
import com.DraleRel.author.mine.loader.UserInfoLoader;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.FollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class AuthorInfoView extends ConstraintLayout implements View.OnClickListener {
    public AuthorInfoView(Context context) {
        this(context, null);
    }

    public AuthorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private SimpleDraweeView avatar;
    private FollowButton followButton;
    private TextView badge;
    private TextView nameView;
    private TextView signView;
    private TextView likeCountView;
    private TextView likeLabelView;
    private TextView followerCountView;//粉丝数
    private TextView fansLabelView;
    private TextView followCountView;
    private TextView followLabelView;
    private TextView chatButton;

    /**
     * Last author shown; null until setAuthorInfo accepts one, and both load methods return early
     * while it is null.
     */
    private AuthorInfo authorInfo;
    private AuthorInfoListener authorInfoListener;
    /**
     * Profile loader and the uid it was built for are kept as a pair, so loadUserInfo reuses the
     * loader for the same uid and builds a new one when the uid changes.
     */
    private UserInfoLoader userInfoRequest;
    private String userInfoUid;
    private LikeFollowNumberLoader likeFollowRequest;
    /**
     * Latest counts from loadFollowInfo; onFollowChanged edits follower_num in place, so the shown
     * number can differ from the server value until the next load.
     */
    LikeFollowNumberRemoteData.LikeFollowNumber likeFollowNumber;

    private FollowButton.FollowStatusListener followStatusListener;
    /**
     * Starts at 1, which hides follow and chat once counts arrive; onFollowChanged only adjusts
     * the follower count when this is 2.
     */
    private int identity = 1;
    /**
     * Text shown for an empty name or signature; no code here assigns it, so it stays the empty
     * string.
     */
    private String placeholder = "";

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.b1, this);
        avatar = findViewById(R.id.b9);
        avatar.setOnClickListener(this);
        followButton = findViewById(R.id.b7);
        followButton.setLoginReportFrom("user_follow");
        badge = findViewById(R.id.bc);
        nameView = findViewById(R.id.br);
        signView = findViewById(R.id.bw);
        likeCountView = findViewById(R.id.bq);
        likeLabelView = findViewById(R.id.bp);
        followerCountView = findViewById(R.id.bi);
        fansLabelView = findViewById(R.id.bh);
        followCountView = findViewById(R.id.bg);
        followLabelView = findViewById(R.id.bf);
        chatButton = findViewById(R.id.b5);
        chatButton.setOnClickListener(this);
        // Colors and the badge background are read by index from the styleable array, and each is
        // applied only when its attribute was set, so the layout's own values stay otherwise.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.AuthorInfoView);
        if (a != null) {
            ColorStateList nameColor = a.getColorStateList(9);
            if (nameColor != null) {
                nameView.setTextColor(nameColor);
            }
            ColorStateList signColor = a.getColorStateList(8);
            if (signColor != null) {
                signView.setTextColor(signColor);
            }

            ColorStateList likeColor = a.getColorStateList(6);
            if (likeColor != null) {
                likeCountView.setTextColor(likeColor);
            }

            ColorStateList likeLabelColor = a.getColorStateList(7);
            if (likeLabelColor != null) {
                likeLabelView.setTextColor(likeLabelColor);
            }

            ColorStateList followerColor = a.getColorStateList(4);
            if (followerColor != null) {
                followerCountView.setTextColor(followerColor);
            }

            ColorStateList followerLabelColor = a.getColorStateList(5);
            if (followerLabelColor != null) {
                fansLabelView.setTextColor(followerLabelColor);
            }

            ColorStateList followColor = a.getColorStateList(2);
            if (followColor != null) {
                followCountView.setTextColor(followColor);
            }

            ColorStateList followLabelColor = a.getColorStateList(3);
            if (followLabelColor != null) {
                followLabelView.setTextColor(followLabelColor);
            }

            ColorStateList badgeTextColor = a.getColorStateList(1);
            if (badgeTextColor != null) {
                badge.setTextColor(badgeTextColor);
            }

            Drawable badgeBg = a.getDrawable(0);
            if (badgeBg != null) {
                badge.setBackground(badgeBg);
            }

            // Returns the TypedArray to the framework pool; it must not be read after this call.
            a.recycle();
        }
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (authorInfo == null) return;

        // The loader is built with the uid current at that moment, and a null uid becomes the
        // empty string. A later author with another uid gets a new loader.
        if (this.userInfoRequest == null || !TextUtils.equals(userInfoUid, authorInfo.getUid())) {
            String uid = authorInfo.getUid();
            this.userInfoUid = uid;
            this.userInfoRequest = new UserInfoLoader(uid == null ? "" : uid);
        }
        // Captures the loader used for this request so the callback can drop a late response after
        // a newer loader replaced it, for example after switching to an author with another uid.
        final UserInfoLoader loader = this.userInfoRequest;
        this.userInfoRequest.load(new ResponseCallback2<UserInfoRemoteData>() {
            @Override
            public void onSuccess(final UserInfoRemoteData response, RequestInfo info) {
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loader == userInfoRequest && response != null && response.data != null){
                            // The fresh profile goes through setAuthorInfo, which updates the
                            // views and the listener but starts no load itself, so this does not
                            // loop.
                            setAuthorInfo(AuthorInfo.fromUserInfoRemoteData(response.data));
                        }

                    }
                });
            }
        });
    }

    private void loadFollowInfo() {
        if (null == authorInfo) {
            return;
        }
        // The counts loader is created once and reused; the uid is passed with each call instead.
        if (this.likeFollowRequest == null) {
            String uid = authorInfo.getUid();
            this.likeFollowRequest = new LikeFollowNumberLoader();
        }

        this.likeFollowRequest.loadLikeFollowNumber(authorInfo.getUid(), new ResponseCallback2<LikeFollowNumberRemoteData>(null) {
            @Override
            public void onSuccess(final LikeFollowNumberRemoteData response, RequestInfo info) {
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.data != null) {
                            likeFollowNumber = response.data;
                            likeCountView.setText(ScreenUtils.formatCount(likeFollowNumber.like_num));
                            followerCountView.setText(ScreenUtils.formatCount(likeFollowNumber.follower_num));
                            followCountView.setText(ScreenUtils.formatCount(likeFollowNumber.follow_num));

                            // With identity 1 both buttons are hidden. Any other identity shows
                            // follow, shows chat only when the app config allows it, and sets the
                            // button from follow_status, where 1 means followed.
                            if (identity == 1) {
                                followButton.setVisibility(View.GONE);
                                chatButton.setVisibility(View.GONE);
                            } else {
                                followButton.setVisibility(View.VISIBLE);
                                chatButton.setVisibility(AppConfig.isChatSupported() ? View.VISIBLE : View.GONE);
                                boolean followed = likeFollowNumber.follow_status == 1;
                                followButton.setFollowState(followed);
                                if(followStatusListener != null){
                                    // Reports the server's follow state straight to the outer
                                    // listener, not through this view's onFollowChanged, so the
                                    // count just loaded is not bumped again.
                                    followStatusListener.onFollowChanged(followed);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void onFollowChanged(boolean followed) {
        // Needs counts already loaded. Example: follower_num 10 and a follow shows 11; an unfollow
        // at 0 leaves 0 and does not touch the text.
        if (likeFollowNumber == null || identity != 2) return;
        if (followed) {
            followerCountView.setText(ScreenUtils.formatCount(++likeFollowNumber.follower_num));
        } else {
            if (likeFollowNumber.follower_num > 0) {
                followerCountView.setText(ScreenUtils.formatCount(--likeFollowNumber.follower_num));
            }
        }
    }

    /**
     * Overrides the visibility that loadFollowInfo sets, until its next response arrives; chat
     * stays hidden whenever chat is not supported.
     */
    public void setFollowAndChatVisible(boolean visible) {
        if (followButton != null) {
            followButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (chatButton != null) {
            chatButton.setVisibility((visible && AppConfig.isChatSupported()) ? View.VISIBLE : View.GONE);
        }
    }

    public void setBadgeVisible(boolean visible) {
        if (badge != null) {
            badge.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * A null author is ignored and the previous one stays. The listener hears of every accepted
     * author, including the one returned by the profile refetch.
     */
    public void setAuthorInfo(AuthorInfo author) {
        if (author == null) return;
        authorInfo = author;
        followButton.setAuthorid(author.getUid());
        ImageLoader.loadImage(avatar, author.getIcon());
        String name = author.getName();
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText(placeholder);
        }
        String sign = author.getSign();
        if (!TextUtils.isEmpty(sign)) {
            signView.setText(sign);
        } else {
            signView.setText(placeholder);
        }
        if (authorInfoListener != null) {
            authorInfoListener.onAuthorInfoChanged(author);
        }
    }

    /**
     * Identity is stored before loading so the counts callback reads the new value; both loads
     * need an author set first.
     */
    public void setIdentity(int identity) {
        this.identity = identity;
        loadUserInfo();
        loadFollowInfo();
    }

    public void setFollowed(boolean followed) {
        if (followButton != null) {
            followButton.setFollowState(followed);
        }
    }

    /**
     * The button gets a wrapper, installed even when the argument is null, that first updates this
     * view's follower count and then forwards to whatever listener is stored when the event fires.
     */
    public void setFollowStatusListener(FollowButton.FollowStatusListener followStatusListener) {
        this.followStatusListener = followStatusListener;
        if(followButton != null){
            followButton.setStatusListener(new FollowButton.FollowStatusListener() {
                @Override
                public void onFollowChanged(boolean followed) {
                    AuthorInfoView.this.onFollowChanged(followed);
                    if (AuthorInfoView.this.followStatusListener != null) {
                        AuthorInfoView.this.followStatusListener.onFollowChanged(followed);
                    }
                }
            });
        }

    }

    public void setAuthorInfoListener(AuthorInfoListener authorInfoListener) {
        this.authorInfoListener = authorInfoListener;
    }

    /**
     * Refetches only counts and follow state, not the profile.
     */
    public void refresh() {
        loadFollowInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar opens the large icon, falling back to the normal icon when the large URL
            // is empty; the normal icon is also passed as the second argument.
            case R.id.b9:
                if (authorInfo == null) return;
                StatTracker.logStat("user_click_avatar", new StatEntity());
                String largerUrl = authorInfo.getBigIcon();
                Navigator.openImageWithCaption(view.getContext(), TextUtils.isEmpty(largerUrl)? authorInfo.getIcon() : largerUrl, authorInfo.getIcon());
                break;
            case R.id.b5:
                // Chat first requires login, and nothing more happens if checkLogin returns false;
                // the stat is logged only after the chat screen was opened.
                if (!LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("user_1v1chat"))) return;
                if (authorInfo == null) return;
                Navigator.openLemonChat(getContext(), 1, authorInfo.getName(), authorInfo.getUid(), "user", false);
                StatTracker.logStat("user_click_chat1v1", new StatEntity());
        }
    }

    /**
     * Called each time setAuthorInfo accepts an author.
     */
    public interface AuthorInfoListener {
        void onAuthorInfoChanged(AuthorInfo author);
    }
}
