/*
 * Stores a string list as one JSON array string under the fixed key, so each list needs its own
 * preferences file.
 */
package utils;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

/**
 * Keeps a list of names (hidden groups, favourite channels) in a SharedPreferences of its own.
 */
public class ChannelListUtils {

    private static final String KEY = "list";

    public static void saveList(List<String> list, SharedPreferences preferences) {
        preferences.edit().putString(KEY, new JSONArray(list).toString()).apply();
    }

    public static List<String> loadList(SharedPreferences preferences) {
        List<String> list = new ArrayList<>();
        try {
            // When nothing has been saved yet, "[]" reads as an empty list. An unreadable value is
            // logged and also gives an empty list, since the parse fails before any item is added.
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            AppLogger.log("unreadable list: " + e);
        }
        return list;
    }
}
