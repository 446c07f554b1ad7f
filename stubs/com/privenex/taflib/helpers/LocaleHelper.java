// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Parses "en", "pt-BR" or "pt_BR" into a Locale. */
    static Locale toLocale(String language) {
        String[] parts = language.trim().split("[-_]");
        if (parts.length >= 2 && !parts[1].isEmpty()) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }
}
