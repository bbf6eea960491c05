/*
 * Shows the invitation progress dialog at most once per day. showRewardIfNeeded first checks a
 * gate: tasks are supported, the user is logged in, and the stored show time is not today. It then
 * fetches the invite records, and on success passes the data and the context to showRewardDialog.
 * That method builds the dialog inside a TaskExecutor task and then stores the current time, so
 * the gate stays shut for the rest of that day. Request errors are ignored.
 */
package com.DraleRel.task.invitation;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.dialog.LemonRewardDialog;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class InvitationRewardHelper {

    /**
     * The stored time defaults to 0L when it was never saved, and that is not today, so the first
     * check passes. Once showRewardDialog writes the current time, DateUtils.isToday stays true
     * until the date changes.
     */
    private static boolean shouldShowReward() {
        return AppConfig.isTaskSupported() &&
                User.getInstance().isLogin() &&
                !DateUtils.isToday(PrefUtils.get("dralerel_config", AppContextHolder.getApplicationContextSafe(),
                        "KEY_INVITATION_PROGRESS", 0L));
    }

    /**
     * The context must be an Activity that is not finishing when the response arrives; otherwise
     * showRewardDialog drops the data silently.
     */
    public static void showRewardIfNeeded(final Context context) {
        if (shouldShowReward()) {
            new InvitationRequest().fetchInviteRecords(new ResponseCallback<InvitationData>() {
                @Override
                public void onSuccess(InvitationData invitationData, RequestInfo requestInfo) {
                    showRewardDialog(invitationData.data, context);
                }

                @Override
                public void onError(RequestInfo requestInfo, int errorCode, String errorMsg) {

                }
            });
        }
    }

    private static void showRewardDialog(final InvitationData.InvitationBean invitation, final Context context) {
        if (invitation == null) {
            return;
        }

        // This is checked before scheduling and again inside the task, because the activity may
        // finish between the two.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }

                // The content string is formatted with apprentices, earned and income in that
                // order, and the amount shown is earned. The confirm button opens the invite page
                // on its second tab and logs a click event.
                new LemonRewardDialog
                        .Builder()
                        .setAmount(invitation.earned)
                        .setStyle(LemonRewardDialog.RewardDialogStyle.APPRENTICE)
                        .setContent(String.format(AppContextHolder.getApplicationContextSafe().getString(R.string.hq), invitation.apprentices,
                                invitation.earned, invitation.income))
                        .setConfirm(AppContextHolder.getApplicationContextSafe().getString(R.string.hp), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.openLemonWebView(context, "https://h5.app.example/invite?tab=2&hide_title=1", true);
                                StatTracker.logStat("inventdegree_click", new StatEntity());
                            }
                        })
                        .create(context)
                        .show();

                // The early returns above skip this write, so a null response or a finishing
                // activity leaves the gate open for the next call.
                PrefUtils.put("dralerel_config", AppContextHolder.getApplicationContextSafe(), "KEY_INVITATION_PROGRESS",
                        System.currentTimeMillis());

                StatTracker.logStat("inventdegree_show", new StatEntity());
            }
        });
    }
}
