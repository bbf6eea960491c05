/*
 * Weekly sign-in panel. After inflation it waits 100 ms and fetches the sign-in status. On the UI
 * thread it then rebuilds seven day items, sets the button and becomes visible; if today is not
 * yet signed, it starts an automatic sign-in at once. Every sign-in, automatic or from a click on
 * the entry area, goes through trySignIn. A successful one updates the day items, plays today's
 * animation and broadcasts a coin count change. The signedToday flag, the manualSignIn flag and
 * FeedCacheConfig's no-login flag are shared across these paths and decide whether a request is
 * sent or login is demanded.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.task.request.SignInTask;
import com.DraleRel.task.bean.SignInRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

/**
 * 签到入口
 */
public class SignInLaout extends RelativeLayout implements View.OnClickListener {
    /**本周签到次数**/
    private TextView weekCountText;
    private View signInArea;
    private TextView signInLabel;
    private ProgressBar progressBar;
    /**
     * True once the server reports today as signed; it blocks every further trySignIn and picks
     * the button style.
     */
    private boolean signedToday;
    /**
     * Holds the isAuto argument of the last trySignIn.
     */
    private boolean manualSignIn;

    /**
     * Zero-based day positions that get the enlarged badge: positions 2, 5 and 6 are shown as days
     * 3, 6 and 7.
     */
    private int[] rewardDays = new int[]{2,5,6};

    /**
     * Moves the status result to the UI thread before showSignInStatus touches views; errors go
     * only to the parent callback.
     */
    private ResponseCallback<SignInRemoteData> statusCallback = new ResponseCallback<SignInRemoteData>() {
        @Override
        public void onSuccess(final SignInRemoteData data, RequestInfo requestInfo) {
            super.onSuccess(data, requestInfo);
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSignInStatus(data);
                }
            });
        }
    };

    /**
     * The sign-in result is also handed to the UI thread before onSignInResult updates the items.
     */
    private ResponseCallback<SignInRemoteData> signInCallback = new ResponseCallback<SignInRemoteData>() {
        @Override
        public void onSuccess(final SignInRemoteData data, RequestInfo requestInfo) {
            super.onSuccess(data, requestInfo);
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSignInResult(data);
                }
            });

        }

        @Override
        public void onError(RequestInfo requestInfo, int errorCode, String errorMsg) {
            super.onError(requestInfo, errorCode, errorMsg);
            // Code 1209 sets the no-login flag, so later trySignIn calls made while logged out
            // stop before any request is sent.
            if (errorCode == 1209){
                FeedCacheConfig.setNoLoginSignin(true);
            }

            // The flag holds isAuto, so the login prompt appears only after a click-started
            // attempt; an automatic attempt fails quietly.
            if (errorCode == 1209 && !manualSignIn){
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().requireLogin(getContext());
                    }
                });
            }
        }
    };
    //签到请求
    private SignInTask signInTask;

    public SignInLaout(Context context) {
        super(context);
    }

    public SignInLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInLaout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        weekCountText = (TextView)findViewById(R.id.xv);

        signInArea = findViewById(R.id.df);
        if (signInArea != null){
            signInArea.setOnClickListener(this);
        }

        signInLabel = (TextView)findViewById(R.id.d5);

        progressBar = (ProgressBar)findViewById(R.id.vb);

        signedToday = false;
        // The first status request waits 100 ms after inflation; the request object is created
        // there on first use.
        postDelayed(new Runnable() {
            @Override
            public void run() {
               requestSignInStatus();
            }
        },100);
    }

    /**
     * Creates the task on first use, so trySignIn sends nothing until this has run once.
     */
    public void requestSignInStatus(){
        if (signInTask == null){
            signInTask = new SignInTask();
        }
        signInTask.fetchStatus(statusCallback);
    }

    /**
     * 是否奖励日
     * @param pos pos
     * @return 是否奖励日
     */
    private boolean isRewardDay(int pos){

        // Linear scan of the three reward positions; any other value, including -1, returns false.
        boolean reward = false;
        for (int day : rewardDays){
            if (day == pos){
                reward = true;
                break;
            }
        }

        return reward;
    }

    /**
     * 本周签到次数
     * @param signInBean signInBean
     */
    private void showWeekCount(SignInRemoteData signInBean){
        if (signInBean == null
                || signInBean.data == null){
            return;
        }

        String dsc;
        // Counts up to 1 use one format string and larger counts use the other; each is formatted
        // with the count, so 3 goes into the second.
        if (signInBean.data.week_signin_cnt <= 1){
            dsc = getContext().getString(R.string.m3);
        } else {
            dsc = getContext().getString(R.string.m4);
        }

        if (!TextUtils.isEmpty(dsc)){
            String dsk = String.format(dsc,signInBean.data.week_signin_cnt);
            if (weekCountText != null){
                weekCountText.setText(dsk);
            }
        }
    }

    /**
     * The week count text is updated before the data check, and showWeekCount repeats that check
     * itself.
     */
    public void showSignInStatus(SignInRemoteData signInBean){
        showWeekCount(signInBean);
        if (signInBean == null || signInBean.data == null){
            return;
        }

        // Old day items are removed so that repeated status loads do not stack a second week.
        LinearLayout weekContainer = (LinearLayout)findViewById(R.id.v8);
        if (weekContainer != null && weekContainer.getChildCount() > 0){
            weekContainer.removeAllViews();
        }

        // A week count of 3 gives index 2. Items 0 and 1 get state 1; item 2 gets state 2 if today
        // is signed and state 1 otherwise; items 3 to 6 get state 3. A count of 0 gives -1, which
        // leaves the progress bar as it is and puts every item in state 3.
        final int todayIndex = signInBean.data.week_signin_cnt - 1;
        if (todayIndex >= 0){
            progressBar.setProgress(todayIndex);
        }
        for (int i = 0; i < 7;i++){
            boolean realSigned =  false;

            // One item is inflated per day. coins needs an entry for each of the seven positions,
            // because get(i) runs for i from 0 to 6.
            SignItemLayout item = (SignItemLayout)((LayoutInflater)getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ip,null);
            //日期
            item.setDay(i+1);
            //奖励豆数
            item.setCoin(signInBean.data.coins.get(i));

            if (i == todayIndex && signInBean.data.today_is_signed == 1){
                //今日已签到
                item.updateState(2);
                realSigned = true;
            } else if (i <= todayIndex){
                item.updateState(1);
            } else {
                item.updateState(3);
            }
            item.resizeBadge(isRewardDay(i));
            int colorRes;
            // Only today's signed item gets the highlight coin color; all others, signed earlier
            // or not, use the plain color.
            if (realSigned){
                colorRes = R.color.bw;
            } else {
                colorRes = R.color.bn;
            }

            item.setCoinColor(getResources().getColor(colorRes));

            // Zero width with weight 1 gives the seven items equal shares of the row, each 93 dp
            // tall.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    0,
                    ScreenUtils.dipToPx(getContext(),93)
            );
            itemParams.weight = 1;
            weekContainer.addView(item,itemParams);
        }

        // Set after the items are built, so refreshSignButton and trySignIn see the fresh state.
        signedToday = signInBean.data.today_is_signed == 1;//今日签到状态
        refreshSignButton();//刷新签到按钮

        setVisibility(View.VISIBLE);

        // An unsigned day starts an automatic sign-in on each status load; trySignIn returns early
        // if the no-login flag is set and the user is logged out.
        if (!signedToday) {
            trySignIn(getContext(), "task_signin_auto", true);
        }
    }

    private void onSignInResult(SignInRemoteData signInBean){
        if (signInBean == null || signInBean.data == null){
            return;
        }

        // A response that does not report today as signed only clears signedToday; the button and
        // the items keep their old look.
        signedToday = signInBean.data.today_is_signed == 1;
        if (!signedToday){
            return;
        }
        // A success while logged out sets the no-login flag, so later logged-out attempts are
        // blocked before sending.
        if (!User.getInstance().isLogin()){
            FeedCacheConfig.setNoLoginSignin(true);
        }
        showWeekCount(signInBean);
        //刷新签到按钮
        refreshSignButton();

        final int todayIndex = signInBean.data.week_signin_cnt - 1;

        if (todayIndex >= 0){
            progressBar.setProgress(todayIndex);
        }

        // Days before today are set to state 1 here instead of rebuilding the row, and today's
        // item only plays its animation. With a count of 4, items 0 to 2 are updated and item 3
        // animates.
        for (int i = 0; i < todayIndex;i++){
            SignItemLayout signItemLayout = getDayItem(i);
            if (signItemLayout != null){
                signItemLayout.updateState(1);
            }
        }
        SignItemLayout signItemLayout = getDayItem(todayIndex);
        if (signItemLayout != null){
            signItemLayout.playAnimation();
        }

        //send coin count change
        CoinCountChangeReceiver.sendCoinCountChanged(getContext());
    }

    /**
     * 根据本周天数获取day item
     * @param day day
     * @return day item
     */
    private SignItemLayout getDayItem(int day){
        LinearLayout weekContainer = (LinearLayout)findViewById(R.id.v8);
        if (weekContainer == null){
            return null;
        }

        // Out-of-range positions, such as -1 from a zero week count, return null, and callers skip
        // null.
        if (day < 0 || day >= weekContainer.getChildCount()){
            return null;
        }

        View cl = weekContainer.getChildAt(day);
        if (cl == null || !(cl instanceof SignItemLayout)){
            return null;
        }

        return (SignItemLayout)cl;
    }

    /**
     * 刷新签到按钮
     */
    @SuppressWarnings("deprecation")
    private void refreshSignButton() {

        if (signInLabel != null) {

            // The unsigned state shows the sign-in color, background and label; the signed state
            // swaps all three to the other style.
            if (!signedToday) {
                signInLabel.setTextColor(getResources().getColor(R.color.br));
                signInLabel.setBackgroundResource(R.drawable.g7);
                signInLabel.setText(R.string.m2);
            } else {
                signInLabel.setTextColor(getResources().getColor(R.color.bq));
                signInLabel.setBackgroundResource(R.drawable.eu);
                signInLabel.setText(R.string.mo);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }

        if (v == signInArea){//签到入口
            trySignIn(v.getContext(), "task_signin_click", false);
        }
    }

    private void trySignIn(Context context, String evt, boolean isAuto) {
        // Already signed today: no request is sent and no stat event is logged.
        if(signedToday){
            return ;
        }

        boolean isNoLoginSignin = FeedCacheConfig.isNoLoginSignin();
        boolean isLogin = User.getInstance().isLogin();

        // Once the no-login flag is set, logged-out users cannot sign in here; a click asks for
        // login, and an automatic attempt stops silently.
        if(isNoLoginSignin  && !isLogin){
            if (!isAuto) {
                LoginManager.getInstance().requireLogin(context);
            }
            return ;
        }

        manualSignIn = isAuto;
        //execute sign task
        if (signInTask != null){
            // signInTask exists only after requestSignInStatus has run. If it is null, no request
            // goes out, yet the event below is still logged.
            signInTask.signIn(context, signInCallback, null);
        }

        reportEvent(evt);
    }

    private void reportEvent(String evt) {
        StatEntity statEntity = new StatEntity();
        StatTracker.logStat(evt, statEntity);
    }

}
