/*
 * One task row from the server, with award settings and an optional TaskStepInfo progress record;
 * getTaskState folds that record into one of four STATE_ codes, and getTaskStep gives its step
 * text without nulls.
 */
package com.DraleRel.task.bean;

import android.text.TextUtils;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class TaskItem implements ListItem, Serializable {

    public int id;
    public String title;
    public int type;
    public int award_value;
    public int award_type;

    public String description;
    public String updated_at;
    public String created_at;

    public TaskStepInfo complete_info;
    public String _goto;
    /** Text of the task's action button, as the server words it. */
    public String bnttext;

    public class TaskStepInfo implements Serializable{
        public int user_id;
        public int task_id;
        public int is_complete;//完成进度 0：未完成 1：已完成
        public String task_step;
        public int complete_date;
        public String created_at;
        public String updated_at;
        public int is_draw; //  0:未领,  1:已领取
    }

    public static final int STATE_UNDO = 1;
    public static final int STATE_DOING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_WAIT_DRAW = 4;

    int rank;
    int status;

    /**
     * No progress record gives STATE_UNDO; unfinished with an empty step gives STATE_DOING, while
     * unfinished with a step stays STATE_UNDO; finished gives STATE_WAIT_DRAW while is_draw is 0,
     * else STATE_DONE.
     */
    public int getTaskState() {
        int state = STATE_UNDO;

        if (complete_info!=null) {
            if (complete_info.is_complete==0){
                if(TextUtils.isEmpty(complete_info.task_step)){
                    state = STATE_DOING;
                }
            }else {
                if (complete_info.is_draw==0){
                    state = STATE_WAIT_DRAW;
                }else {
                    state = STATE_DONE;
                }
            }
        }

        return state;

    }

    /**
     * Returns an empty string when complete_info or its step is null.
     */
    public String getTaskStep(){
        return complete_info==null?"":complete_info.task_step==null?"":complete_info.task_step;
    }
}
