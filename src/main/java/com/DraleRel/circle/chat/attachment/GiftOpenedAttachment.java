package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a red bag was opened, stored under type code 4: which red bag (id and uuid), who sent
 * it and who opened it (IM accounts), whether it was a one-to-one red bag and whether this opening
 * took the last part.
 */
public class GiftOpenedAttachment extends CustomAttachment {

    private static final String GIFT_ID = "gift_id";
    private static final String GIFT_UUID = "gift_uuid";
    private static final String SEND_ACCOUNT = "send_account";
    private static final String OPEN_ACCOUNT = "open_account";
    private static final String IS_P2P = "is_p2p";
    private static final String TAKEN = "taken";

    private int giftId;
    private String giftUuid;
    private String sendAccount;
    private String openAccount;
    private boolean p2pGift;
    private boolean taken;

    public GiftOpenedAttachment() {
        super(4);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftId = data.optInt(GIFT_ID);
        giftUuid = data.optString(GIFT_UUID);
        sendAccount = data.optString(SEND_ACCOUNT);
        openAccount = data.optString(OPEN_ACCOUNT);
        p2pGift = data.optBoolean(IS_P2P);
        taken = data.optBoolean(TAKEN);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(GIFT_ID, giftId);
            jsonObject.put(GIFT_UUID, giftUuid);
            jsonObject.put(SEND_ACCOUNT, sendAccount);
            jsonObject.put(OPEN_ACCOUNT, openAccount);
            jsonObject.put(IS_P2P, p2pGift);
            jsonObject.put(TAKEN, taken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftUuid() {
        return giftUuid;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public boolean isP2PGift() {
        return p2pGift;
    }

    public boolean isTaken() {
        return taken;
    }
}
