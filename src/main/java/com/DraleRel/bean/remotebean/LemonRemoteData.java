/*
 * Holds a remote response (code, message, timestamp and an optional award) and turns a pending
 * award into a one-time reward display. doTaskAward first checks hadTaskAward, then normalises the
 * award with checkdata and marks it shown. It then attaches a context and callback and submits a
 * task to TaskExecutor that may run the award and then picks a toast or reward dialog by award
 * type. The award's run opens its deep link when the context is a non-finishing Activity, then
 * calls the callback, and is guarded to act once. The hasShow flag makes a second doTaskAward call
 * on the same data return false.
 */
package com.DraleRel.bean.remotebean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.task.dialog.LemonRewardDialog;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

import java.io.Serializable;
import java.util.List;

public class LemonRemoteData implements IRemoteData {


    private int code;
    private String version;
    private String msg;
    private long timestamp;
    public TaskAward award;


    @Override
    public int getErrCode() {
        return code;
    }

    @Override
    public String getErrMsg() {
        return msg;
    }

    @Override
    public boolean dataIsValid() {
        // Valid only when the code is 0; any other code means getErrCode and getErrMsg describe
        // the failure.
        return code == 0;
    }

    @Override
    public boolean isLastPage() {
        return false;
    }

    @Override
    public boolean doTaskAward(Context cxt, final Runnable run) {
        if (!hadTaskAward())
            return false;

        //没有context,全局发奖励
        final Context fcxt = cxt == null ? AppContextHolder.getAppContext() : cxt;

        // checkdata turns null texts into empty strings and resets hasShow and the run guard, so
        // hasShow must be set after it; in the other order the award would stay pending and could
        // be shown again.
        award.checkdata();
        award.hasShow = true;
        award.setContext(fcxt).setRunable(run);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With autorun equal to 1 the deep link and callback fire before the toast or
                // dialog; with any other value run is not called here.
                if (award.autorun == 1) {
                    award.run();
                }

                // Type -1 shows nothing, 0 shows a long toast of toasttext (empty if none was
                // sent), and an unlisted type such as 9 falls back to the coin dialog.
                switch (award.type) {
                    case TaskAward.TaskAWARD_SPECIAL:
                        break;
                    case TaskAward.TaskAWARD_NORMAL:
                        ToastUtils.showLong(fcxt, award.toasttext);
                        break;
                    case TaskAward.TaskAWARD_COIN:
                        LemonRewardDialog.showCoinReward(fcxt, award);
                        break;
                    case TaskAward.TaskAWARD_SIGNIN:
                        LemonRewardDialog.showSignInReward(fcxt, award);
                        break;
                    case TaskAward.TaskAWARD_FAILS:
                        LemonRewardDialog.showFailReward(fcxt, award);
                        break;
                    case TaskAward.TaskAWARD_CASH_COIN:
                        LemonRewardDialog.showCashReward(fcxt, award);
                        break;
                    case TaskAward.TaskAWARD_WITHDRAWAL:
                        LemonRewardDialog.showWithdrawalReward(fcxt, award);
                        break;
                    default:
                        LemonRewardDialog.showCoinReward(fcxt, award);
                        break;
                }
            }
        });
        return true;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hadTaskAward() {
        // Pending means an award object exists, its amount is positive and it has not been
        // displayed; an amount of 0 or less is never shown.
        return award != null && award.award > 0 && !award.hasShow;
    }

    public List<ListItem> getItems() {
        return null;
    }


    /**
     * Non-static inner class, so each award keeps a reference to its enclosing response; type
     * selects the presentation using the constants below.
     */
    public class TaskAward implements Serializable, Runnable {
        public static final int TaskAWARD_SPECIAL  = -1;
        public static final int TaskAWARD_NORMAL  = 0;
        public static final int TaskAWARD_COIN  = 1;
        public static final int TaskAWARD_SIGNIN = 2;
        public static final int TaskAWARD_FAILS = 3;
        public static final int TaskAWARD_CASH_COIN = 4;
        public static final int TaskAWARD_WITHDRAWAL = 5;


        public int type;
        public String title;
        public String description;
        public int award;
        public String desc_deputy;
        public String button_text;
        public int autorun;
        public String toasttext;
        public String _goto;
        public String awardKey;

        public boolean hasShow;
        /**
         * Guard that keeps run from acting twice until checkdata clears it.
         */
        private boolean _hasrun;
        private Context _cxt;
        private Runnable _runable;

        public void checkdata()
        {
            if(title == null) title ="";
            if(description == null) description ="";
            if(desc_deputy == null) desc_deputy ="";
            if(button_text == null) button_text ="";
            if(toasttext == null) toasttext ="";
            if(_goto == null) _goto ="";
            if(awardKey == null) awardKey ="";
            hasShow = false;
            _hasrun = false;
        }

        public TaskAward setContext(Context fcxt) {
            this._cxt = fcxt;
            return this;
        }

        public TaskAward setRunable(Runnable run) {
            this._runable = run;
            return this;
        }

        @Override
        public void run() {
            if (!_hasrun) {
                _hasrun = true;

                if (!TextUtils.isEmpty(_goto)) {
                    if (_cxt instanceof Activity) {
                        if (!((Activity) _cxt).isFinishing()) {
                            Navigator.openDeepLink(_cxt, _goto);
                        }
                    }
                }

                if (_runable != null) {
                    _runable.run();
                }
            }
        }
    }
}
