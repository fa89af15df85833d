/*
 * Static helpers that open a named private SharedPreferences file through the application instance
 * and read or write single typed values. Each save opens an editor, puts one value and commits it
 * with apply, so every write is a separate edit. Reads return fixed defaults when a key is
 * missing.
 */
package com.ralbetor.data.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetor.RalbetorApplication;

@SuppressWarnings("ALL")
public class BaseSharedPreferences {
    /**
     * Requires the application instance to exist already; MODE_PRIVATE limits the file to this
     * app.
     */
    public static SharedPreferences getSharedPreferences(String preferencesName) {
        return RalbetorApplication.getInstance().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static void applyChanges(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveString(SharedPreferences preferences, String name, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        applyChanges(editor);
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveBoolean(SharedPreferences preferences, String name, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        applyChanges(editor);
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveInt(SharedPreferences preferences, String name, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        applyChanges(editor);
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveLong(SharedPreferences preferences, String name, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        applyChanges(editor);
    }

    /**
     * Missing keys yield "" here, and false, 0 and 0 in the getters below, so a stored zero or
     * false cannot be told apart from an absent key.
     */
    public static String getString(SharedPreferences preferences, String name) {
        return preferences.getString(name, "");
    }

    public static boolean getBoolean(SharedPreferences preferences, String name) {
        return preferences.getBoolean(name, false);
    }

    public static int getInt(SharedPreferences preferences, String name) {
        return preferences.getInt(name, 0);
    }

    public static long getLong(SharedPreferences preferences, String name) {
        return preferences.getLong(name, 0);
    }


}
