/*
 * Team chat screen of a circle: it extends the base chat fragment, creates a CircleChatPresenter
 * and talks to it through ICircleChatContract. Setup that needs an attached activity and a visible
 * page (the session adapter and the menu binding) is deferred through the sessionPending and
 * pendingInit flags. It is retried from setUserVisibleHint and onResume. The fragment also adds a
 * reward progress view to the activity's layout and shows it only when both the presenter and page
 * visibility allow. Visibility and touch events go to the presenter so the reward timer can pause
 * or resume.
 */
package com.DraleRel.circle.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.LemonChatFragment;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.FragmentMenuProvider;
import com.DraleRel.circle.chat.view.ChatGuideDialog;
import com.DraleRel.circle.chat.viewholder.MessageAdapter;
import com.DraleRel.login.user.User;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.LemonRewardPgView;
import com.DraleRel.view.ScrollHelper;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

/**
 * 圈-聊天界面
 */
public class CircleChatFragment extends LemonChatFragment implements
		View.OnClickListener, FragmentMenuProvider, ICircleChatContract.ICircleChatView, ChatCallbacks.DismissListener, ScrollHelper.ScrollableProvider {
	/**
	 * Set when bindMenu was called before the activity or presenter existed. loadPendingView
	 * retries the binding and clears it.
	 */
	private boolean pendingInit;
	private TextView muteButton;
	private String topicId;
	/**
	 * True until setupAdapter has run for the session id. resetSession sets it again so the next
	 * visible call rebuilds the adapter.
	 */
	private boolean sessionPending = true;
	private ICircleChatContract.ICircleChatPresenter presenter3;
	private LemonRewardPgView rewardView;
	private View rewardContainer;
	/**
	 * The last visibility requested by the presenter, kept so setUserVisibleHint can show the
	 * reward view again when the page returns.
	 */
	private boolean rewardAvailable;

	@Override
	public ILemonChatContract.ILemonChatPresenter createPresenter() {
		return initPresenter();
	}

	public static CircleChatFragment newInstance(Bundle params) {
		CircleChatFragment fragment = new CircleChatFragment();
		if (params != null) {
			fragment.setArguments(params);
		}
		return fragment;
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		inputView.setOnTextChangeListener(this);

		// Inflated without a parent and added below to the activity's container, not to this
		// fragment's view. Its visibility is therefore set by hand in setUserVisibleHint and
		// setRewardVisible.
		rewardContainer = LayoutInflater.from(getContext()).inflate(R.layout.c9, null);
		rewardView = (LemonRewardPgView) rewardContainer.findViewById(R.id.t1);
		rewardView.setOnTaskFinishedListener(presenter3);

		if (getActivity() != null) {
			ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.ev);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = DisplayUtils.dpToPx(getContext(), 28.0F);
			params.rightMargin = DisplayUtils.dpToPx(getContext(), 6.0F);
			params.addRule(RelativeLayout.BELOW, R.id.hc);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			container.addView(rewardContainer, params);
			rewardContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		loadSessionIfVisible();
		loadPendingView();
		if (isVisibleToUser) {
			StatTracker.logStat("chat_show", new StatEntity(getArguments().getString("topic_id"), "", User.getInstance().isLogin() ? "user" : "guest"));
		}
		if (rewardContainer != null) {
			// Shown only if the page is visible and the presenter last reported rewards available.
			// For example, it is hidden while the page is swiped away even when rewardAvailable is
			// true.
			rewardContainer.setVisibility(isVisibleToUser && rewardAvailable ? View.VISIBLE : View.GONE);
		}
		if (presenter3 != null) {
			presenter3.onVisibilityChanged(isVisibleToUser);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadSessionIfVisible();
		loadPendingView();
		if (presenter3 != null) {
			presenter3.onVisibilityChanged(getUserVisibleHint());
		}
	}

	public ICircleChatContract.ICircleChatPresenter initPresenter() {
		presenter3 = new CircleChatPresenter();
		return presenter3;
	}

	@Override
	public MessageAdapter createAdapter() {
		return new MessageAdapter();
	}

	private void loadSessionIfVisible() {
		// Runs only while a session is pending, and needs a visible page, an attached activity and
		// a non-empty session id. An empty id leaves sessionPending true, so a later call tries
		// again.
		if (!getUserVisibleHint() || getActivity() == null) return;
		if (!sessionPending) return;
		String accounts = getArguments().getString("session_id");
		topicId = getArguments().getString("topic_id");

		if (TextUtils.isEmpty(accounts)) return;

		setupAdapter();
		sessionPending = false;
	}

	private void loadPendingView() {
		if (getActivity() == null || !getUserVisibleHint() || !pendingInit) return;
		bindMenu(getActivity().findViewById(R.id.ov));
		pendingInit = false;
	}

	@Override
	public void bindMenu(View view) {
		// Without an activity or presenter the binding is postponed. loadPendingView later calls
		// back here with the menu view found in the activity.
		if (getActivity() == null || presenter3 == null) {
			pendingInit = true;
			return;
		}

		muteButton = (TextView) view.findViewById(R.id.pi);
		if (muteButton != null) {
			muteButton.setText(presenter3.isMuted() ? getString(R.string.n8) : getString(R.string.n7));
			muteButton.setOnClickListener(this);
			view.findViewById(R.id.sv).setOnClickListener(this);
			view.findViewById(R.id.sd).setOnClickListener(this);
		}
		pendingInit = false;
	}

	@Override
	public int getMenuLayoutId() {
		return R.layout.ch;
	}

	@Override
	public String getHeaderText() {
		return AppContextHolder.getApplicationContextSafe().getString(R.string.d2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sv:
			presenter3.reportChat();
			break;
		case R.id.pi:
			presenter3.toggleMute();
			break;
		case R.id.sd:
			showQuitDialog();
			break;
		default:
		}
		// Every click, including unknown ids, hides the menu view afterwards.
		getActivity().findViewById(R.id.ov).setVisibility(View.GONE);
	}

	@Override
	public View getScrollableView() {
		return recyclerView != null ? recyclerView.findViewById(R.id.bun_recycler) : null;
	}

	@Override
	public void onMemberCountChanged(int count) {
		if (getActivity() instanceof CircleDetailActivity) {
			CircleDetailActivity activity = (CircleDetailActivity) getActivity();
			activity.setChatMember2(count);
		}
	}

	@Override
	public void onQuitResult(boolean success) {
		if (!success) return;
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	@Override
	public void setMuteState(boolean muted) {
		if (muteButton == null || getActivity() == null || getActivity().isFinishing()) return;
		muteButton.setText(muted ? getString(R.string.n8) : getString(R.string.n7));
	}

	/**
	 * 弹出解散退出群的Dialog
	 */
	private void showQuitDialog() {
		// The quit-success stat is logged when the positive button is pressed, before the
		// presenter's asynchronous quit result arrives. onQuitResult finishes the activity only on
		// success.
		new DraleRelDialog.Builder()
				.setStyle(DraleRelDialog.DialogStyle.CONFIRM)
				.setTitle(getString(R.string.l5))
				.setMessage(getString(R.string.l3))
				.setNegativeButton(getString(R.string.f), null)
				.setPositiveButton(getString(R.string.h), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter3.quitTeam2();
						StatTracker.logStat("chat_click_quitsucc", new StatEntity(topicId));
					}
				})
				.create(getContext())
				.show();
		StatTracker.logStat("chat_click_quit", new StatEntity(topicId));
	}

	@Override
	public String getStatSource() {
		return topicId;
	}

	/**
	 * Reloads data and marks the session pending again, so loadSessionIfVisible rebuilds the
	 * adapter the next time the page is visible.
	 */
	public void resetSession() {
		if (presenter3 != null) {
			presenter3.loadData();
		}
		sessionPending = true;
	}

	public void scrollDownMore() {
		if (recyclerView == null) return;
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
		int last = layoutManager.findLastVisibleItemPosition();
		int bottom = recyclerView.getRecyclerView().getAdapter().getItemCount();
		// Scrolls only when the last visible item is neither position 0 nor the final item. For
		// example, last 5 of 30 items scrolls to 15, and last 25 of 30 scrolls to position 30, the
		// item count.
		if (last < bottom - 1 && last > 0) {
			//还有剩余，满屏滚动
			if (bottom - last >= 10) {
				recyclerView.getRecyclerView().smoothScrollToPosition(last + 10);
			} else {
				//只剩1/2或几条，直接滚到最底部
				recyclerView.getRecyclerView().smoothScrollToPosition(bottom);
			}
		}
	}

	@Override
	public void onDismiss() {
		if (presenter3 != null) {
			// A null event makes the presenter resume the reward timer, so dismissing acts like a
			// touch.
			presenter3.onViewTouch((MotionEvent) null);
		}
	}

	@Override
	public void onViewTouch(MotionEvent event) {
		super.onViewTouch(event);
		if (presenter3 != null) {
			presenter3.onViewTouch(event);
		}
	}

	@Override
	public LemonRewardPgView getRewardView() {
		return rewardView;
	}

	@Override
	public void setRewardVisible(final boolean visible, long delay) {
		// Runs after the given delay on TaskExecutor. It checks the activity and container again
		// because the fragment may have detached in the meantime.
		TaskExecutor.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing() || rewardContainer == null) return;
				rewardAvailable = visible;
				rewardContainer.setVisibility(visible && getUserVisibleHint() ? View.VISIBLE : View.GONE);

				if (visible && getUserVisibleHint()) {
					showGuideIfNeeded();
				}
			}
		}, delay);
	}

	private void showGuideIfNeeded() {
		// The guide appears once, because the pref flag is written right after showing it and
		// later calls skip it.
		if (!PrefUtils.get("chat_config", getContext(), "chat_guide_shown", false)) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				new ChatGuideDialog(getContext()).show();
				PrefUtils.put("chat_config", getContext(), "chat_guide_shown", Boolean.valueOf(true));
			}
		}
	}
}
