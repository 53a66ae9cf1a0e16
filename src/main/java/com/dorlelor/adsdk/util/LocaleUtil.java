/*
 * Both getters go through getLocale, so country and language come from the same Locale. Either can
 * be "" when the locale lacks it; a language-only "en" locale, for example, has country "".
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The locale of the context's configuration.
 */
public class LocaleUtil {

    /** The country code, e.g. "US". */
    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    /** The language code, e.g. "en". */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a LocaleList and the first locale is used; earlier
        // versions read the deprecated single locale field.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
        // Falls back to the JVM default when the configuration holds none.
        return locale != null ? locale : Locale.getDefault();
    }
}
