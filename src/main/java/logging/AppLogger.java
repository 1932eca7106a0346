/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLogger {

    private static final String TAG = "IPTVPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
