/*
 * Groups the three roles of the open-gift screen: the view receives a loaded gift or an empty
 * state, the presenter takes the view and the argument bundle, and the data source reports every
 * result to one listener.
 */
package com.DraleRel.circle.chat.gift.open;

import android.os.Bundle;

import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;

public class OpenGiftContract {

    public interface OpenGiftView {

        void showGift(OpenGiftData.GiftData giftData);

        void showEmpty();

    }

    public interface OpenGiftPresenter {

        void attachView(OpenGiftView view);

        void loadGift(Bundle bundle);

    }

    public interface OpenGiftDataSource {

        void setListener(ResponseCallback2<OpenGiftData> listener);

        void requestOpenGift(int giftId, String giftUuid);

        void requestGrab(int giftId, String giftUuid);

    }

}
