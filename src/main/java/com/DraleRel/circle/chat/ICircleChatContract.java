/*
 * Groups the interfaces linking the circle chat fragment and presenter. The presenter adds mute,
 * report, quit, reload and visibility calls to the base chat presenter and also listens for view
 * touches and reward task completion. The view exposes mute, quit, member-count and reward-view
 * callbacks.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.view.LemonRewardPgView;

/**
 * 圈-聊天界面
 */
public class ICircleChatContract {
	public interface ICircleChatModel extends ILemonChatContract.ChatListAdapter {

	}

	public interface ICircleChatPresenter extends ILemonChatContract.ILemonChatPresenter, ChatRootView.OnViewTouchListener,
			LemonRewardPgView.OnTaskFinishedListener {
		boolean isMuted();

		void toggleMute();

		void reportChat();

		void quitTeam2();

		void loadData();

		void onVisibilityChanged(boolean visible);
	}

	public interface ICircleChatView extends ILemonChatContract.ChatView {
		void setMuteState(boolean muted);

		void onQuitResult(boolean success);

		void onMemberCountChanged(int count);

		LemonRewardPgView getRewardView();

		void setRewardVisible(boolean visible, long delay);
	}
}
