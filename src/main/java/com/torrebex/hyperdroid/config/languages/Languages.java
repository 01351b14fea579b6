/*
 * Stores the user's chosen interface language in private "SettingsPrefs" preferences under
 * "language_key" and maps it to and from positions in two parallel arrays of codes and display
 * names. getLangPosition turns the stored code into an index, getLangFromPosition turns an index
 * back into a code for saveLanguageCode, and setAppLanguage builds a context whose resources use
 * that language.
 */
package com.torrebex.hyperdroid.config.languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class Languages {

    public static final String LANG_DEFAULT = "default";
    public static final String ENGLISH = "en";

    /**
     * Index i here must match index i of LANGUAGES_STRINGS, because both arrays share one set of
     * positions.
     */
    public static final String[] LANGUAGES_CODES = {
            Language.ENGLISH.getCode(),
            Language.PORTUGUESE_BRAZILIAN.getCode(),
            Language.HINDI.getCode(),
            Language.RUSSIAN.getCode(),
            Language.INDONESIAN.getCode(),
            Language.VIETNAMESE.getCode()
    };
    public static final String[] LANGUAGES_STRINGS = {
            Language.ENGLISH.getName(),
            Language.PORTUGUESE_BRAZILIAN.getName(),
            Language.HINDI.getName(),
            Language.RUSSIAN.getName(),
            Language.INDONESIAN.getName(),
            Language.VIETNAMESE.getName()
    };

    // Setters + Getters
    public static void saveLanguageCode(Context context, String langCode) {
        SharedPreferences prefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putString("language_key", langCode);
        mEditor.apply();
    }

    public static String getLanguageCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);

        return prefs.getString("language_key", LANG_DEFAULT);
    }

    // Device Language
    public static String getDeviceLangCode() {
        Resources deviceRes = Resources.getSystem();
        Configuration deviceConf = deviceRes.getConfiguration();

        // From API 24 the configuration holds a list of locales, whose first entry is the device's
        // top choice; older versions expose only a single locale.
        Locale deviceLocal = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? deviceConf.getLocales().get(0) : deviceConf.locale);
        return deviceLocal.getLanguage();
    }

    public static int getLangPosition(Context context) {
        // data only from presets
        String langCode = getLanguageCode(context);

        // cycle and get position of item by language code
        int position = 0;
        // A stored "default" or any code not in the list matches nothing, so position stays 0, the
        // first entry.
        for (int i = 0; i < LANGUAGES_CODES.length; i++) {
            if (LANGUAGES_CODES[i].equals(langCode)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static String getLangFromPosition(int pos) {
        // data only from presets
        if (pos < 0 || pos >= LANGUAGES_CODES.length)
            return ENGLISH;
        return LANGUAGES_CODES[pos];
    }

    // Global Helpers
    public static Context setAppLanguage(Context context, String language) {
        // Only the language changes and the current default country is kept, so "ru" on an en-US
        // device gives ru-US.
        Locale locale = new Locale(language, Locale.getDefault().getCountry());
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        // Callers must use the returned context to get resources in the new language.
        return context.createConfigurationContext(configuration);
    }
}
