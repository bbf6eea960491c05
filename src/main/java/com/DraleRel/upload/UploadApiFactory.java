/*
 * Supplies the UploadApi implementation by returning a new DefaultUploadApi on each create call.
 */
package com.DraleRel.upload;

import com.DraleRel.upload.impl.DefaultUploadApi;

public class UploadApiFactory {

    public static UploadApi create() {
        return new DefaultUploadApi();
    }

}
