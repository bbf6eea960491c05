// Stand-in for the NetEase IM SDK: login and logout (an account and a token must be given; a new account is made
// on its first login, and after the login callback the data sync reports BEGIN_SYNC then SYNC_COMPLETED), the
// profiles of known accounts, and the logged-in account's black list.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

final class AccountServiceImpl implements AuthService, AuthServiceObserver, UserService, FriendService {

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        synchronized (StandInServer.LOCK) {
            StandInFuture<LoginInfo> future = new StandInFuture<>();
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                StandInServer.status = StatusCode.PWD_ERROR;
                return future.finish(ResponseCode.RES_EUIDPASS, null);
            }
            String account = info.getAccount();
            // NetEase's real login fails with code 302 for an account its server does not know.
            // This stub instead registers any unknown account here, with the other three values
            // null, so every login with a non-empty account and token succeeds.
            if (!StandInServer.users.containsKey(account)) {
                StandInServer.users.put(account, new StandInServer.UserInfo(account, null, null, null));
            }
            StandInServer.account = account;
            StandInServer.chattingId = null;
            StandInServer.status = StatusCode.LOGINED;
            return future.then(new Runnable() {
                @Override
                public void run() {
                    StandInServer.emit(StandInServer.SYNC, LoginSyncStatus.BEGIN_SYNC);
                    StandInServer.emit(StandInServer.SYNC, LoginSyncStatus.SYNC_COMPLETED);
                }
            }).finish(ResponseCode.RES_SUCCESS, info);
        }
    }

    @Override
    public void logout() {
        synchronized (StandInServer.LOCK) {
            StandInServer.account = null;
            StandInServer.chattingId = null;
            StandInServer.status = StatusCode.UNLOGIN;
        }
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        StandInServer.observe(StandInServer.SYNC, observer, register);
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (StandInServer.LOCK) {
            return StandInServer.users.get(account);
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        synchronized (StandInServer.LOCK) {
            List<NimUserInfo> result = new ArrayList<>();
            if (accounts != null) {
                for (String account : accounts) {
                    NimUserInfo user = StandInServer.users.get(account);
                    if (user != null) {
                        result.add(user);
                    }
                }
            }
            return new StandInFuture<List<NimUserInfo>>().finish(ResponseCode.RES_SUCCESS, result);
        }
    }

    @Override
    public boolean isInBlackList(String account) {
        synchronized (StandInServer.LOCK) {
            return StandInServer.account != null && StandInServer.blackList(StandInServer.account).contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return changeBlackList(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return changeBlackList(account, false);
    }

    private InvocationFuture<Void> changeBlackList(String account, boolean add) {
        synchronized (StandInServer.LOCK) {
            if (StandInServer.account == null) {
                return new StandInFuture<Void>().finish(ResponseCode.RES_EXCEPTION, null);
            }
            if (TextUtils.isEmpty(account)) {
                return new StandInFuture<Void>().finish(ResponseCode.RES_EPARAM, null);
            }
            if (add) {
                StandInServer.blackList(StandInServer.account).add(account);
            } else {
                StandInServer.blackList(StandInServer.account).remove(account);
            }
            return new StandInFuture<Void>().finish(ResponseCode.RES_SUCCESS, null);
        }
    }
}
