/*
 * Carries a shared activity inside a chat message under type code 2, flattening a
 * CircleActivityItem into one JSON object and rebuilding it on receipt. Common keys hold the id,
 * type, title, URL, cover and login flag. The activity type then selects extra keys: player count
 * and avatar list for "vote", award coin and ratio for "guess", and none for any other type.
 * parseData and packData mirror each other, so a key added to one side must be added to the other.
 */
package com.DraleRel.circle.chat.attachment;

import com.DraleRel.circle.activities.data.CircleActivityItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivityAttachment extends CustomAttachment {

    /**
     * Key names are the wire format read by both sender and receiver; renaming one breaks parsing
     * of messages written with the old name.
     */
    private static final String ACTIVITY_ID = "activity_id";
    private static final String ACTIVITY_TYPE = "activity_type";
    private static final String ACTIVITY_TITLE = "activity_title";
    private static final String ACTIVITY_URL = "activity_url";
    private static final String ACTIVITY_COVER = "activity_cover";

    private static final String PLAYER_COUNT = "player_count";
    private static final String PLAYER_AVATAR = "player_avatar";

    /**
     * The award's coin value travels under this key.
     */
    private static final String AWARD_ICON = "award_icon";
    private static final String AWARD_RATIO = "award_ratio";

    private static final String NEED_LOGIN = "need_login";

    /**
     * Null until set by the item constructor or by parseData; while it is null, packData writes an
     * empty object.
     */
    private CircleActivityItem shareItem;

    /**
     * Type code 2 matches the parser's case for this class; the parser uses this constructor and
     * then fills shareItem through fromJson.
     */
    public ShareActivityAttachment() {
        super(2);
    }

    public ShareActivityAttachment(CircleActivityItem item) {
        this();
        shareItem = item;
    }

    @Override
    protected void parseData(JSONObject data) {
        if(data != null) {
            // Each parse builds a new item, so a reused attachment never keeps fields from earlier
            // data.
            shareItem = new CircleActivityItem();
            shareItem.type = data.optString(ACTIVITY_TYPE);

            // ActivityInfo, User and Award are inner classes, so they are created through the item
            // instance.
            shareItem.info = shareItem.new ActivityInfo();
            shareItem.info.id = data.optInt(ACTIVITY_ID);
            shareItem.info.title = data.optString(ACTIVITY_TITLE);
            shareItem.info.cover = data.optString(ACTIVITY_COVER);
            shareItem.info.act_url = data.optString(ACTIVITY_URL);
            shareItem.info.needLogin = data.optBoolean(NEED_LOGIN);

            switch (shareItem.type) {
                case "vote":
                    shareItem.info.users = shareItem.new User();
                    shareItem.info.users.total = data.optInt(PLAYER_COUNT);
                    JSONArray playerAvatars = data.optJSONArray(PLAYER_AVATAR);
                    // Without an avatar array the covers list is left unset; with one, each entry
                    // is read as a string in order.
                    if(playerAvatars != null) {
                        ArrayList<String> playerList = new ArrayList<>(playerAvatars.length());
                        for (int i = 0, l = playerAvatars.length(); i < l; i ++) {
                            playerList.add(playerAvatars.optString(i));
                        }
                        shareItem.info.users.covers = playerList;
                    }
                    break;
                case "guess":
                    shareItem.info.award = shareItem.new Award();
                    shareItem.info.award.coin = data.optInt(AWARD_ICON);
                    shareItem.info.award.ratio = data.optInt(AWARD_RATIO);
                    break;
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        // Nothing is written unless both the item and its info exist. The receiver then gets {},
        // which parseData turns into an item with empty strings, zeros and no extra section.
        if(shareItem != null && shareItem.info != null) {
            try {
                jsonObject.put(ACTIVITY_ID, shareItem.info.id);
                jsonObject.put(ACTIVITY_TITLE, shareItem.info.title);
                jsonObject.put(ACTIVITY_COVER, shareItem.info.cover);
                jsonObject.put(ACTIVITY_TYPE, shareItem.type);
                jsonObject.put(ACTIVITY_URL, shareItem.info.act_url);
                jsonObject.put(NEED_LOGIN, shareItem.info.needLogin);
                // Extra keys follow the same type switch as parseData; the vote branch reads users
                // and its covers, and the guess branch reads award.
                switch (shareItem.type) {
                    case "vote":
                        jsonObject.put(PLAYER_COUNT, shareItem.info.users.total);
                        JSONArray players = new JSONArray();
                        for (String avatar: shareItem.info.users.covers) {
                            players.put(avatar);
                        }
                        jsonObject.put(PLAYER_AVATAR, players);
                        break;
                    case "guess":
                        jsonObject.put(AWARD_ICON, shareItem.info.award.coin);
                        jsonObject.put(AWARD_RATIO, shareItem.info.award.ratio);
                        break;
                }
            } catch (JSONException e) {
                // A failing put leaves the object holding only the keys written before it.
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public CircleActivityItem getShareItem() {
        return shareItem;
    }
}
