/*
 * Token loader whose request comes from the login service's image upload-token call. If LoginApi
 * has no service yet, createObservable returns null instead of a request.
 */
package com.DraleRel.upload.token;

import com.DraleRel.login.api.LoginApi;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public class ImageUploadTokenLoader extends UploadTokenLoader {

    @Override
    public Observable<UploadTokenRemoteData> createObservable() {

        LoginApi.LoginService service = LoginApi.getInstance().getService();

        return service == null ? null : service.getImageUploadToken();
    }
}
