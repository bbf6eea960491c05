/*
 * Sends two feed-class requests through the shared main API: one fetches the available classes,
 * and the other submits the chosen class ids for this device. Each method returns false without
 * sending when no API instance exists, and true once requestData has taken the call, which
 * delivers the result to the listener.
 */
package com.DraleRel.splash.feed;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.splash.bean.FeedClassYouLikeRemote;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

public class FeedClassLoader extends BaseRemoteRepository {

    public boolean loadFeedClasses(ActionCallback<FeedClassYouLikeRemote> listener) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        requestData(mainApi.getM2Classes(), listener);
        return true;
    }

    public boolean loadFeedClasses(String classes, ActionCallback<LemonRemoteData> listener) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        // The device key from DeviceIdProvider ties the submitted ids to this device.
        requestData(mainApi.addM2ClassIds(DeviceIdProvider.getInstance().getDeviceKey(), classes), listener);
        return true;
    }
}
