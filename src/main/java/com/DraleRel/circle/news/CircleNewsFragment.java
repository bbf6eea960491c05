/*
 * Hosts the topic news list. It builds a CircleNewsPresenter from the topic and feed id arguments,
 * wires its loader and a TopicNewsAdapter into the recycler view, and supplies the hot/time tab
 * menu, whose clicks ask the presenter to re-sort. It also schedules one-time guide tips and a
 * daily chat bubble from stored preferences, showing them while the page is visible and resumed
 * and dismissing them on pause or when hidden. The tip flags are written back when the view is
 * destroyed, so tips already shown or cleared stay off afterwards.
 */
package com.DraleRel.circle.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.circle.FragmentMenuProvider;
import com.DraleRel.circle.news.topic.TopicNewsAdapter;
import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.view.GuideTopicView;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.LemonTaskBubbleView;
import com.DraleRel.view.ScrollHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

/**
 * 新闻列表的实现
 */
public class CircleNewsFragment extends Fragment implements View.OnClickListener,
        FragmentMenuProvider, ICircleNewsContract.CircleNewsView, ScrollHelper.ScrollableProvider {

    private BunRecycleView recyclerView;

    private TextView hotTab;
    private TextView timeTab;

    private ICircleNewsContract.ICircleNewsPresenter presenter;

    private com.DraleRel.home.adapter.FeedAdapter adapter;

    private View guideView;

    private GuideTopicView tipBubble;
    private boolean showChatTips;
    private boolean showGameTips;
    private boolean showChatBubble;
    private TipBubbleTask tipTask;

    private LemonTaskBubbleView taskBubbleView;

    private FeedUpdataRecevier feedUpdateReceiver;

    /**
     * Callers need to pass a bundle holding topic_id and feed_id, which initPresenter and
     * setUserVisibleHint read from the arguments.
     */
    public static CircleNewsFragment newInstance(Bundle bundle) {
        CircleNewsFragment newsFragment = new CircleNewsFragment();
        if (bundle != null) {
            newsFragment.setArguments(bundle);
        }
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.eg, container, false);

        // The presenter must exist before initRecyclerView runs, because that method hands
        // presenter.getLoader() to the list.
        initPresenter();

        initRecyclerView(rootView);

        // Applied here as well because setUserVisibleHint can run before guideView is looked up,
        // and in that case its null check skips the update.
        updateGuideVisibility();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tip defaults to on and also needs group chat support; both flags are cleared once
        // the tip is shown or when the matching tab is opened.
        showChatTips = PrefUtils.get("chat_config", getContext(), "show_chat_tips", true) && AppConfig.isGroupChatSupported();
        showGameTips = PrefUtils.get("chat_config", getContext(), "show_game_tips", true) && AppConfig.isGroupChatSupported();
        // The stored value is the time the bubble was last shown; if that time is today the bubble
        // stays hidden, so a view created later the same day skips it.
        showChatBubble = !DateUtils.isToday(PrefUtils.get("chat_config", getContext(), "show_chat_bubble", 0l)) && AppConfig.isGroupChatSupported();
        // Looked up from the activity rather than this fragment's view, so it is null-checked
        // before every use.
        taskBubbleView = (LemonTaskBubbleView) getActivity().findViewById(R.id.e7);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleTips();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending run of the tip task, including the follow-up runs the task posted
        // for itself.
        if (tipTask != null) {
            TaskExecutor.getInstance().removeCallbacks(tipTask);
        }
        dismissTips();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateGuideVisibility();
        if (isVisibleToUser) {
            scheduleTips();
            StatTracker.logStat("topic_show", new StatEntity(getArguments().getString("topic_id")));
        } else {
            dismissTips();
        }
    }

    /**
     * The guide is shown only while this page is visible to the user and publishing is supported.
     */
    private void updateGuideVisibility() {
        if (guideView != null) {
            if (AppConfig.isPublishSupported()) {
                guideView.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
            } else {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView(View rootView) {

        recyclerView = (BunRecycleView) rootView.findViewById(R.id.sm);

        int refreshColor = getResources().getColor(R.color.a);
        recyclerView.setRefreshBackground(refreshColor);
        recyclerView.setRecycleBackground(refreshColor);
        recyclerView.setTipsStyle(R.drawable.ar, R.color.e9);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TopicNewsAdapter();
        // The receiver is tied to this adapter and is unregistered in onDestroyView.
        feedUpdateReceiver = new FeedUpdataRecevier();
        feedUpdateReceiver.register(getContext(), adapter);

        recyclerView.setup(presenter.getLoader(), adapter);

        // The guide view belongs to the activity layout, not to this fragment's view.
        guideView = getActivity().findViewById(R.id.eu);
    }

    private void initPresenter() {
        presenter = new CircleNewsPresenter(getArguments().getString("topic_id"),
                getArguments().getString("feed_id"));
        presenter.setView(this);

        // Paired with getLifecycle().removeObserver(presenter) in onDestroy.
        getLifecycle().addObserver(presenter);
    }

    @Override
    public View getScrollableView() {
        return recyclerView != null ? recyclerView.findViewById(R.id.bun_recycler) : null;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // When the last visible position exceeds 10 the list jumps to the top instead of
            // animating; for example, position 25 jumps, while position 8 scrolls smoothly.
            int visibleBoundary = ((LinearLayoutManager)recyclerView.getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
            if (visibleBoundary > 10) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                recyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setRefreshEnabled(enabled);
            recyclerView.setRefreshTipEnable(enabled);
        }
    }

    @Override
    public void bindMenu(View menuView) {
        // 添加按钮
        hotTab = (TextView) menuView.findViewById(R.id.sg);
        // The initial colors mark the hot tab as selected, which matches the presenter's starting
        // tab of 1.
        hotTab.setTextColor(AppContextHolder.getAppContext().getResources().getColor(R.color.ap));
        hotTab.setOnClickListener(this);
        timeTab = (TextView) menuView.findViewById(R.id.si);
        timeTab.setTextColor(AppContextHolder.getAppContext().getResources().getColor(R.color.as));
        timeTab.setOnClickListener(this);
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.ck;
    }

    @Override
    public String getHeaderText() {
        return AppContextHolder.getApplicationContextSafe().getString(R.string.d3);
    }

    @Override
    public void onClick(View view) {

        if (presenter != null) {
            switch (view.getId()) {
                case R.id.sg:
                    // Colors swap only when the presenter accepts the tab; choosing the tab that
                    // is already active returns false and leaves the colors as they are.
                    if (presenter.selectTab(1)) {
                        hotTab.setTextColor(getResources().getColor(R.color.ap));
                        timeTab.setTextColor(getResources().getColor(R.color.as));
                    }
                    break;
                case R.id.si:
                    if (presenter.selectTab(2)) {
                        hotTab.setTextColor(getResources().getColor(R.color.as));
                        timeTab.setTextColor(getResources().getColor(R.color.ap));
                    }
                    break;
                default:
                    break;
            }
            // Runs after any click while a presenter exists, whether or not the tab changed.
            getActivity().findViewById(R.id.ov).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
        // Saved here so that a tip already shown, or cleared by onTabSwitched, stays off in later
        // views.
        PrefUtils.put("chat_config", getContext(), "show_chat_tips", Boolean.valueOf(showChatTips));
        PrefUtils.put("chat_config", getContext(), "show_game_tips", Boolean.valueOf(showGameTips));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
    }

    @Override
    public View getScrollTarget() {
        return getScrollableView();
    }

    @Override
    public void showError(int errorCode, final String errorMsg) {
        // 请求数据错误，无法显示
        if (getActivity() != null && !getActivity().isFinishing() && errorCode == 10004) {
            recyclerView.showErrorView(0, getString(R.string.n5), R.string.c0, new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });

            DraleRelDialog.Builder builder = new DraleRelDialog.Builder()
                    .setStyle(DraleRelDialog.DialogStyle.ALERT)
                    .setTitle(getString(R.string.je))
                    .setMessage(getString(R.string.n5))
                    .setPositiveButton(getString(R.string.c0), null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
            // 弹窗
            builder.create(getContext()).show();
        }
    }

    /**
     * 关闭对应的引导提示
     */
    public void onTabSwitched(int index, boolean refresh) {
        // Index 1 clears the chat tip and the chat bubble and hides a visible task bubble; index 2
        // clears only the game tip.
        switch (index) {
            case 1:
                showChatTips = false;
                showChatBubble = false;
                if (taskBubbleView != null && taskBubbleView.getVisibility() == View.VISIBLE) {
                    taskBubbleView.stopAnimation();
                    taskBubbleView.setVisibility(View.GONE);
                }
                break;
            case 2:
                showGameTips = false;
                break;
            default:
                break;
        }
        // With refresh set, the click is passed to the tip bubble if one has been created.
        if (refresh && tipBubble != null) {
            tipBubble.reportClickIfShowing();
        }
    }

    private void scheduleTips() {
        // Nothing is scheduled while the fragment is detached or hidden; both onResume and
        // setUserVisibleHint(true) call this method.
        if (getActivity() != null && getUserVisibleHint()) {
            if (showChatTips || showGameTips) {
                if (tipTask == null) {
                    tipTask = new TipBubbleTask();
                }
                // Removing first keeps repeated resumes and visibility changes from queuing
                // duplicate runs; the first run comes 1000 ms later.
                TaskExecutor.getInstance().removeCallbacks(tipTask);
                TaskExecutor.getInstance().postDelayed(tipTask, 1000);
            }
            if (showChatBubble && taskBubbleView != null) {
                taskBubbleView.setVisibility(View.VISIBLE);
                taskBubbleView.startAnimation();
                // Recording the show time makes showChatBubble false for views created later the
                // same day.
                PrefUtils.put("chat_config", getContext(), "show_chat_bubble", System.currentTimeMillis());
            }
        }
    }

    private void dismissTips() {
        if (tipBubble != null) {
            tipBubble.dismiss((ViewGroup)getActivity().findViewById(R.id.ev));
        }
    }

    /**
     * A run while a tip is showing dismisses it. Otherwise it shows the next pending tip and
     * reposts itself; onDismiss clears tipShowing.
     */
    private class TipBubbleTask implements ChatCallbacks.DismissListener, Runnable {

        private boolean tipShowing;

        @Override
        public void run() {
            // A run posted earlier does nothing once the page is hidden or the activity is
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing() && getUserVisibleHint()) {
                if (tipShowing) {
                    dismissTips();
                    return;
                }
                if (tipBubble == null) {
                    // Created once and reused, with this task as its dismiss listener so that
                    // tipShowing gets reset.
                    tipBubble = new GuideTopicView(getContext());
                    tipBubble.setDismissListener(this);
                }
                // With both tips pending, the run at 1000 ms shows the chat tip. The run at 3000
                // ms dismisses it, and the run at 4000 ms shows the game tip and schedules its
                // dismissal at 6000 ms.
                if (showChatTips) {
                    // Cleared before showing so the tip appears only once and is saved as off in
                    // onDestroyView.
                    showChatTips = false;
                    tipBubble.show("chat", (ViewGroup) getActivity().findViewById(R.id.ev),
                            getActivity().findViewById(R.id.x1), R.id.hc);
                    tipShowing = true;
                    // The run at 2000 ms dismisses the chat tip. The run at 3000 ms shows the game
                    // tip if it is still pending and onDismiss has cleared tipShowing by then.
                    TaskExecutor.getInstance().postDelayed(this, 2000);
                    TaskExecutor.getInstance().postDelayed(this, 3000);
                } else if (showGameTips) {
                    showGameTips = false;
                    tipBubble.show("games", (ViewGroup) getActivity().findViewById(R.id.ev),
                            getActivity().findViewById(R.id.wx), R.id.hc);
                    tipShowing = true;
                    TaskExecutor.getInstance().postDelayed(this, 2000);
                }
            }
        }

        @Override
        public void onDismiss() {
            tipShowing = false;
        }
    }
}
