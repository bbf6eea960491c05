/*
 * Base row for task list items. It holds the bound task and provides the shared action of opening
 * it, plus click tracking, for subclasses to call from their own click handling.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.bean.TaskItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;

public class TaskItemBaseLaout extends RelativeLayout {
    protected TaskItem taskItem;

    public TaskItemBaseLaout(Context context) {
        super(context);
    }

    public TaskItemBaseLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemBaseLaout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void trackTaskEvent(String event, String id) {
        // Logs the event with the "dotask" tag and the task id.
        StatTracker.logStat(event,new StatEntity("dotask",id));
    }

    protected void openTask() {
        // The login check runs first and may start a login even when no task is bound. The deep
        // link opens only if the user is logged in, a task is set and its link is non-empty. The
        // click is logged after navigation.
        if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("task_do")) && taskItem != null&&!TextUtils.isEmpty(taskItem._goto)) {
            String deeplink = taskItem._goto;
            Navigator.openDeepLink(getContext(),deeplink);
            trackTaskEvent("task_click", String.valueOf(taskItem.id));
        }
    }
}
