// Stand-in for the Aliyun Log Service Android SDK: one log, a set of key/value contents; its
// "__time__" is the time it was made, in seconds.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, Object> content = new LinkedHashMap<>();

    public Log() {
        content.put("__time__", System.currentTimeMillis() / 1000);
    }

    public void PutContent(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        content.put(key, value != null ? value : "");
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
