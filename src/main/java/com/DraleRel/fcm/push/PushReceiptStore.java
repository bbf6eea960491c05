/*
 * Remembers which push ids have been shown, as one string in which each id is followed by "|||".
 * markReceived appends an id and writes the result to two stores, while isReceived reads only the
 * PrefUtils copy in "PUSH_SP_FILE".
 */
package com.DraleRel.fcm.push;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.fcm.local.LocalPrefKeys;
import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.PrefUtils;

public class PushReceiptStore {
    public static boolean isReceived(String push_id) {
        boolean error = TextUtils.isEmpty(push_id);
        String received_push_ids_key = LocalPrefKeys.getKey("received_push_ids_key");
        String receivedIds = PrefUtils.get("PUSH_SP_FILE", AppContextHolder.getApplicationContextSafe(), received_push_ids_key, "");
        // an empty id counts as already received
        return !TextUtils.isEmpty(receivedIds) && ("|||" + receivedIds).contains("|||" + push_id + "|||") || error;
    }

    public static void markReceived(String push_id) {
        if (TextUtils.isEmpty(push_id)) return;
        Context context = AppContextHolder.getApplicationContextSafe();
        String spKey = LocalPrefKeys.getKey("received_push_ids_key");
        // The base string comes from the PreferenceHelper copy under the raw key, not from the
        // PrefUtils copy that isReceived reads; entries are only ever appended, never removed.
        String receivedIds = PreferenceHelper.getInstance(context).getStringOrDefault("received_push_ids_key", "")
                + push_id + "|||";
        PreferenceHelper.getInstance(context).putString("received_push_ids_key", receivedIds);
        PrefUtils.put("PUSH_SP_FILE", context, spKey, receivedIds);
    }
}
