/*
 * Exposes three methods to page JavaScript: sharing an activity into team chats or onto a share
 * screen, opening a topic picker, and opening an image picker. Each takes a JSON string and does
 * nothing when that string is empty, and chooseTopics and uploadImg also stop when it fails to
 * parse. Results do not come back here. The two pickers report through ActivityWebViewActivity,
 * which calls the page's result functions, while the direct share loop sends team messages and
 * broadcasts each one locally.
 */
package com.DraleRel.webview.activitywebview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.media2.Navigator;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.WebViewWrapper;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJavascripInterface extends JavascriptInterface {
    /**
     * Topic id of the share entry being sent at the moment; the shareActivities loop writes it and
     * the sender's TopicIdProvider reads it back.
     */
    private String topicId;
    /**
     * Request code for the topic picker; ActivityWebViewActivity.onActivityResult matches it as
     * 222 and routes the result to handleSelectedTopics.
     */
    public static final int SELECT_CIRCLE_REQUEST_CODE = 222;

    public ActivityJavascripInterface(Context context, WebViewWrapper webViewWrapper) {
        super(context, webViewWrapper);
    }

    @android.webkit.JavascriptInterface
    public void shareInside(String value) {
        if (!TextUtils.isEmpty(value)) {
            CircleActivityItem.ActivityInfo info = new Gson().fromJson(value, CircleActivityItem.ActivityInfo.class);
            CircleActivityItem item = new CircleActivityItem();
            item.info = info;
            //accept type
            item.type = info.type;
            //accept topicid
            item.topicId = info.topic_id;
            // When the page supplied shareTopics, the item goes straight to those chats; otherwise
            // the share screen opens with -1 as its last argument.
            if (info != null && info.shareTopics != null && info.shareTopics.size() > 0) {
                shareActivities(item);
            } else {
                Navigator.openShareActivity(mContext, item, -1);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void chooseTopics(String value) {
        if (!TextUtils.isEmpty(value)) {
            JSONObject json = null;
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                //max number of selectable topics
                int max = json.optInt("max", 1);
                Navigator.openSelectCircle(mContext, SELECT_CIRCLE_REQUEST_CODE, max, false, false);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void uploadImg(String value) {
        if (!TextUtils.isEmpty(value)) {
            JSONObject json = null;
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                //max number of images to pick
                int max = json.optInt("max", 1);
                //resultkey
                String resultKey = json.optString("resultKey");
                // Only a hosting ActivityWebViewActivity can open the picker; with any other
                // context the call is dropped silently.
                if (mContext instanceof ActivityWebViewActivity) {
                    ((ActivityWebViewActivity)mContext).openImagePicker(max, resultKey);
                }
            }
        }
    }

    private void shareActivities(CircleActivityItem item) {
        ChatMessageSender messageSender = new ChatMessageSender(SessionTypeEnum.Team);
        messageSender.setTopicIdProvider(new ChatMessageSender.TopicIdProvider() {
            @Override
            public String getTopicId() {
                return topicId;
            }
        });
        ShareActivityAttachment shareActivityAttachment = new ShareActivityAttachment(item);
        // Keys of shareTopics are team session ids and values are topic ids, e.g. {"t1":"p9"}
        // sends one team message to session t1 while topicId holds p9; the same attachment object
        // is reused for every message.
        for (Map.Entry<String, String> entry : item.info.shareTopics.entrySet()) {
            topicId = entry.getValue();
            String id = entry.getKey();
            IMMessage msg = MessageBuilder.createCustomMessage(id, SessionTypeEnum.Team, shareActivityAttachment);
            messageSender.setSessionId(id);
            messageSender.sendMessage2(msg, false);
            //notify listeners of the sent message
            Intent intent = new Intent("action_send_shear_msg");
            intent.putExtra("group_id", id);
            intent.putExtra("message_info", msg);
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);
        }
    }
}
