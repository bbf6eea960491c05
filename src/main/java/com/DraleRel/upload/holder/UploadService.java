package com.DraleRel.upload.holder;

/**
 * What an upload asks of the screen that started it: whether that screen is finished, in which case
 * the upload's result is no longer delivered.
 */
public interface UploadService {

    boolean isFinished();

}
