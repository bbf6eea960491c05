// Stand-in for the NetEase IM SDK: the client's login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, PWD_ERROR
}
