/*
 * Static helpers that read and write string, int, boolean and long values in one private
 * preferences file, opened again through the given Context on each call. Each save puts a single
 * key and calls commit(). Each load returns the stored value, or the supplied default when the key
 * is absent. A value must be read with the loader matching the type it was saved with.
 */
package com.evmelin.skins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    /**
     * Every method uses this one file, so keys of all types share one namespace, and saving an int
     * under a key that held a string replaces it.
     */
    private static final String MY_PREFERENCES = "myPreferences";

    public static void saveStringPrefs(String key, String value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key, value);
        // commit() writes synchronously before returning, so the calling thread waits for the disk
        // write.
        editor.commit();
    }

    public static void saveIntPrefs(String key, int value, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();


        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns default_value when the key is absent; a key holding another type throws
     * ClassCastException.
     */
    public static String loadStringPrefs(String key, String default_value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, default_value);
    }

    public static int loadIntPrefs(String key, int default_value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, default_value);
    }

    public static void saveBoolPrefs(String key, Boolean value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putBoolean takes a primitive, so the Boolean is unboxed and a null value throws
        // NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean loadBooleanPrefs(String key, boolean default_value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, default_value);
    }

    public static void saveLongPrefs(String key, Long value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Long is unboxed for putLong, so a null value throws NullPointerException.
        editor.putLong(key, value);
        editor.commit();
    }

    public static Long loadLongPrefs(String key, Long default_value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // default_value is unboxed for getLong, so a null default throws NullPointerException even
        // when the key exists, and the result is boxed again on return.
        return sharedPreferences.getLong(key, default_value);
    }

}
