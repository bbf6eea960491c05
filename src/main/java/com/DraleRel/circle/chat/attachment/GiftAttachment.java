package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red bag posted in a chat, stored under type code 3: the greeting, the red bag's server id and
 * uuid (used to open it), its gift type (1 is a sent red bag; MessageAdapter shows any other type
 * as an opened notice) and whether it went to one user rather than a group.
 */
public class GiftAttachment extends CustomAttachment {

    private static final String MESSAGE = "message";
    private static final String ID = "id";
    private static final String UUID = "uuid";
    private static final String GIFT_TYPE = "gift_type";
    private static final String IS_P2P = "is_p2p";

    private String message;
    private int id;
    private String uuid;
    private int giftType;
    private boolean p2pGift;

    public GiftAttachment() {
        super(3);
    }

    public GiftAttachment(String message, int id, String uuid, int giftType, boolean p2pGift) {
        this();
        this.message = message;
        this.id = id;
        this.uuid = uuid;
        this.giftType = giftType;
        this.p2pGift = p2pGift;
    }

    @Override
    protected void parseData(JSONObject data) {
        message = data.optString(MESSAGE);
        id = data.optInt(ID);
        uuid = data.optString(UUID);
        giftType = data.optInt(GIFT_TYPE);
        p2pGift = data.optBoolean(IS_P2P);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MESSAGE, message);
            jsonObject.put(ID, id);
            jsonObject.put(UUID, uuid);
            jsonObject.put(GIFT_TYPE, giftType);
            jsonObject.put(IS_P2P, p2pGift);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getGiftType() {
        return giftType;
    }

    public boolean isP2PGift() {
        return p2pGift;
    }
}
