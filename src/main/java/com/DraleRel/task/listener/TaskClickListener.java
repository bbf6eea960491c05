/*
 * Callback handed the TaskItem that was chosen from a task list.
 */
package com.DraleRel.task.listener;

import com.DraleRel.task.bean.TaskItem;

public interface TaskClickListener {
    void onTaskSelected(TaskItem item);
}
