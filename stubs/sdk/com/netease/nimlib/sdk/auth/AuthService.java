// Stand-in for the NetEase IM SDK: login and logout of the IM account (the stand-in's in-memory server checks account and token are given).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
