/*
 * Shows an author's profile header: avatar, name, optional invite code, signature, gender and age
 * badge, label chips, and like, following and follower counts with a follow button and a chat
 * entry. The constructors inflate the layout, look up the child views and then apply XML
 * attributes that switch sections on or off. setAuthorInfo binds a profile to the views, and
 * refresh fetches the counts and, unless identity is 1, a fresh profile; both loaders post their
 * results back to the UI thread. The cached likeFollowNumber lets follow-button callbacks adjust
 * the shown follower count locally, and changes are passed on to the optional follow and
 * author-info listeners.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.StyleableIds;
import com.DraleRel.author.mine.loader.AuthorInfoLoader;
import com.DraleRel.author.mine.loader.LikeFollowNumberLoader;
import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserExtData;
import com.DraleRel.author.mine.model.UserLabelData;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class NewAuthorInfoView extends FrameLayout implements View.OnClickListener  {
    private AuthorInfo authorInfo;
    /**
     * The default of 1 makes refresh skip loadAuthorInfo; after setIdentity with any other value,
     * refresh also reloads the profile.
     */
    private int identity = 1;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView signView;
    private TextView ageView;
    private LinearLayout labelContainer;
    private ViewGroup headerContainer;
    private TextView likeCountView;
    private TextView followingCountView;
    private TextView followerCountView;
    private TextView extraView;
    private TextView chatView;
    private LemonFollowButton followButton;
    /**
     * Created on first use by loadAuthorInfo with the uid current at that moment and reused
     * afterwards, so every later load queries that same uid.
     */
    private AuthorInfoLoader authorInfoApi;
    private LikeFollowNumberLoader likeFollowApi;
    /**
     * Holds the last counts from the server; it is null until loadLikeFollowNumbers succeeds, and
     * updateFollowerCount does nothing while it is null.
     */
    private LikeFollowNumberRemoteData.LikeFollowNumber likeFollowNumber;
    private LemonLikeTextView.OnCountChangeListener followListener;
    private AuthorInfoListener authorInfoListener;

    public NewAuthorInfoView(Context context) {
        this(context, null);
    }


    /**
     * setAuthorInfo must be called first, because both loads return without sending a request
     * while authorInfo is null.
     */
    public void refresh() {
        if (identity != 1) {
            loadAuthorInfo();
        }

        loadLikeFollowNumbers();

    }


    public NewAuthorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must exist before applyAttributes runs, because it changes their visibility.
        initViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The attribute indices read below, with their defaults, are: 4 for the header (shown), 1
        // for the extra view (hidden), 0 for chat (shown), 2 for the follow button (shown) and 3
        // for the invite code (hidden).
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.NewAuthorInfoView);
        if (typedArray != null) {
            boolean showHeader = typedArray.getBoolean(4, true);
            headerContainer.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            boolean showExtra = typedArray.getBoolean(1, false);
            extraView.setVisibility(showExtra ? View.VISIBLE : View.GONE);
            boolean showChat = typedArray.getBoolean(0, true);
            // Chat stays hidden whenever AppConfig reports that chat is unsupported, whatever the
            // attribute says.
            if (showChat&&AppConfig.isChatSupported()) {
                chatView.setVisibility(View.VISIBLE);
            }else {
                chatView.setVisibility(View.GONE);
            }
            boolean showFollowButton = typedArray.getBoolean(2, true);
            followButton.setVisibility(showFollowButton ? View.VISIBLE : View.GONE);
            showInviteCode = typedArray.getBoolean(3, false);
            // Only the false case is applied here; a true value only lets setAuthorInfo show the
            // code later, when the author has one.
            if(!showInviteCode){
                setInviteCodeVisible(showInviteCode);
            }
            // Returns the TypedArray to the framework, so it must not be read after this call.
            typedArray.recycle();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.g0, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.b9);
        avatarView.setOnClickListener(this);
        nameView = findViewById(R.id.br);
        invite_view = findViewById(R.id.bn);
        invite_view.setOnClickListener(this);
        signView =  findViewById(R.id.bv);
        ageView =  findViewById(R.id.b8);
        labelContainer =  findViewById(R.id.bm);
        if (getContext() instanceof BunActivity) {
            ((BunActivity) getContext()).addScrollBackExcludeView(labelContainer);
        }
        chatView =  findViewById(R.id.b5);
        chatView.setOnClickListener(this);
        followButton =  findViewById(R.id.b7);
        // Binds the button with status 0 and an empty uid, so it has a callback before any author
        // data arrives; likeListener is already set because field initializers run before this
        // constructor body.
        followButton.followWithCallback(0, "", likeListener);
        headerContainer =  findViewById(R.id.ny);
        likeCountView =  findViewById(R.id.bq);
        followingCountView =  findViewById(R.id.bg);
        followerCountView =  findViewById(R.id.bi);
        extraView = findViewById(R.id.bc);
    }
    private  TextView invite_view;


    private void loadAuthorInfo() {
        if (authorInfo != null) {
            if (authorInfoApi == null) {
                String uid = authorInfo.getUid();
                if(uid==null){
                    // A null uid becomes an empty string before the loader is built.
                    uid ="";
                }
                authorInfoApi = new AuthorInfoLoader(uid);
            }
            authorInfoApi.load(new ResponseCallback2<AuthorInfoRemoteData>() {
                @Override
                public void onSuccess(AuthorInfoRemoteData data, RequestInfo requestInfo) {
                    // View updates are posted to the UI thread instead of assuming which thread
                    // runs the callback.
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null && data.data != null) {
                                // Rebinding through setAuthorInfo also replaces authorInfo and
                                // notifies authorInfoListener.
                                setAuthorInfo(AuthorInfo.fromAuthorInfoRemoteData(data.data));
                            }
                        }
                    });

                }
            });
        }
    }

    private void loadLikeFollowNumbers() {
        if (authorInfo != null) {
            if (likeFollowApi == null) {
                String uid = authorInfo.getUid();
                likeFollowApi = new LikeFollowNumberLoader();
            }
            // Unlike the profile loader, this one receives the uid on each call, so it always
            // queries the current author.
            likeFollowApi.loadLikeFollowNumber(authorInfo.getUid(), new ResponseCallback2<LikeFollowNumberRemoteData>(null) {
                @Override
                public void onSuccess(final LikeFollowNumberRemoteData data, RequestInfo requestInfo) {
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null && data.data != null) {
                                likeFollowNumber = data.data;
                                likeCountView.setText(ScreenUtils.formatCount(likeFollowNumber.like_num));
                                followerCountView.setText(ScreenUtils.formatCount(likeFollowNumber.follower_num));
                                followingCountView.setText(ScreenUtils.formatCount(likeFollowNumber.follow_num));
                                // Rebinds the follow button with the server's status so the button
                                // matches the fetched counts.
                                followButton.followWithCallback(data.data.follow_status, authorInfo.getUid(), likeListener);
                                if (followListener != null) {
                                    // A follow_status of 1 is reported as followed; the follower
                                    // count is cast to int for the listener.
                                    followListener.onCountChanged((int) likeFollowNumber.follower_num, likeFollowNumber.follow_status == 1);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private boolean showInviteCode;

    public void setFollowStatus(int status) {
        if (followButton != null) {
            String uid = "";
            if (authorInfo != null) {
                uid = authorInfo.getUid();
            }
            // Without an author, the button is bound to an empty uid.
            followButton.followWithCallback(status, uid, likeListener);
        }
    }

    /**
     * A null info is ignored and leaves every view as it was.
     */
    public void setAuthorInfo(AuthorInfo info) {
        if (info != null) {
            authorInfo = info;
            //load avatar
            ImageLoader.loadImage(avatarView, info.getIcon());
            String name = info.getName();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
            UserExtData ext = info.ext;
            // The code shows only when the XML attribute allowed it and ext has a non-empty
            // inv_code; otherwise the invite view is hidden.
            if(ext!=null&&!TextUtils.isEmpty(ext.inv_code)&&showInviteCode){
                setInviteCodeVisible(true);
                String text = getResources().getString(R.string.bv);
                // The string resource is used as a format pattern that receives the code as its
                // only argument.
                invite_view.setText(String.format(text,ext.inv_code));
            }else {
                setInviteCodeVisible(false);
            }
            String sign = info.getSign();
            if (!TextUtils.isEmpty(sign)) {
                signView.setText(sign);
                signView.setVisibility(VISIBLE);
            } else {
                signView.setText("");
            }
            // Gender 1 and gender 2 each set their own left drawable on the age view; any other
            // value clears it.
            if (info.gender == 1) {
                ageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jc), null, null, null);
            } else if (info.gender == 2) {
                ageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jd), null, null, null);
            } else {
                ageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            ageView.setText(info.getAge());
            // The age view is hidden only when there is no age text and no gender icon; an age
            // alone or a gender alone keeps it visible.
            if(TextUtils.isEmpty(info.getAge())&&info.getGender() !=2&&info.getGender() !=1){
                ageView.setVisibility(GONE);
            }else {
                ageView.setVisibility(View.VISIBLE);
            }
            bindLabels(info.ext);
            if (authorInfoListener != null) {
                authorInfoListener.onAuthorInfoChanged(info);
            }
        }
    }

    private void bindLabels(UserExtData ext) {
        // Old chips are removed first so that rebinding never duplicates them, and a null ext
        // leaves the row empty.
        labelContainer.removeAllViews();
        if (ext != null) {
            List<UserLabelData> labels = ext.symbol;
            if (labels != null && !labels.isEmpty()) {
                // The sizes are converted from dp once per bind: 7 dp of side padding, 2 dp
                // between icon and text, and a 10 dp right margin for each chip.
                int horizontalPadding = DisplayUtils.dpToPx(getContext(), 7.0F);
                int iconPadding = DisplayUtils.dpToPx(getContext(), 2.0F);
                int margin = DisplayUtils.dpToPx(getContext(), 10.0F);
                for (UserLabelData data : labels) {
                    if (data != null) {
                        TextView labelView = new TextView(getContext());
                        labelView.setText(data.name);
                        labelView.setTextColor(getResources().getColor(R.color.bk));
                        labelView.setBackground(getResources().getDrawable(R.drawable.ae));
                        // The label's bitmap is wrapped as the chip's left drawable at its
                        // intrinsic size.
                        Drawable icon = new BitmapDrawable(getResources(),ImageLoader.loadBitmap(data.icon));
                        labelView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        labelView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                        labelView.setCompoundDrawablePadding(iconPadding);
                        labelView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = margin;
                        labelContainer.addView(labelView, params);
                    } else {
                        // A null entry ends the loop, so labels after it are not added.
                        break;
                    }
                }
            }

        }
    }

    /**
     * Writes showInviteCode as well as the view's visibility, and does neither before initViews
     * has found the invite view.
     */
    public void setInviteCodeVisible(boolean show){
        if(invite_view!=null){
            showInviteCode = show;
            invite_view.setVisibility(show?VISIBLE:GONE);
        }
    }
    public interface AuthorInfoListener {
        void onAuthorInfoChanged(AuthorInfo info);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b5: {
                // Chat opens only if the login check passes and an author is bound; the stat is
                // logged after navigating.
                if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("user_1v1chat")) && authorInfo != null) {
                    Navigator.openLemonChat(getContext(), 1, authorInfo.getName(), authorInfo.getUid(), "user", false);
                    StatTracker.logStat("user_click_chat1v1", new StatEntity());
                }
            }
            break;

            case R.id.b9: {
                if (authorInfo != null) {
                    StatTracker.logStat("user_click_avatar", new StatEntity());
                    // Opens the large icon, falling back to the normal icon when the large one is
                    // empty.
                    String bigIcon = authorInfo.getBigIcon();
                    if (TextUtils.isEmpty(bigIcon)) {
                        bigIcon = authorInfo.getIcon();
                    }
                    Navigator.openImageWithCaption(view.getContext(), bigIcon, authorInfo.getIcon());
                }
                break;
            }

            case R.id.bn:
                // Opens a fixed web page in the in-app web view.
                Navigator.openActivityWebView(getContext(), "https://h5.app.example/invite", true);
                break;


        }
    }

    /**
     * 修改followerCount
     *
     * @param increase true增加，false减少
     */
    public void updateFollowerCount(boolean increase) {
        // Changes the cached count in place so later calls build on it, and a decrease stops at 0:
        // a count of 1 becomes 0, and a further decrease leaves 0 and the text unchanged.
        if (likeFollowNumber != null) {
            if (increase) {
                followerCountView.setText(ScreenUtils.formatCount(++likeFollowNumber.follower_num));
            } else if (likeFollowNumber.follower_num > 0) {
                followerCountView.setText(ScreenUtils.formatCount(--likeFollowNumber.follower_num));
            }
        }
    }


    /**
     * Receives follow changes from the follow button: isLike true adds one follower and false
     * removes one, then the same event goes on to followListener.
     */
    private LemonLikeTextView.OnCountChangeListener likeListener = new LemonLikeTextView.OnCountChangeListener() {
        @Override
        public void onCountChanged(int count, boolean isLike) {
            updateFollowerCount(isLike);
            if (followListener != null) {
                followListener.onCountChanged(count, isLike);
            }
        }
    };


    /**
     * This listener is also notified after each successful count load, not only on follow-button
     * changes.
     */
    public void setFollowListener(LemonLikeTextView.OnCountChangeListener followListener) {
        this.followListener = followListener;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }


    /**
     * Called at the end of every setAuthorInfo with a non-null info, including the rebind after a
     * profile load.
     */
    public void setAuthorInfoListener(AuthorInfoListener listener) {
        authorInfoListener = listener;
    }
}
