/*
 * Sends the gift-opening requests through the main API. requestData reports each response to the
 * single listener stored by setListener.
 */
package com.DraleRel.circle.chat.gift.open;

import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;

public class OpenGiftModel extends BaseRemoteRepository implements OpenGiftContract.OpenGiftDataSource {

    /**
     * Shared by both requests. If nothing has been set yet, null is passed to requestData.
     */
    private ResponseCallback2<OpenGiftData> listener;

    @Override
    public void setListener(ResponseCallback2<OpenGiftData> listener) {
        this.listener = listener;
    }

    @Override
    public void requestOpenGift(int giftId, String uuid) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // When getApi returns null, no request is made and the listener is never called.
        if (api != null) {
            requestData(api.grabRedPacket(giftId, uuid), listener);
        }
    }

    @Override
    public void requestGrab(int giftId, String uuid) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.grabPersonalRedPacket(giftId, uuid), listener);
        }
    }
}
