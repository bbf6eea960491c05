/*
 * Response with two progress records, playtask and playext, plus award amounts. Its helpers decide
 * whether progress is shown, turn playtask.laptime into a millisecond period, and read award
 * values, giving 0 when absent.
 */
package com.DraleRel.task.bean.player;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PlayerTaskRemoteData extends LemonRemoteData {

    public PlayerTaskInnerData data;

    /**
     * True when both records exist and at least one of them has hasmore equal to 1.
     */
    public boolean showPlayerTaskProgress() {
        return dataIsValid() && data!=null
                && data.playext!=null && data.playtask!=null
                && (data.playtask.showprogress()||data.playext.showprogress());
    }

    public boolean showExtTask() {
        return dataIsValid() && data!=null && data.playext!=null?data.playext.showprogress():false;
    }

    /**
     * laptime is read as seconds; zero, negative or missing falls back to 30, so 45 gives 45000
     * and 0 gives 30000.
     */
    public int getLooptime() {
        int loop = 0;

        if(data!=null&&data.playtask!=null) {
            loop = data.playtask.laptime;
        }
        if(loop<=0) {
            loop = 30;
        }
        return loop*1000;
    }

    public int getLoopAward() {
        return data!=null&&data.award!=null?data.award.task:0;
    }

    public int getExpAward() {
        return data!=null&&data.award!=null?data.award.ext:0;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data!=null;
    }

    public class PlayerTaskInnerData implements Serializable{
        public TaskInfoData playtask;
        public TaskInfoData playext;
        public TaskAward award;

    }

    public class TaskInfoData implements Serializable {
        public String title;
        public String description;
        public int complete;
        public int total;
        public int hasmore;
        public int laptime;
        public int award;

        /**
         * Only the exact value 1 counts; any other hasmore value hides progress.
         */
        public boolean showprogress() {
            return hasmore == 1;
        }

        /**
         * Formats as complete/total, so 3 and 10 give 3/10.
         */
        public String getStep() {
            return complete+"/"+total;
        }
    }

    public class TaskAward implements Serializable {
        public int task;
        public int ext;
    }
}
