/*
 * Banner view for the invitation entry. loadInvitation fetches the banner data, and
 * InvitationCallback passes a non-empty response to showInvitation. showInvitation runs on the
 * view's queue, picks a layout by the response type, stores that type and logs a show event. A
 * later click uses the stored type to choose which invite page to open, after a login check. While
 * the view is registered through setLoginListening, login and logout force a reload. The measured
 * height is always derived from the width, and every visibility change is forwarded to an optional
 * listener.
 */
package com.DraleRel.task.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

/**
 * 邀请入口
 */
public class InvitationTaskView extends LinearLayout implements View.OnClickListener, LoginListener {
    private InvitationRequest invitationRequest;
    private InvitationCallback invitationCallback;

    /**
     * Time of the last fetch in milliseconds; it starts at 0, so the first unforced loadInvitation
     * always fetches.
     */
    private long lastLoadTime;

    /**
     * Type from the last shown response. It stays 0 until one arrives, and 0 matches no case in
     * onClick, so clicks open nothing.
     */
    private int invitationType;
    private TextView apprenticeText;
    private TextView earnedText;
    private TextView rewardText;
    /**
     * Origin label set by setFrom and sent with both show and click events; it is null until set.
     */
    private String source;

    public InvitationTaskView(Context context) {
        super(context);
    }

    public InvitationTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is the measured width times a fixed ratio, truncated to int; a width of 330 px
        // gives 80 px.
        int height = (int) (width * 0.24242425f);
        setMeasuredDimension(width, height);
    }

    /**
     * Pair each true call with a later false call to take this view off LoginConfig's listener
     * list.
     */
    public void setLoginListening(boolean listen){
        if (listen){
            LoginConfig.getInstance().addListener(this);
        } else {
            LoginConfig.getInstance().removeListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apprenticeText = (TextView) findViewById(R.id.zb);
        earnedText = (TextView)findViewById(R.id.zc);
        rewardText = (TextView)findViewById(R.id.zd);
        // The request and the callback are created here, so loadInvitation must not be called
        // before inflation finishes.
        invitationCallback = new InvitationCallback();
        invitationRequest = new InvitationRequest();

        setOnClickListener(this);
    }

    public void loadInvitation(boolean force) {
        // Unforced calls fetch only when more than 30 s have passed since the last fetch. After a
        // fetch at 0 s, a call at 20 s does nothing and a call at 31 s fetches. The time is
        // recorded when the request is sent, not when it answers.
        if (force || System.currentTimeMillis() - lastLoadTime > 30 * 1000) {
            invitationRequest.fetchInvitation(invitationCallback);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showInvitation(final InvitationData.InvitationBean invitation) {
        // Posted to the view's message queue so the view changes run on the UI thread; the
        // activity is checked again when the task runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return;
                }

                // A null invitation hides the whole banner.
                if (invitation == null) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    invitationType = invitation.type;
                    String statName = "";
                    // The apprentice and invitation types show only the bold 15sp reward line. The
                    // income type shows all three lines, with an 11sp regular reward line. An
                    // unknown type keeps the previous texts and logs an empty stat name.
                    switch (invitation.type) {
                        case InvitationData.InvitationBean.TYPE_APPRENTICE:
                            apprenticeText.setVisibility(GONE);
                            earnedText.setVisibility(GONE);
                            rewardText.setVisibility(VISIBLE);
                            rewardText.setText(getContext().getString(R.string.bl));
                            rewardText.setTextSize(15f);
                            rewardText.setTypeface(Typeface.DEFAULT_BOLD);
                            statName = "inventcode";
                            break;
                        case InvitationData.InvitationBean.TYPE_INVITATION:
                            apprenticeText.setVisibility(GONE);
                            earnedText.setVisibility(GONE);
                            rewardText.setVisibility(VISIBLE);
                            rewardText.setText(String.format(getContext().getString(R.string.hs), invitation.reward));
                            rewardText.setTextSize(15f);
                            rewardText.setTypeface(Typeface.DEFAULT_BOLD);
                            statName = "invent";
                            break;
                        case InvitationData.InvitationBean.TYPE_INCOME:
                            apprenticeText.setVisibility(VISIBLE);
                            // Labels are joined with the raw numbers; for example, earned 120 and
                            // income 30 make the second line end in 120/30.
                            apprenticeText.setText(getContext().getString(R.string.bm) + invitation.apprentices);

                            earnedText.setVisibility(VISIBLE);
                            earnedText.setText(getContext().getString(R.string.em) + invitation.earned + "/" + invitation.income);

                            rewardText.setVisibility(VISIBLE);
                            rewardText.setText(getContext().getString(R.string.hn));
                            rewardText.setTextSize(11f);
                            rewardText.setTypeface(Typeface.DEFAULT);
                            statName = "myinventers";
                            break;
                        default:
                            break;
                    }
                    // Logged for each shown response, tagging the viewer as user or guest by the
                    // current login state.
                    StatTracker.logStat("inventbanner_show", new StatEntity(statName, source, User.getInstance().isLogin() ? "user" : "guest"));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Continues only when checkLogin returns true; otherwise nothing is opened or logged.
        if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("invitecode_banner"))) {
            String url = "";
            String statName = "";
            // Each type maps to one invite page and one stat name. The income type and the dialog
            // in InvitationRewardHelper open the same second tab.
            switch (invitationType) {
                case InvitationData.InvitationBean.TYPE_APPRENTICE:
                    url = "https://h5.app.example/fillCode?hide_title=1";
                    statName = "inventcode";
                    break;
                case InvitationData.InvitationBean.TYPE_INVITATION:
                    url = "https://h5.app.example/invite?tab=1&hide_title=1";
                    statName = "invent";
                    break;
                case InvitationData.InvitationBean.TYPE_INCOME:
                    url = "https://h5.app.example/invite?tab=2&hide_title=1";
                    statName = "myinventers";
                    break;
                default:
                    break;
            }
            // An empty url means no known type has arrived yet; then nothing is opened and no
            // click is logged.
            if (!TextUtils.isEmpty(url)) {
                Navigator.openLemonWebView(getContext(), url, true);
                StatTracker.logStat("inventbanner_click", new StatEntity(statName, source, User.getInstance().isLogin() ? "user" : "guest"));
            }
        }
    }

    @Override
    public void onClickLogin(int i) {

    }

    /**
     * Login and logout both bypass the 30 s throttle, so the banner refreshes right after the
     * account changes; guest login and login clicks are ignored.
     */
    @Override
    public void loginSuccess() {
        loadInvitation(true);
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {
        loadInvitation(true);
    }

    public void setFrom(String from) {
        source = from;
    }

    /**
     * The color setters ignore calls made before inflation, when the text fields are still null.
     */
    public void setTv1Color(ColorStateList colorStateList) {
        if (apprenticeText != null) {
            apprenticeText.setTextColor(colorStateList);
        }
    }

    public void setTv2Color(ColorStateList colorStateList) {
        if (earnedText != null) {
            earnedText.setTextColor(colorStateList);
        }
    }

    public void setTv3Color(ColorStateList colorStateList) {
        if(rewardText != null) {
            rewardText.setTextColor(colorStateList);
        }
    }

    /**
     * Every visibility change, including those made in showInvitation, is reported to the listener
     * after it is applied.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    private VisibilityListener visibilityListener;

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Drops responses without data, and any response when the view's context is not an Activity or
     * is finishing. Errors are ignored, so the banner stays as it was.
     */
    private class InvitationCallback extends ResponseCallback2<InvitationData> {
        @Override
        public void onSuccess(InvitationData invitationData, RequestInfo requestInfo) {
            if (invitationData != null
                    && invitationData.data != null
                    && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return;
                }
                showInvitation(invitationData.data);
            }
        }

        @Override
        public void onError(RequestInfo requestInfo, int i, String s) {

        }
    }
}
