/*
 * Models a remote gift response: data holds a GiftData with coin and count fields, a status, a
 * UserInfo and a list of OpenGiftUser rows. dataIsValid adds null checks so callers can read
 * data.user and data.lists directly.
 */
package com.DraleRel.circle.chat.gift.open.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class OpenGiftData extends LemonRemoteData {

    /**
     * Possible values for GiftData.status.
     */
    public static final int STATUS_GRABBING = 0;
    public static final int STATUS_TAKEN = 1;
    public static final int STATUS_EXPIRED = 2;

    public GiftData data;

    public class GiftData implements Serializable{
        public int grabCoin;
        public int coin;
        public int number;
        public int grab;
        public int status;
        public UserInfo user;
        public List<OpenGiftUser> lists;
    }

    public class UserInfo implements Serializable{
        public String avatar;
        public String name;
        public String id;
    }

    /**
     * Each entry is a ListItem so it can be handed straight to OpenGiftAdapter.
     */
    public class OpenGiftUser implements ListItem, Serializable{
        public UserInfo user;
        public long time;
        public int coin;
    }

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();

        // Valid only when the base check passes and data, data.lists and data.user are all
        // non-null; an empty list still counts as valid.
        isValid = isValid && data != null && data.lists != null && data.user != null;
        return isValid;
    }
}
