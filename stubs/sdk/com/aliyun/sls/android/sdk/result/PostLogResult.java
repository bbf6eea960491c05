// Stand-in for the Aliyun Log Service Android SDK: the server's answer to a successful post.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {

    private final int statusCode;
    private final String requestId;

    public PostLogResult(int statusCode, String requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
