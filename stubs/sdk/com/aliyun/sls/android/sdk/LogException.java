// Stand-in for the Aliyun Log Service Android SDK: an error of a log request, with the server's
// (or "LogClientError" for local failures) error code and message.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorCode;
    private final String requestId;

    public LogException(String code, String message, String requestId) {
        super(message);
        this.errorCode = code;
        this.requestId = requestId;
    }

    public LogException(String code, String message, Throwable cause, String requestId) {
        super(message, cause);
        this.errorCode = code;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getRequestId() {
        return requestId;
    }
}
