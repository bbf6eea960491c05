/*
 * Maps the stored language code to a Locale and writes that locale into resource configurations.
 * resolveLocale reads the code through LanguageStore. Code 0 uses the store's locale, 1 is
 * simplified Chinese, 3 is es-MX, 4 is pt-BR, and 2 or any other value is en-US. saveSelection
 * stores a code and then updates the application resources. applyLanguage changes the given
 * context's own resources. init records the system locale before applying anything.
 */
package com.DraleRel.author.mine.language.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.Locale;

/**
 * Multi language utils
 */

public class LanguageUtils {

    public LanguageUtils() {
    }

    public static String getLanguage(Context context) {
        Locale locale = LanguageUtils.resolveLocale(context);
        // Example: with code 4 stored, the result is "pt-BR".
        return locale == null ? "empty" : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getLanguageCode(Context context) {
        Locale locale = LanguageUtils.resolveLocale(context);
        // Example: with code 1 stored, the result is "zh".
        return locale == null ? "empty" : locale.getLanguage();
    }

    static Locale defaultLocale() {
        return new Locale("en", "US");
    }

    public static Locale getSelectedLocale(Context context) {
        return LanguageStore.getInstance(context).getLocale();
    }

    public static int getSelectedIndex(Context context) {
        return LanguageStore.getInstance(context).getSelected();
    }

    private static Locale resolveLocale(Context context) {
        // Example: a stored code of 7 falls to the default and gives en-US. A stored code of 0
        // gives the store's locale, which is en-US until syncLocaleFromSystem has run.
        int index = LanguageStore.getInstance(context).getSelected();
        Locale locale;
        switch (index) {
            case 0:
                locale = LanguageUtils.getSelectedLocale(context);
                break;
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                locale = new Locale("es", "MX");
                break;
            case 4:
                locale = new Locale("pt", "BR");
                break;
            case 2:
            default:
                locale = new Locale("en", "US");
        }

        return locale;
    }

    /**
     * Stores the code first, because updateLanguage resolves the locale from the stored value.
     */
    public static void saveSelection(Context context, int code) {
        LanguageStore.getInstance(context).setSelected(code);
        LanguageUtils.updateLanguage(context);
    }

    public static Context applyLanguage(Context context) {
        return applyLocale(context, resolveLocale(context));
    }

    /**
     * Applies the chosen locale again to the given context's resources, e.g. after a configuration
     * change reset them to the device locale.
     */
    public static void refreshLanguage(Context context) {
        applyLanguage(context);
    }

    private static Context applyLocale(Context context, Locale locale) {
        // Besides changing the given context's resources in place, this also sets the JVM default
        // locale. That is why the same context object is returned.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Unlike applyLanguage, this changes the application context's resources rather than the
     * passed context's own resources.
     */
    public static void updateLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = LanguageUtils.resolveLocale(context);
        config.locale = locale;
        // On API 24 and above, the single-locale list becomes both the default LocaleList and the
        // configuration's locales. Only on these versions is Locale.setDefault also called here.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }

        resources.updateConfiguration(config, dm);
    }

    /**
     * This must run before applyLocale or updateLanguage change the defaults. Otherwise it would
     * record the app's chosen locale instead of the system's, because both methods overwrite the
     * values read here.
     */
    public static void syncLocaleFromSystem(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        LogUtils.d("LocalManageUtil",locale.getLanguage());
        LanguageStore.getInstance(context).setLocale(locale);
    }

    public static void init(Context context) {
        // Order matters here. The system locale is captured first, then the chosen locale is
        // applied to the passed context, and then to the application resources.
        LanguageUtils.syncLocaleFromSystem(context);
        LanguageUtils.applyLanguage(context);
        LanguageUtils.updateLanguage(context);
    }
}
