// Stand-in for the NetEase IM SDK: profiles of the accounts the in-memory server knows (made on an account's first
// login; name and avatar as the app's server set them through StandInServer.putUser).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** the cached profile, or null */
    NimUserInfo getUserInfo(String account);

    /** the profiles of those accounts that exist */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
