/*
 * A process-wide UploadApi that forwards each call to a delegate, which UploadApiFactory creates
 * once when the singleton is built. getInstance uses double-checked locking on the class object.
 * The field is volatile, so threads that call it at the same time on first use share a single
 * manager.
 */
package com.DraleRel.upload;

import com.DraleRel.upload.holder.ServiceHolder;

import java.io.File;
import java.util.List;

public class UploadManager implements UploadApi {

    private static volatile UploadManager instance;

    private UploadApi delegate;

    private UploadManager() {
        delegate = UploadApiFactory.create();
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void upload(File file, UploadListener2 listener) {
        // The constructor is the only place that sets the delegate. This check therefore only
        // matters if the factory returned null, and then the call does nothing and the listener is
        // never called.
        if (delegate != null) {
            delegate.upload(file, listener);
        }
    }

    @Override
    public void uploadInBackground(File file, UploadListener2 listener) {
        if (delegate != null) {
            delegate.uploadInBackground(file, listener);
        }
    }

    @Override
    public void uploadWithHolder(File file, UploadListener2 listener, ServiceHolder holder) {
        if (delegate != null) {
            delegate.uploadWithHolder(file, listener, holder);
        }
    }

    @Override
    public void uploadFiles(List<String> files, UploadListener listener) {
        if (delegate != null) {
            delegate.uploadFiles(files, listener);
        }
    }

}
