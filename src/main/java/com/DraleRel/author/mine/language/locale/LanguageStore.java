/*
 * Keeps the selected language code in private SharedPreferences and holds an in-memory locale that
 * is set from outside. getInstance creates a single shared instance lazily. It uses double-checked
 * locking on a volatile field, so racing first callers still get one object.
 */
package com.DraleRel.author.mine.language.locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageStore {
    private final String prefName = "language_setting";
    private final String keyLanguage = "language_select";
    private static volatile LanguageStore instance;
    private final SharedPreferences prefs;
    private Locale locale;

    public LanguageStore(Context context) {
        // The locale is en-US until setLocale is called, which LanguageUtils.syncLocaleFromSystem
        // does.
        this.locale = LanguageUtils.defaultLocale();
        this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void setSelected(int seletcedCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyLanguage, seletcedCode);
        // commit writes before returning, and the new value is what the next getSelected reads.
        editor.commit();
    }

    public int getSelected() {
        // the default selection depends on the app's base language
        String appLanguage = "pt";
        int code;
        switch (appLanguage) {
            case "en":
                code = prefs.getInt(keyLanguage, 2);
                break;
            case "es":
                code = prefs.getInt(keyLanguage, 3);
                break;
            case "zh":
                code = prefs.getInt(keyLanguage, 1);
                break;
            case "pt":
                code = prefs.getInt(keyLanguage, 4);
                break;
            default:
                code = prefs.getInt(keyLanguage, 2);
                break;
        }
        return code;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Only the context from the first call is used to open the preferences. Contexts passed on
     * later calls are ignored.
     */
    public static LanguageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LanguageStore.class) {
                if (instance == null) {
                    instance = new LanguageStore(context);
                }
            }
        }

        return instance;
    }
}
