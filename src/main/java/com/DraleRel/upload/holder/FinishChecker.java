package com.DraleRel.upload.holder;

/**
 * An UploadService that only answers whether its screen is finished.
 */
public interface FinishChecker extends UploadService {

    @Override
    boolean isFinished();

}
