/*
 * Button that shows whether the user follows an author and toggles it. A tap checks login, sends a
 * follow request for authorId with the current state, and on success flips the state on the UI
 * thread. setFollowState stores the state, repaints text, background and colour, and broadcasts
 * the change through FeedUpdataRecevier. setFollow does the same and also notifies the status
 * listener. The follow styling appears only after one of these setters is called, not at
 * construction.
 */
package com.DraleRel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.StyleableIds;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.utils.ViewUtils;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

@Deprecated
@SuppressLint("AppCompatCustomView")
public class FollowButton extends TextView {

    /**
     * The four style fields come from the FollowButton styleable, and each falls back to a fixed
     * resource when its attribute is missing.
     */
    private Drawable unfollowedBackground;
    private Drawable followingBackground;
    private ColorStateList unfollowedTextColor;
    private ColorStateList followingTextColor;
    /**
     * Must be set through setAuthorid first. If it is null or empty, a tap does nothing beyond the
     * login check.
     */
    private String authorId;
    private boolean following;
    private FollowStatusListener statusListener;


    /**
     * Passed in LoginFrom when a tap triggers the login check.
     */
    public void setLoginReportFrom(String loginReportFrom) {
        this.loginReportFrom = loginReportFrom;
    }

    private String loginReportFrom = "";

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                StyleableIds.NewAuthorInfoViewStyleables.FollowButton);
        Resources resources = getResources();

        if (typedArray != null) {
            // Styleable indices: 0 following background, 1 following text colour, 2 unfollowed
            // background, 3 unfollowed text colour.
            followingTextColor = typedArray.getColorStateList(1);
            if (followingTextColor == null) {
                followingTextColor = ColorStateList.valueOf(
                        resources.getColor(R.color.bq));
            }
            unfollowedTextColor = typedArray.getColorStateList(3);
            if (unfollowedTextColor == null) {
                unfollowedTextColor = ColorStateList.valueOf(
                        resources.getColor(R.color.br));
            }

            followingBackground = typedArray.getDrawable(0);
            if (followingBackground == null) {
                followingBackground = resources.getDrawable(R.drawable.d2);
            }
            unfollowedBackground = typedArray.getDrawable(2);
            if (unfollowedBackground == null) {
                unfollowedBackground = resources.getDrawable(R.drawable.d3);
            }
            typedArray.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If checkLogin returns false, the tap sends nothing.
                if (!LoginManager.getInstance().checkLogin(getContext(), new LoginFrom(loginReportFrom))) {
                    return;
                }
                if (!TextUtils.isEmpty(authorId)) {
                    RemoteRequester remoteRequester = new RemoteRequester();
                    // The state at tap time is captured and passed to the request; on success the
                    // button switches to the opposite state.
                    final boolean sentFollowing = following;
                    remoteRequester.requestLemonByTag(getContext(), authorId, sentFollowing, new ResponseCallback<LemonRemoteData>() {
                        @Override
                        public void onSuccess(LemonRemoteData requestBaseInfo, RequestInfo info) {
                            // The new state is computed from the value sent at click time, not
                            // from following when the runnable runs.
                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setFollow(!sentFollowing);
                                }
                            });
                        }

                        @Override
                        public void onError(RequestInfo info, int code, String errorMessage) {
                            // Uses a fixed string resource when the server message is empty. The
                            // follow state is not changed on error.
                            String _errorMessage = TextUtils.isEmpty(errorMessage)
                                    ? getResources().getString(R.string.fg) : errorMessage;
                            ToastUtils.showShort(view.getContext(), _errorMessage);
                        }
                    });
                }
            }
        });
    }

    public void setAuthorid(String id) {
        authorId = id;
    }

    /**
     * Use this for changes that listeners must hear about; setFollowState on its own skips the
     * listener.
     */
    public void setFollow(boolean b) {
        setFollowState(b);
        if (statusListener != null) {
            statusListener.onFollowChanged(b);
        }
    }

    public void setFollowState(boolean isFollowed) {
        following = isFollowed;
        refreshView();
        // hashCode identifies this button as the sender, and the state is sent as 1 for following
        // or 0 otherwise. The broadcast goes out on every call, even when the state is unchanged.
        FeedUpdataRecevier.sendFollow(getContext(), hashCode(),
                authorId,
                isFollowed?1:0);
    }

    private void refreshView() {
        // Not following uses the unfollowed background and colour with R.string.fh; following uses
        // the other pair with R.string.fi.
        if (!following) {
            ViewUtils.setBackground(this, unfollowedBackground);
            setTextColor(unfollowedTextColor);
            setText(R.string.fh);

        } else {
            ViewUtils.setBackground(this, followingBackground);
            setTextColor(followingTextColor);
            setText(R.string.fi);
        }
    }

    public void setStatusListener(FollowStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Called from setFollow with the new state, including after a successful tap.
     */
    public interface FollowStatusListener {
        void onFollowChanged(boolean isFollowing);
    }
}
