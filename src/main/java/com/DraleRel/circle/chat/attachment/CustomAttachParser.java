/*
 * Turns the JSON envelope {"type": n, "data": {...}} of custom chat attachments into attachment
 * objects, and builds that envelope for them. parse reads the integer type, picks one subclass for
 * each code from 1 to 5, and hands the inner data object to that subclass's fromJson. packData is
 * the reverse step that CustomAttachment.toJson calls, so both directions share the two keys
 * below.
 */
package com.DraleRel.circle.chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        // Any exception, including malformed JSON, is swallowed. The result is null if the
        // exception came before a type was chosen, or otherwise the attachment as far as parseData
        // got.
        try {
            JSONObject object = new JSONObject(json);
            // A missing or non-numeric type reads as 0 and falls to the default branch, so parse
            // returns null. A missing data object reads as null, which fromJson skips, leaving a
            // default attachment of the chosen type.
            int type = object.optInt(KEY_TYPE);
            JSONObject data = object.optJSONObject(KEY_DATA);
            switch (type) {
                case 1:
                    attachment = new ReplyAttachment();
                    break;
                case 2:
                    attachment = new ShareActivityAttachment();
                    break;
                case 3:
                    attachment = new GiftAttachment();
                    break;
                case 4:
                    attachment = new GiftOpenedAttachment();
                    break;
                case 5:
                    attachment = new SystemMsgAttachment();
                    break;
                default:
                    break;
            }
            if(attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception ignored) {
        }

        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_DATA, data);
        } catch (JSONException e) {
            // When a put fails, the envelope is returned without the keys from that put onward.
            e.printStackTrace();
        }
        return object.toString();
    }
}
