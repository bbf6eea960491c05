package com.DraleRel.upload.token;

import com.DraleRel.remote.api.LoginApi;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.h;

/**
 * Token loader for video uploads.
 */
public class VideoUploadTokenLoader extends UploadTokenLoader {

    @Override
    public h<UploadTokenRemoteData> createObservable() {

        LoginApi.LoginService service = LoginApi.getInstance().getService();

        // Yields null instead of a request when LoginApi returns no service.
        return service == null ? null : service.getVideoUploadToken();
    }
}
