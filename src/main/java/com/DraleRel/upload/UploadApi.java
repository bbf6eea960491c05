/*
 * Declares the upload calls: single-file uploads that report a URL or an error code through
 * UploadListener2, and a batch of paths reported through UploadListener.
 */
package com.DraleRel.upload;

import com.DraleRel.upload.holder.ServiceHolder;

import java.io.File;
import java.util.List;

public interface UploadApi {

    void upload(File file, UploadListener2 listener);

    void uploadInBackground(File file, UploadListener2 listener);

    void uploadWithHolder(File file, UploadListener2 listener, ServiceHolder holder);

    void uploadFiles(List<String> files, UploadListener listener);

}
