/*
 * Presenter for the circle team chat, built on the base chat presenter. It handles team mute
 * state, reporting, quitting the team, the member count and a reward task timer shown through the
 * view's LemonRewardPgView. Team info is loaded in restoreState, and mute and quit results come
 * back through asynchronous NIM callbacks that update the view. The reward flow starts the first
 * time the chat becomes visible: loadTasks(0) starts the timer, each finished task calls
 * loadTasks(1), and visibility, lifecycle and touch events pause or resume it. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, adds messages sent elsewhere for this
 * session.
 */
package com.DraleRel.circle.chat;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.LemonChatPresenter;
import com.DraleRel.circle.data.CircleChatTaskData;
import com.DraleRel.config.NimConfig;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

/**
 * 圈-聊天界面
 */
public class CircleChatPresenter extends LemonChatPresenter implements ICircleChatContract.ICircleChatPresenter {
	private ICircleChatContract.ICircleChatView view;
	private boolean muted;
	private Team team;
	private String topicId;
	private int memberCount;
	/**
	 * Created in createAdapter, which has to run before restoreState and the reward calls use it.
	 */
	private CircleChatPresenter2 model;
	private CircleChatPresenter.ShearMessageReceiver shearReceiver;
	/**
	 * Set on the first visible call, so the initial task request is sent only once per presenter.
	 */
	private boolean taskStarted;
	private boolean chatVisible;
	/**
	 * True once the initial task response had remaining laps and the timer was started. Every
	 * pause and resume call is gated on it.
	 */
	private boolean rewardRunning;
	/**
	 * Static, so progress saved in onDestroy outlives this presenter and seeds start() in the next
	 * instance. It is reset to 0 when a task finishes or no laps remain.
	 */
	private static long lastProgress = 0L;

	@Override
	public void attachView(ILemonChatContract.ChatView view) {
		super.attachView(view);
		this.view = (ICircleChatContract.ICircleChatView) view;
	}

	@Override
	public ILemonChatContract.ChatListAdapter createAdapter() {
		model = new CircleChatPresenter2();
		return model;
	}

	@Override
	public void onCreate(LifecycleOwner owner) {
		super.onCreate(owner);
		shearReceiver = new ShearMessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_send_shear_msg");
		LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).registerReceiver(shearReceiver, intentFilter);
	}

	@Override
	public void onDestroy(LifecycleOwner owner) {
		super.onDestroy(owner);
		if (shearReceiver != null) {
			LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).unregisterReceiver(shearReceiver);
		}
		if (rewardRunning && view.getRewardView() != null) {
			lastProgress = view.getRewardView().getCurProgress();
		}
	}

	@Override
	public void onResume(LifecycleOwner owner) {
		super.onResume(owner);
		if (rewardRunning && chatVisible && view.getRewardView() != null) {
			view.getRewardView().resume(true);
		}
	}

	@Override
	public void onPause(LifecycleOwner owner) {
		super.onPause(owner);
		if (rewardRunning && view.getRewardView() != null) {
			view.getRewardView().pause(true);
		}
	}

	@Override
	public SessionTypeEnum getSessionType() {
		return SessionTypeEnum.Team;
	}

	@Override
	public void restoreState(Bundle arguments) {
		// sessionId is assigned before super.restoreState runs, and the unread reset and team
		// lookup below both use it.
		sessionId = arguments.getString("session_id");
		super.restoreState(arguments);
		topicId = arguments.getString("topic_id");
		model.findMessage(topicId);
		// 清空消息未读数
		NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.Team);

		loadTeamInfo();
	}

	@Override
	public boolean isMuted() {
		return muted;
	}

	@Override
	public void toggleMute() {
		// The requested type is the opposite of the current state. muted flips only in onSuccess,
		// so a failed call leaves the button text unchanged.
		final TeamMessageNotifyTypeEnum notifyType =
				muted ? TeamMessageNotifyTypeEnum.All : TeamMessageNotifyTypeEnum.Mute;
		// The label describes the pending change: "turnon" while currently muted.
		trackEvent("chat_click_mute", muted ? "turnon" : "turnoff", 0);
		NIMClient.getService(TeamService.class).muteTeam(sessionId, notifyType)
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						muted = !muted;
						view.setMuteState(muted);
					}

					@Override
					public void onFailed(int code) {

					}

					@Override
					public void onException(Throwable exception) {

					}
				});
	}

	@Override
	public void reportChat() {
		Navigator.openChatReport(view.getFragment().getContext(), topicId, sessionId, "");
		trackEvent("chat_click_report", "", 0);
	}

	@Override
	public void quitTeam2() {
		NIMClient.getService(TeamService.class).quitTeam(sessionId)
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
						view.onQuitResult(true);
						NimConfig.updateChatConfig(sessionId, true);
					}

					@Override
					public void onFailed(int code) {
						view.onQuitResult(false);
					}

					@Override
					public void onException(Throwable exception) {
						view.onQuitResult(false);
					}
				});
	}

	private void loadTeamInfo() {
		// Queries the team only while team is null. A null result leaves muted and memberCount at
		// their old values and lets the next restoreState query again.
		if (team != null) return;
		team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
		if (team != null) {
			muted = team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
			memberCount = team.getMemberCount();
		}
	}

	@Override
	public void loadData() {
		DataCallback result = new DataCallback<>();
		result.items = new ArrayList<>();
		result.insertMode = HttpLoader.ItemInsertMode.REPLACE_MOEE;
		view.getRecyclerView().resetLoadState();
		model.getLastMessage();
	}

	@Override
	public void onMemberCountChanged(int number, boolean joined) {
		if (joined) {
			// For example, 10 members with 3 joined gives 13, and 10 with 3 left gives 7.
			memberCount += number;
		} else {
			memberCount -= number;
		}
		view.onMemberCountChanged(memberCount);
	}

	@Override
	public void trackEvent(String event, String label, int value) {
		StatEntity entity = new StatEntity(topicId, label);
		// A value of 0 or less is left out of the extra field.
		if (value > 0) {
			entity.setExtra(String.valueOf(value));
		}
		entity.setExtra1(User.getInstance().getYunxinAccount());
		StatTracker.logStat(event, entity);
	}

	@Override
	public String getTopicId() {
		return topicId;
	}

	@Override
	public void onTaskFinished() {
		lastProgress = 0L;
		model.loadTasks(1, new ResponseCallback<CircleChatTaskData>() {

			@Override
			public void onSuccess(CircleChatTaskData circleChatTaskData, RequestInfo requestInfo) {
				// Shows the award bubble when the award is positive. With laps left the timer is
				// reset and resumed; otherwise the reward view is hidden after 2000 ms.
				if (destroyed || circleChatTaskData.data == null || view.getRewardView() == null)
					return;
				if (circleChatTaskData.data.award_value > 0) {
					view.getRewardView().showBubble(String.valueOf(circleChatTaskData.data.award_value));
				}

				if (circleChatTaskData.data.hasmore > 0) {
					view.getRewardView().reset();
					view.getRewardView().resume(true);
				} else {
					view.setRewardVisible(false, 2000L);
				}
			}
		});
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		chatVisible = visible;
		if (view.getRewardView() == null) return;
		if (!taskStarted && chatVisible) {
			taskStarted = true;
			model.loadTasks(0, new ResponseCallback<CircleChatTaskData>() {
				@Override
				public void onSuccess(CircleChatTaskData circleChatTaskData, RequestInfo requestInfo) {
					// No laps left also clears the saved progress, so a later instance does not
					// start from it.
					if (destroyed || circleChatTaskData.data == null || circleChatTaskData.data.hasmore <= 0) {
						lastProgress = 0L;
						return;
					}

					if (view.getRewardView() != null) {
						rewardRunning = true;
						view.setRewardVisible(true, 0L);
						// Starts from lastProgress. laptime is multiplied by 1000, so a laptime of
						// 30 is passed as 30000, along with 1000 and 5000.
						view.getRewardView().start(lastProgress, circleChatTaskData.data.laptime * 1000L, 1000L, 5000L);
					}
				}
			});
			// Returns after sending the request, so this first visible call neither resumes nor
			// pauses.
			return;
		}
		if (!rewardRunning) return;
		if (visible) {
			view.getRewardView().resume(true);
		} else {
			view.getRewardView().pause(true);
		}
	}

	@Override
	public void onViewTouch(MotionEvent event) {
		// Touches matter only while the timer runs. Down and move resume it, and up and cancel
		// pause it, passing false where visibility and lifecycle changes pass true.
		if (!rewardRunning) return;

		if (event == null) {
			view.getRewardView().resume(false);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				view.getRewardView().resume(false);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				view.getRewardView().pause(false);
				break;
			}
		}
	}

	private class ShearMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Accepts only messages whose group_id equals this presenter's sessionId, and passes
			// them to onMessageSent.
			if (!TextUtils.equals(intent.getAction(), "action_send_shear_msg")) return;
			String groupId = intent.getStringExtra("group_id");
			if (!TextUtils.equals(groupId, sessionId)) return;
			IMMessage message = (IMMessage) intent.getSerializableExtra("message_info");
			if (message != null) {
				onMessageSent(message);
			}
		}
	}
}
