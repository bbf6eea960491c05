/*
 * Holds the fields of a post to publish and turns them into a string-keyed request map. toMap
 * picks which keys to send from publishType: image and gif posts send the joined sources and hash,
 * video also adds duration and size, link posts send base64url, and any other type sends only the
 * type name none. topic_id and text are added for every type.
 */
package com.DraleRel.publish.bean;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.RandomUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishParam implements Serializable {

    private static final long serialVersionUID = 8490286517701009033L;
    public String topic_id;
    /**
     * Read by toMap: 1 pics, 2 gif, 3 video, 4 link; 0 or any other value maps to none.
     */
    public int    publishType;
    public List<String> src;
    public String text;
    public long   duration;
    public long   size;
    public String hash_value;
    public String base64url;
    private final int type_none  = 0;

    private final int type_pic   = 1;

    private final int type_gif   = 2;

    private final int type_video = 3;

    private final int type_video_link = 4;

    private String TAG = PublishParam.class.getSimpleName();

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("topic_id", RandomUtils.toParam(topic_id));
        // For example publishType 3 with src [a, "", b] yields publishType video, src "a,b", plus
        // duration, size and hash_value.
        switch (publishType) {
            case type_pic:
                map.put("publishType", "pics");
                map.put("src", getPicSrc(src));
                map.put("hash_value", hash_value);
                break;
            case type_gif:
                map.put("publishType", "gif");
                map.put("src", getPicSrc(src));
                map.put("hash_value", hash_value);
                break;
            case type_video:
                map.put("publishType", "video");
                map.put("src", getPicSrc(src));
                map.put("duration", duration);
                map.put("size", size);
                map.put("hash_value", hash_value);
                break;
            case type_video_link:
                map.put("publishType", "link");
                map.put("base64url", RandomUtils.toParam(base64url));
                break;
            case type_none:
            default:
                map.put("publishType", "none");
                break;
        }
        map.put("text", RandomUtils.toParam(text));
        return map;
    }

    // Joins the non-empty entries with commas
    private String getPicSrc(List<String> strings) {
        StringBuilder sb = new StringBuilder();
        if (strings != null && strings.size() > 0) {
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    sb.append(str + ",");
                }
            }
            String result = sb.toString();
            LogUtils.d(TAG, "getPicSrc() called with: strings = [" + strings + "]");
            // Drops the trailing comma; the length check skips this when every entry was empty,
            // where substring would otherwise be asked for an end index of -1.
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }
            LogUtils.d(TAG, "getPicSrc() called with: strings = [" + strings + "]");
            return result;
        }
        // Null or empty input returns an empty string.
        return sb.toString();
    }
}
