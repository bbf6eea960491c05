/*
 * Callback for one upload's result: a URL on success, or an integer code and a message on failure.
 */
package com.DraleRel.upload;

public interface UploadListener2 {

    void onSuccess(String url);

    void onFailure(int code, String msg);

}
