/*
 * Holds one report's form values and sends them to one of two endpoints: a topic feedback call on
 * the main API or a chat report call on the IM API. submit picks the endpoint by whether targetUid
 * is empty. Each sender wraps every value with RandomUtils.toRequestParam and passes the call,
 * with the caller's callback, to requestData.
 */
package com.DraleRel.circle.chat.report;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.ImApiManager;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.utils.RandomUtils;

/**
 * 搭子&圈子 举报/反馈
 */
public class ChatReportRequest extends BaseRemoteRepository {

    /**
     * 反馈描述、联系方式和反馈类型
     */
    private String description, contact, reportType;
    /**
     * 圈子场景传递topicId，1v1场景传递targetUid
     */
    private String topicId, imId, targetUid;


    public ChatReportRequest(String description, String contact, String reportType, String topicId, String imId, String targetUid) {
        this.description = description;
        this.contact = contact;
        this.reportType = reportType;
        this.topicId = topicId;
        this.imId = imId;
        this.targetUid = targetUid;
    }

    public void submit(ActionCallback<LemonRemoteData> callback) {
        // A null or empty targetUid means a circle report, which matches how ChatReportActivity
        // chooses its stat events.
        if (TextUtils.isEmpty(targetUid)) {
            sendToCircle(callback);
        } else {
            sendToChat1v1(callback);
        }
    }

    /**
     * 圈子反馈
     */
    private void sendToCircle(ActionCallback<LemonRemoteData> callback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        // If the API instance is null, no request is made and the callback is never invoked, so
        // the caller gets neither onSuccess nor onError.
        if (mainApi != null) {
            requestData(mainApi.publishTopicFeedback(
                    RandomUtils.toRequestParam(description), RandomUtils.toRequestParam(contact),
                    RandomUtils.toRequestParam(reportType), RandomUtils.toRequestParam(topicId),
                    RandomUtils.toRequestParam(imId)), callback);
        }
    }


    /**
     * 搭子1v1聊天反馈
     */
    private void sendToChat1v1(ActionCallback<LemonRemoteData> callback) {
        ImApiManager.ImApi imApi = ImApiManager.getInstance().getApi();
        if (imApi != null) {
            // The 1v1 call sends targetUid where the circle call sends topicId; imId goes to both.
            requestData(imApi.reportChat(
                    RandomUtils.toRequestParam(description), RandomUtils.toRequestParam(contact),
                    RandomUtils.toRequestParam(reportType), RandomUtils.toRequestParam(targetUid),
                    RandomUtils.toRequestParam(imId)), callback);
        }
    }
}
