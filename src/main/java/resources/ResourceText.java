/*
 * Looks up string resources through the static application instance and throws
 * NullPointerException if that instance is still null.
 */
package resources;

import com.gardario.InfaApplication;

/**
 * Reads the app's string resources where no Context is at hand.
 */
public class ResourceText {

    public static String getString(int id) {
        return InfaApplication.instance.getString(id);
    }
}
