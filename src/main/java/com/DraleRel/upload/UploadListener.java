package com.DraleRel.upload;

import java.util.List;

/**
 * Result callback of UploadApi.uploadFiles: either the URLs of all files, in the order given, or
 * the local paths that failed and those that went up.
 */
public interface UploadListener {

    void onSuccess(List<String> urls);

    void onFailure(List<String> failedPaths, List<String> successPaths);

}
