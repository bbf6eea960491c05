/*
 * Task list response holding the single and loop TaskItem lists plus two TaskInfo coin summaries.
 * Each list getter also fills the matching summary with a zeroed TaskInfo when it is absent, so
 * reading newieInfo or dailyInfo after calling its getter never sees null while data exists.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskRemoteData extends LemonRemoteData {

    public TaskCoreData data;
    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data!=null;
    }

    /**
     * Returns an empty list only when data is null; otherwise it returns data.single as it stands,
     * which may itself be null.
     */
    public List<TaskItem> getOnceTask() {
        List<TaskItem> list = new ArrayList<>();
        if (data!=null ){
            if(data.newieInfo == null) {
                data.newieInfo = new TaskInfo();
            }
            list = data.single;
        }
        return list;
    }

    /**
     * Same pattern as getOnceTask, applied to data.loop and dailyInfo.
     */
    public List<TaskItem> getMutiTask() {
        List<TaskItem> list = new ArrayList<>();
        if (data!=null){
            if(data.dailyInfo ==null){
                data.dailyInfo = new TaskInfo();
            }
            list = data.loop;
        }
        return list;
    }



    public class TaskCoreData implements Serializable {
        public List<TaskItem> single;
        public List<TaskItem> loop;
        public TaskInfo newieInfo;
        public TaskInfo dailyInfo;
        public int canashout;
    }

    public class TaskInfo implements Serializable{
        public int hascoins = 0;
        public int totalcoins = 0;

    }
}
