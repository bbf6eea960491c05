/*
 * Header view for the message screen with four entries (follow, comment, like and share), each
 * with its own badge. After inflation it hides every badge and, if the user is logged in, fetches
 * notice counts through InteractiveRepository. On success it posts to the UI thread and shows each
 * badge whose count is above zero. Tapping an entry first requires login, then hides that entry's
 * badge, opens the matching list and logs a click stat.
 */
package com.DraleRel.message.system.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.message.system.bean.InteractiveMsg;
import com.DraleRel.message.system.repository.InteractiveRepository;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class MessageTopHolderView extends ConstraintLayout implements View.OnClickListener {


    /**
     * The badge views are assigned in onFinishInflate and are null before then, so onClick and
     * showBadges depend on inflation having finished.
     */
    private View followBadge;
    private View commentBadge;
    private View likeBadge;
    private View shareBadge;

    public MessageTopHolderView(Context context) {
        super(context);
    }

    public MessageTopHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTopHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.ju).setOnClickListener(this);
        findViewById(R.id.fv).setOnClickListener(this);
        findViewById(R.id.nv).setOnClickListener(this);
        findViewById(R.id.uw).setOnClickListener(this);

        followBadge = findViewById(R.id.k1);
        // Every badge starts hidden, so nothing shows until counts arrive.
        followBadge.setVisibility(View.INVISIBLE);

        commentBadge = findViewById(R.id.g3);
        commentBadge.setVisibility(View.INVISIBLE);

        likeBadge = findViewById(R.id.nz);
        likeBadge.setVisibility(View.INVISIBLE);

        shareBadge = findViewById(R.id.v0);
        shareBadge.setVisibility(View.INVISIBLE);

        // Runs once per inflation. Callers can call refresh again to reload the badges.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // checkLogin gates the whole switch; when it returns false, no badge is hidden and no
        // screen opens.
        if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("noti")))
            switch (v.getId()) {
                case R.id.ju:
                    // The badge is cleared locally on tap and returns only if a later refresh
                    // reports a positive count.
                    followBadge.setVisibility(INVISIBLE);
                    Navigator.openFollowerList(v.getContext());
                    StatTracker.logStat("noti_click_noti", new StatEntity("", "follow"));
                    break;
                case R.id.fv:
                    commentBadge.setVisibility(INVISIBLE);
                    // Comment, like and share all open the same screen, told apart by the
                    // InteractiveMsg type constant and a title string.
                    Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.it), InteractiveMsg.TYPE_COMMENT);
                    StatTracker.logStat("noti_click_noti", new StatEntity("", "comment"));
                    break;
                case R.id.nv:
                    likeBadge.setVisibility(INVISIBLE);
                    Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.ix), InteractiveMsg.TYPE_LIKE);
                    StatTracker.logStat("noti_click_noti", new StatEntity("", "like"));
                    break;
                case R.id.uw:
                    shareBadge.setVisibility(INVISIBLE);
                    Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.j0), InteractiveMsg.TYPE_SHARE);
                    StatTracker.logStat("noti_click_noti", new StatEntity("", "share"));
                    break;
                default:
            }
    }

    public void refresh() {
        // Logged-out users trigger no request, so the badges keep whatever state they already
        // have.
        if (User.getInstance().isLogin())
            new InteractiveRepository().loadNotices(new ResponseCallback2<NoticeRemoteData>() {
                @Override
                public void onSuccess(final NoticeRemoteData data, RequestInfo info) {
                    if (data != null && data.data != null) {
                        // Posting through this view runs the badge update on the UI thread.
                        MessageTopHolderView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // The update is dropped if the context is not an Activity or the
                                // Activity is finishing, so the views of a closing screen are not
                                // touched.
                                if (getContext() instanceof Activity) {
                                    if (!((Activity) getContext()).isFinishing()) {
                                        showBadges(data.data);
                                    }
                                }
                            }
                        });
                    }
                }
            });
    }

    /**
     * Each count above zero shows its badge, and zero or less hides it. Example: follow=3,
     * comment=0, like=0, share=1 shows only the follow and share badges.
     */
    private void showBadges(NoticeRemoteData.NoticeData data) {
        followBadge.setVisibility(data.follow > 0 ? VISIBLE : INVISIBLE);
        commentBadge.setVisibility(data.comment > 0 ? VISIBLE : INVISIBLE);
        likeBadge.setVisibility(data.like > 0 ? VISIBLE : INVISIBLE);
        shareBadge.setVisibility(data.share > 0 ? VISIBLE : INVISIBLE);
    }
}
