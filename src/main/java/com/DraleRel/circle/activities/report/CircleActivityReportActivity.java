/*
 * Reuses the feedback screen to report a circle activity. onCreate reads the activity id and type
 * from the launching intent, and submitFeedback sends the typed content, contact and chosen reason
 * with them through CircleActivityReportRequest. On success it logs a feedback stat, closes the
 * loading dialog, shows a toast from a string resource and finishes. On error it closes the dialog
 * and shows the server message while the screen stays open.
 */
package com.DraleRel.circle.activities.report;

import android.os.Bundle;

import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.dralerel.wegoo.music.R;

public class CircleActivityReportActivity extends FeedbackActivity {
    private int activityId;
    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing activity_id extra gives -1, which is sent as is; a missing activity_type gives
        // null.
        this.activityId = getIntent().getIntExtra("activity_id", -1);
        this.activityType = getIntent().getStringExtra("activity_type");
    }

    @Override
    protected void submitFeedback(String feedbackListItem) {
        // Both input fields are trimmed before sending, so leading or trailing spaces never reach
        // the request.
        CircleActivityReportRequest request = new CircleActivityReportRequest(this.contentInput.getText().toString().trim(), this.contactInput.getText().toString().trim(), feedbackListItem, this.activityId, this.activityType);
        request.submit(new ResponseCallback<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData remoteData, RequestInfo requestInfo) {
                StatTracker.logStat("feedback", new StatEntity(String.valueOf(CircleActivityReportActivity.this.activityId), CircleActivityReportActivity.this.activityType));
                CircleActivityReportActivity.this.dismissLoadingDialog();
                ToastUtils.showToast(CircleActivityReportActivity.this, CircleActivityReportActivity.this.getResources().getString(R.string.fb), 1);
                CircleActivityReportActivity.this.finish();
            }

            @Override
            public void onError(RequestInfo requestInfo, int errorCode, String message) {
                // The base onError runs first, then the dialog is closed and the message is shown,
                // and the screen stays open for another try.
                super.onError(requestInfo, errorCode, message);
                CircleActivityReportActivity.this.dismissLoadingDialog();
                ToastUtils.showToast(CircleActivityReportActivity.this, message, 1);
            }
        });
    }

    @Override
    @OnMPermissionDenied(100)
    protected void onBasicPermissionFailed() {
        super.onBasicPermissionFailed();
    }
}
