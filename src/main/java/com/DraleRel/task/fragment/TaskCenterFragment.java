/*
 * Builds the task center: a coin header, a sign-in area, an invitation view, and two containers
 * for one-time and daily tasks. loadTasks requests task data through a lazily created SignInTask.
 * The success callback moves to the UI thread, where renderTasks rebuilds each container as a
 * section header plus one inflated row per task. The coin listener and the invitation view's login
 * listening are active from onCreateView to onDestroyView. When the fragment is shown again,
 * coins, sign-in status, tasks and invitations are all refreshed; onResume refreshes only the
 * invitation.
 */
package com.DraleRel.task.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.task.request.SignInTask;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.DraleRel.task.bean.TaskItem;
import com.DraleRel.task.bean.TaskRemoteData;
import com.DraleRel.task.listener.TaskClickListener;
import com.DraleRel.task.invitation.InvitationTaskView;
import com.DraleRel.task.view.SignInLaout;
import com.DraleRel.task.view.TaskCenterHeader;
import com.DraleRel.task.view.TaskListHeader;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class TaskCenterFragment extends Fragment implements ResultCallback {

    private LinearLayout onceTaskContainer;
    private LinearLayout dailyTaskContainer;

    protected TaskCenterHeader header;
    private InvitationTaskView invitationView;

    private SignInLaout signInLayout;
    private SignInTask taskDataLoader;

    /**
     * Only success is overridden, and it calls the base handler first. Rendering is posted to the
     * UI thread because it touches views.
     */
    private ResponseCallback<TaskRemoteData> taskCallback =
            new ResponseCallback<TaskRemoteData>() {
                @Override
                public void onSuccess(final TaskRemoteData data, RequestInfo requestInfo) {
                    super.onSuccess(data, requestInfo);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renderTasks(data);
                        }
                    });
                }
            };

    private CoinCountChangeReceiver.CoinListener coinListener = new CoinCountChangeReceiver.CoinListener() {
        @Override
        public void onCoinCountChanged(CoinCountRemoteData.CoinData coinData) {
            if (header != null) {
                header.updateCoinData(coinData);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.en, container, false);
        onceTaskContainer = view.findViewById(R.id.py);
        dailyTaskContainer = view.findViewById(R.id.gr);
        header = view.findViewById(R.id.pn);

        signInLayout = view.findViewById(R.id.v_);
        invitationView = view.findViewById(R.id.xf);
        // Turned on here and off in onDestroyView, so it matches the view's lifetime.
        invitationView.setLoginListening(true);
        invitationView.setFrom("coin center");
        CoinCountChangeReceiver.registerListener(getContext(), coinListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (header != null) {
            header.setTipsVisible(false);
        }
        // The first task request is made once the view exists, so the containers are already bound
        // when the result arrives.
        loadTasks();
    }

    public void loadTasks() {
        if (taskDataLoader == null) {
            taskDataLoader = new SignInTask();
        }
        taskDataLoader.requestTasks(taskCallback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoinCountChangeReceiver.removeListener(coinListener);
        invitationView.setLoginListening(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void renderTasks(TaskRemoteData taskRemoteData) {
        // A result that arrives after the fragment is detached has no context and is dropped.
        if (taskRemoteData == null || getContext() == null) {
            return;
        }
        renderOnceTasks(taskRemoteData);
        renderDailyTasks(taskRemoteData);
        if (header != null) {
            // The header's withdraw guide follows the server's canashout flag.
            header.setWithdrawGuideState(taskRemoteData.data.canashout);
        }
    }

    private void renderOnceTasks(TaskRemoteData taskRemoteData) {
        // One-time tasks use the "il" row layout at a fixed 70dp height and the one-time section
        // title.
        populateTaskList(taskRemoteData.getOnceTask(), taskRemoteData.data.newieInfo, onceTaskContainer, R.layout.il, true, ScreenUtils.dipToPx(getContext(), 70.0F));
    }

    private void renderDailyTasks(TaskRemoteData taskRemoteData) {
        // Daily tasks use the "is" row layout at wrap-content height and the daily section title.
        populateTaskList(taskRemoteData.getMutiTask(), taskRemoteData.data.dailyInfo, dailyTaskContainer, R.layout.is, false, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void populateTaskList(List<TaskItem> taskItems, TaskRemoteData.TaskInfo taskInfo, LinearLayout container, int layoutId, boolean isOnceTasks, int height) {
        if (container == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        // For a null or empty list the container is hidden and the method returns before
        // removeAllViews, so any old rows stay in it but are not shown.
        boolean onceList = taskItems != null && !taskItems.isEmpty();
        container.setVisibility(onceList ? View.VISIBLE : View.GONE);
        if (!onceList) {
            return;
        }

        // Old rows are cleared first so that repeated loads, for example from onHide, don't stack
        // duplicates.
        container.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its size comes from the 33dp height passed to addView below.
        TaskListHeader taskListHeader = (TaskListHeader) inflater.inflate(R.layout.it, null);
        if (taskListHeader != null) {
            taskListHeader.updateTitle(isOnceTasks);
            // The coin count text is set only when the section info is present; otherwise the
            // header keeps its layout default.
            if (taskInfo != null) {
                taskListHeader.updateCountText(taskInfo.hascoins, taskInfo.totalcoins);
            }
        }
        container.addView(taskListHeader, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 33.0F));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        for (TaskItem taskItem : taskItems) {
            View taskView = inflater.inflate(layoutId, null);
            // A row is filled with its task only if the inflated root implements
            // TaskClickListener; any other row is added as inflated.
            if (taskView instanceof TaskClickListener) {
                ((TaskClickListener) taskView).onTaskSelected(taskItem);
            }
            container.addView(taskView, layoutParams);
        }
    }

    /**
     * Cancel, retry and result do nothing; of the ResultCallback methods, only onHide acts.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onHide() {
        // Asks for a coin count refresh, re-reads the sign-in status, then reloads the task lists.
        CoinCountChangeReceiver.sendCoinCountChanged(getContext());
        if (signInLayout != null) {
            signInLayout.requestSignInStatus();
        }
        loadTasks();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            onHide();
            if (invitationView != null) {
                invitationView.loadInvitation(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing or hiding a fragment does not trigger onResume, so the invitation is loaded both
        // here and in onHiddenChanged.
        if (invitationView != null) {
            invitationView.loadInvitation(false);
        }
    }
}
