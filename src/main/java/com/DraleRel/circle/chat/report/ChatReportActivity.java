/*
 * Collects a chat report through the inherited feedback form and sends it either for a circle
 * topic or for a one-to-one chat partner. onCreate reads the topic id, IM session id and partner
 * uid from the launching intent. submitFeedback then hands them, with the trimmed form text, to
 * ChatReportRequest. An empty partner uid selects the circle path for both the request and the
 * stat events, so the two always agree. A successful submit closes the screen, while a failed one
 * leaves it open.
 */
package com.DraleRel.circle.chat.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.media2.AppConfig;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.dralerel.wegoo.music.R;

public class ChatReportActivity extends FeedbackActivity {

    private String topicId, imId, targetUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  圈子话题id
        topicId = getIntent().getStringExtra("topic_id");
        //  会话的imId
        imId = getIntent().getStringExtra("im_id");
        //  搭子的t_uid
        targetUid = getIntent().getStringExtra("t_uid");
        // Strips the IM account prefix so that the request carries the bare uid. For example, with
        // prefix "p_" the extra "p_123" becomes "123". A uid without the prefix is kept as it is,
        // and so is any uid when the prefix is empty.
        if (!TextUtils.isEmpty(targetUid)) {
            String prefix = AppConfig.getImPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                if (targetUid.startsWith(prefix)) {
                    targetUid = targetUid.substring(prefix.length());
                }
            }
        }
    }

    @Override
    protected void submitFeedback(String type) {
        // contentInput and contactInput come from FeedbackActivity, and both texts are trimmed
        // before they are sent.
        new ChatReportRequest(contentInput.getText().toString().trim(),
                contactInput.getText().toString().trim(), type, topicId, imId, targetUid)
                .submit(new ResponseCallback2<LemonRemoteData>(null) {
                    @Override
                    public void onSuccess(LemonRemoteData response, RequestInfo requestInfo) {
                        if (TextUtils.isEmpty(targetUid)) {
                            StatTracker.logStat("feedback",
                                    new StatEntity(topicId, "chat", "circle"));
                        } else {
                            StatTracker.logStat("feedback",
                                    new StatEntity(targetUid, "chat", "chat1v1"));
                        }
                        dismissLoadingDialog();
                        ToastUtils.showToast(ChatReportActivity.this, ChatReportActivity.this.getResources().getString(R.string.fb), 1);
                        ChatReportActivity.this.finish();
                    }

                    @Override
                    public void onError(RequestInfo requestInfo, int errorCode, String message) {
                        super.onError(requestInfo, errorCode, message);
                        // The activity is not finished on error, so the user can edit the form and
                        // submit again.
                        dismissLoadingDialog();
                        ToastUtils.showToast(ChatReportActivity.this, ChatReportActivity.this.getResources().getString(R.string.fa), 1);
                    }
                });

        // Logged as soon as the request is sent, before any response arrives. Keyed by topicId for
        // circle reports and by targetUid for 1v1 reports.
        if (TextUtils.isEmpty(targetUid)) {
            StatTracker.logStat("chat_click_reportsubmit",
                    new StatEntity(topicId, "chat", "circle"));
        } else {
            StatTracker.logStat("chat_click_reportsubmit",
                    new StatEntity(targetUid, "chat", "chat1v1"));
        }
    }

    /**
     * A plain denial and a never-ask-again answer for permission request 100 both arrive here, and
     * the handling is left to the parent class.
     */
    @OnMPermissionNeverAskAgain(100)
    @OnMPermissionDenied(100)
    @Override
    protected void onBasicPermissionFailed() {
        super.onBasicPermissionFailed();
    }
}
