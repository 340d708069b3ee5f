package com.privilin.countryradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "play" preferences: the stored app version and the programme on air.
 */
public class PlaySharedpreferences {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("play", Context.MODE_PRIVATE);
    }

    /** Stores an Integer as an int and anything else as a String. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Reads the value as the default's type. */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return preferences(context).getInt(key, (Integer) defaultValue);
        }
        return preferences(context).getString(key, (String) defaultValue);
    }

    public static void setPlayTitle(Context context, String key, String title) {
        put(context, key, title);
    }

    public static void setPlayTime(Context context, String key, String time) {
        put(context, key, time);
    }
}
