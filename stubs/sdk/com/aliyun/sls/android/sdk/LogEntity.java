// Stand-in for the Aliyun Log Service Android SDK: a row of the SDK's local log database
// (SLSDatabaseManager): a JSON text with its endpoint, project, log store and time.
package com.aliyun.sls.android.sdk;

public class LogEntity {

    private Long id;
    private String endPoint;
    private String project;
    private String store;
    private String jsonString;
    private Long timestamp;

    public LogEntity() {
    }

    public LogEntity(Long id, String endPoint, String project, String store, String jsonString, Long timestamp) {
        this.id = id;
        this.endPoint = endPoint;
        this.project = project;
        this.store = store;
        this.jsonString = jsonString;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
