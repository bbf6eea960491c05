/*
 * Subscribes or unsubscribes this device to a Firebase Cloud Messaging topic whose name is built
 * from the current language code.
 */
package com.DraleRel.fcm;

import android.content.Context;

import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessaging;

public class LangTopicSubscriber {
    private static String getCurrentLangTopic(Context context) {
        // The topic is recomputed on every call, so unsubscribe must run while the old language is
        // still current, or it leaves a different topic than the one joined; for example, code
        // "en" gives "allUser-en".
        return "allUser-" + LanguageUtils.getLanguageCode(context);
    }

    public static void unsubscribeCurrentLangTopic2(Context context) {
        String currentLangTopic = getCurrentLangTopic(context);
        LogUtils.d("FcmTopic", "unsubscribeCurrentLangTopic() called with: currentLangTopic = [" + currentLangTopic + "]");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(currentLangTopic);
    }

    public static void subscribeCurrentLangTopic2(Context context) {
        String currentLangTopic = getCurrentLangTopic(context);
        LogUtils.d("FcmTopic", "subscribeCurrentLangTopic() called with: currentLangTopic = [" + currentLangTopic + "]");


        FirebaseMessaging.getInstance().subscribeToTopic(currentLangTopic);
    }
}
