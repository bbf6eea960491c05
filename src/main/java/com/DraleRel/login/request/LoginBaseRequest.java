/*
 * Common base for the Facebook and Google login requests, fixing RemoteDataLoader's data type to
 * LoginRemoteData.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.remote.RemoteDataLoader;

public abstract class LoginBaseRequest extends RemoteDataLoader<LoginRemoteData> {

    private final String TAG = "LoginBaseRequest";

    public LoginBaseRequest() {
    }
}
