// Stand-in for the NetEase IM SDK: a file attachment: local path, size, display name, and the URL it has once sent (the stand-in's
// upload leaves the file where it is and gives its file:// URL).
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.sdk.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private String path;
    private long size;
    private String url;
    private String displayName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** the thumbnail file, when one has been written; else null */
    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return thumb != null && new File(thumb).exists() ? thumb : null;
    }

    /** where the thumbnail of this file is (to be) kept in the SDK's storage folder */
    public String getThumbPathForSave() {
        String key = !TextUtils.isEmpty(url) ? url : path;
        File dir = StandInServer.storageDir("thumb");
        if (key == null || dir == null) {
            return null;
        }
        return new File(dir, Integer.toHexString(key.hashCode()) + ".jpg").getAbsolutePath();
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send) {
                json.put("path", path);
            }
            json.put("size", size);
            json.put("url", url);
            json.put("name", displayName);
            putExtra(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    void putExtra(JSONObject json) throws JSONException {
    }
}
