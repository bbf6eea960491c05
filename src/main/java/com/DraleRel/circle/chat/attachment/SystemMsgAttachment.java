/*
 * Converts a system card's four string fields to and from JSON for the CustomAttachment base,
 * which is given type 5. parseData fills the fields from a received object and packData writes
 * them back under the same four keys, so the two stay symmetric.
 */
package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system message card, stored under type code 5: sender name, title, an optional button text and
 * the deep link the card opens.
 */
public class SystemMsgAttachment extends CustomAttachment {

    private static final String NAME = "name";
    private static final String TITLE = "title";
    private static final String BTN_TXT = "btn_txt";
    private static final String SCHEME = "scheme";

    private String name;
    private String title;
    private String btnTxt;
    private String scheme;

    public SystemMsgAttachment() {
        super(5);
    }

    @Override
    protected void parseData(JSONObject data) {
        // optString returns an empty string for a missing key, so a parsed card has no null
        // fields; a card without a button text reads as "".
        name = data.optString(NAME);
        title = data.optString(TITLE);
        btnTxt = data.optString(BTN_TXT);
        scheme = data.optString(SCHEME);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        // put with a null value removes the key, so unset fields are left out of the packed JSON;
        // a failure is only logged, and whatever was put so far is returned.
        try {
            jsonObject.put(NAME, name);
            jsonObject.put(TITLE, title);
            jsonObject.put(BTN_TXT, btnTxt);
            jsonObject.put(SCHEME, scheme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getScheme() {
        return scheme;
    }
}
