// Stand-in for the NetEase IM SDK: observers of the login; after a login the data sync reports BEGIN_SYNC then SYNC_COMPLETED.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

public interface AuthServiceObserver {
    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);
}
