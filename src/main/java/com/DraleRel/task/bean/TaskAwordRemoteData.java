/*
 * Response wrapper whose data is a single TaskItem record.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class TaskAwordRemoteData extends LemonRemoteData {

    public TaskItem data;
}
