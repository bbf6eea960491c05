package com.DraleRel.circle.chat.attachment;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to an earlier message, stored under type code 1. It keeps the uuid of the quoted
 * message, the "<sender>:" part of the reply prefix and the reply text; the quoted message itself
 * is looked up by uuid among the loaded messages.
 */
public class ReplyAttachment extends CustomAttachment {

    private static final String ORIGINAL_UID = "original_uid";
    private static final String REPLY_FROM = "reply_from";
    private static final String REPLY_CONTENT = "reply_content";

    private String originalUid;
    private String replyFrom;
    private String replyContent;

    public ReplyAttachment() {
        super(1);
    }

    public ReplyAttachment(IMMessage repliedMessage, String replyFrom, String replyContent) {
        this();
        this.originalUid = repliedMessage == null ? null : repliedMessage.getUuid();
        this.replyFrom = replyFrom;
        this.replyContent = replyContent;
    }

    @Override
    protected void parseData(JSONObject data) {
        originalUid = data.optString(ORIGINAL_UID);
        replyFrom = data.optString(REPLY_FROM);
        replyContent = data.optString(REPLY_CONTENT);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ORIGINAL_UID, originalUid);
            jsonObject.put(REPLY_FROM, replyFrom);
            jsonObject.put(REPLY_CONTENT, replyContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getOriginalUid() {
        return originalUid;
    }
}
