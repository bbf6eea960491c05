/*
 * Uploads the device key together with an encoded form of the given string through the main API's
 * uploadM2Info call, and ignores the response.
 */
package com.DraleRel.fcm.remote;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.RandomUtils;

public class RemoteDataSyncer extends BaseRemoteRepository {
    public void sync(String magic) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // With no API available, the method returns quietly and nothing is sent.
        if (api == null) {
            return;
        }

        // The input goes through RandomUtils.encode before sending, and the third argument is
        // always the fixed string "0".
        String encrypt = RandomUtils.encode(magic);
        String unencrypted = "0";
        requestData(api.uploadM2Info(DeviceIdProvider.getInstance().getDeviceKey(), encrypt, unencrypted), new ResponseCallback<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData response, RequestInfo requestInfo) {

            }
        });
    }
}
