/*
 * Application subclass that stores itself in a static field and initialises Realm when the process
 * starts. It also offers two static helpers: one logs a failed portal sign-in, one rewrites an
 * epoch expiry date.
 */
package com.gardario;

import android.app.Application;
import android.content.Context;

import java.util.Date;

import io.realm.Realm;
import logging.AppLogger;

/**
 * The application: keeps itself at hand for code without a Context.
 */
public class InfaApplication extends Application {

    public static InfaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate, so the field is null until the application has been created.
        instance = this;
        Realm.init(this);
    }

    /** Records that the sign-in portal could not be reached or read. */
    public static void infaLogCrash(Context context) {
        AppLogger.log("portal sign-in failed: " + context.getPackageName());
    }

    /** An expiry of 0 (the epoch) means the account never expires. */
    public static String infaExpireDateFix(String text) {
        // Date(0).toString() in the default time zone; text ending with exactly that string has it
        // replaced by Unlimited, and any other text comes back unchanged.
        String epoch = new Date(0).toString();
        return text.endsWith(epoch) ? text.substring(0, text.length() - epoch.length()) + "Unlimited" : text;
    }
}
