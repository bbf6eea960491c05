// Stand-in for the Aliyun Log Service Android SDK: the logs of one post, with a topic and a
// source, written as the Log Service's JSON: {"__topic__":..,"__source__":..,"__logs__":[{..},..]}.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {

    private String topic = "";
    private String source = "";
    private final List<Log> logs = new ArrayList<>();

    public LogGroup() {
    }

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        try {
            group.put("__source__", source);
            group.put("__topic__", topic);
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, Object> entry : log.GetContent().entrySet()) {
                    item.put(entry.getKey(), entry.getValue());
                }
                array.put(item);
            }
            group.put("__logs__", array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return group.toString();
    }
}
