/*
 * Stores a language code in the default shared preferences and returns a context configured for
 * it. onAttach reads the stored code, falling back to the given default, and passes it to
 * setLocale. setLocale saves the code again, sets the JVM default locale and builds a context from
 * a copy of the configuration with that locale.
 */
package com.gartavik.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language and gives contexts whose resources speak it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return setLocale(context, preferences.getString(SELECTED_LANGUAGE, defaultLanguage));
    }

    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The passed context is left unchanged; only the returned context loads resources in the
        // new language.
        return context.createConfigurationContext(configuration);
    }
}
