/*
 * Coordinates loading a circle's detail and joining its group chat through the NIM team service,
 * reporting results to a DetailView. On ON_CREATE it requests the detail and subscribes to IM
 * login changes. A join needs both a team id, from the constructor or from the loaded detail, and
 * a live IM login, so onDetailLoaded or onLoginStateChanged triggers it, whichever comes second.
 * The outcome is kept in joinStatus, which the view reads when the chat tab is tapped. Async
 * callbacks check destroyed before touching the view.
 */
package com.DraleRel.circle;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import com.DraleRel.circle.chat.CircleChatFragment;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.circle.data.CircleBehaviorApi;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.config.NimConfig;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class CircleDetailPresenter implements ICircleDetailContract.ICircleDetailPresenter, ICircleDetailContract.DetailLoadListener, ChatLoginHelper.LoginStateListener {

    private static final String TAG = CircleDetailPresenter.class.getSimpleName();
    /**
     * Group chat id: taken from the session_id extra, or filled from the detail's group_id when
     * that was empty.
     */
    private String teamId;
    private boolean destroyed;
    private ICircleDetailContract.DetailDataSource model;
    private ICircleDetailContract.DetailView view;
    private String topicId;
    private boolean imLoggedIn;
    /**
     * Status before any join result, so tapping chat early shows the not-logged-in message.
     */
    private int joinStatus = ICircleDetailContract.ICircleDetailPresenter.JOIN_FAILED_IM_NOT_LOGIN;
    /**
     * True when a team id was known at construction, or set on re-login from the chat page. A join
     * result then switches the view to the chat tab.
     */
    private boolean hasSession;
    /**
     * Limits automatic IM login retries to one per presenter.
     */
    private boolean imRetried;
    /**
     * Set by the first membership check. From then on, join results also clear the loading state,
     * and a later IM login takes the rejoin path in onLoginStateChanged.
     */
    private boolean queried;
    private CircleBehaviorApi dataSource;

    public CircleDetailPresenter(String teamId, String topicId) {

        this.teamId = teamId;
        this.topicId = topicId;
        hasSession = !TextUtils.isEmpty(teamId);

        model = new CircleDetailModel();
        model.setListener(this);
        dataSource = new CircleBehaviorApi();
    }

    @Override
    public void setView(ICircleDetailContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        destroyed = false;
        if (!TextUtils.isEmpty(topicId)) {
            model.loadDetail(topicId);
        }

        ChatLoginHelper.getInstance().registerLoginSyncListener(this, true, true);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroyed = true;
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, false, false);

        // Reports "quit" for the team only when a team id is known.
        if (!TextUtils.isEmpty(teamId)) {
            dataSource.sendBehavior(User.getInstance().getYunxinAccount(),
                    User.getInstance().getYunxinToken(),
                    teamId,
                    "quit");
        }
    }

    private void joinChat() {

        // No team id yet means the chat cannot be joined. onDetailLoaded calls this again once
        // group_id arrives.
        if (TextUtils.isEmpty(teamId)) {
            joinStatus = JOIN_FAILED_IM_INVALID;
        } else {
            // Applies to join only when not already a member. "enter" is reported either way,
            // before the async join finishes.
            if (!isTeamJoined()) {
                applyToJoinTeam();
            }
            dataSource.sendBehavior(User.getInstance().getYunxinAccount(),
                    User.getInstance().getYunxinToken(),
                    teamId,
                    "enter");
        }
    }

    private boolean isTeamJoined() {
        queried = true;
        // Synchronous local lookup: a found team with isMyTeam counts as joined and reports the
        // member count at once.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (team != null && team.isMyTeam()) {
            onJoinedTeam(team.getMemberCount());
            return true;
        }

        return false;
    }

    private void applyToJoinTeam() {
        LogUtils.d(TAG, "prepare joinTeam");
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, null).setCallback(
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        final Team team = (Team) result;
                        // Mute is requested before the joined state is reported. onResult runs on
                        // any outcome of the mute, so a failed mute still records the join.
                        if (!destroyed) {
                            NIMClient.getService(TeamService.class)
                                    .muteTeam(teamId, TeamMessageNotifyTypeEnum.Mute)
                                    .setCallback(new RequestCallbackWrapper() {
                                        @Override
                                        public void onResult(int i, Object o, Throwable throwable) {
                                            LogUtils.d(TAG, "joinTeam succ");
                                            if (!destroyed) {
                                                onJoinedTeam(team.getMemberCount());
                                            }
                                            // Runs even after destroy, so the chat config records
                                            // the join regardless of the screen.
                                            NimConfig.updateChatConfig(teamId, true);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        if (!destroyed) {
                            LogUtils.d(TAG, "joinTeam failed, code = " + i);

                            // The failure code is stored globally and shows up in the activity's
                            // stat for the not-logged-in case.
                            NimConfig.loginState = i;
                            // Code 809 maps to JOIN_SUCCESS and 801 to JOIN_FAILED_LIMIT_REACHED.
                            // Every other code becomes JOIN_FAILED_IM_NOT_LOGIN.
                            switch (i) {
                                // 809 按已加入处理
                                case 809:
                                    joinStatus = JOIN_SUCCESS;
                                    break;
                                case 801:
                                    joinStatus = JOIN_FAILED_LIMIT_REACHED;
                                    break;
                                default:
                                    joinStatus = JOIN_FAILED_IM_NOT_LOGIN;
                                    break;
                            }
                            // Swiping stays off. With a known session, the view is sent to the
                            // chat tab, where onTabSelected shows the message for the new status.
                            view.applyImmersiveView(false);
                            if (hasSession) {
                                view.switchTab(1);
                            }
                            if (queried) {
                                view.setLoading(false);
                            }

                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (!destroyed) {
                            LogUtils.d(TAG, "joinTeam exception : " + (throwable != null ? throwable.getMessage() : ""));
                            // An exception is treated like the generic not-logged-in failure.
                            joinStatus = JOIN_FAILED_IM_NOT_LOGIN;
                            view.applyImmersiveView(false);
                            if (hasSession) {
                                view.switchTab(1);
                            }
                            if (queried) {
                                view.setLoading(false);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public int getJoinStatus() {
        return joinStatus;
    }

    private void onJoinedTeam(int chatMember) {
        // A join resets the stored code to 0, so later stats report 0.
        NimConfig.loginState = 0;
        joinStatus = JOIN_SUCCESS;
        view.applyImmersiveView(true);
        view.setChatMember2(chatMember);
        if (hasSession) {
            view.switchTab(1);
        }
        if (queried) {
            view.setLoading(false);
        }
    }

    @Override
    public void onDetailLoaded(final CircleDetailBean detail) {
        // A null detail (load error) or a destroyed presenter leaves everything unchanged.
        if (detail != null && !destroyed) {
            // Only a screen opened without a session takes its team id from the detail. The join
            // waits for IM login if that is not up yet.
            if (!hasSession) {
                teamId = detail.group_id;
                view.setSessionId(teamId);
                if (imLoggedIn) {
                    joinChat();
                }
            }
            // showDetail is posted through TaskExecutor rather than called directly.
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    view.showDetail(detail);
                }
            });

        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn, boolean firstTime) {
        if (!destroyed) {
            this.imLoggedIn = isLoggedIn;
            // A failed login sets JOIN_FAILED and triggers one retry at most.
            if (!isLoggedIn) {
                joinStatus = JOIN_FAILED;
                if (!imRetried) {
                    ChatLoginHelper.getInstance().retryIMLogin();
                    imRetried = true;
                }
            } else {
                // After an earlier membership check, a new login means a rejoin. It leaves the
                // chat page if on it and marks hasSession so the join result returns there. It
                // then locks swiping, resets the chat session and shows loading until a join
                // result clears it.
                if (queried) {
                    if (view.getCurrentFragment() instanceof CircleChatFragment) {
                        view.switchTab(0);
                        hasSession = true;
                    }
                    view.applyImmersiveView(false);
                    view.refreshChat();
                    view.setLoading(true);
                }

                joinChat();
            }
        }
    }
}
