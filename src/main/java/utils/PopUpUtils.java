/*
 * Static helpers used across screens: a device id and a VPN check through the application
 * instance, layout-transition toggles, Glide image loading, fades, an app restart, a JSON file
 * write, date tests and programme guide arithmetic. No state is kept between calls. The guide
 * helpers read a ProgramGuide's start and end date lists by the same index against the current
 * clock.
 */
package utils;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.gardario.InfaApplication;

import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import logging.AppLogger;
import model.ChannelEntity;
import model.ProgramGuide;

/**
 * Small helpers for pop-ups, panels and the programme guide.
 */
public class PopUpUtils {

    /** This device's id, shown to the user for support and sign-in. */
    public static String getDeviceId() {
        // Goes through the application's content resolver, so it needs no activity but does need
        // InfaApplication.instance to be set.
        return Settings.Secure.getString(InfaApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A screen whose pages come and go animates its layout changes while a page is open. */
    public static void setScreenActive(ViewGroup screen, boolean active) {
        // A fresh LayoutTransition animates children as they are added, removed or shown; null
        // turns that off.
        screen.setLayoutTransition(active ? new LayoutTransition() : null);
    }

    /**
     * setDimmed, setGroupState, toggleChildren, toggleLayout and animateLayoutChanges each do only
     * what setScreenActive does.
     */
    public static void setDimmed(ViewGroup screen, boolean active) {
        setScreenActive(screen, active);
    }

    public static void setGroupState(ViewGroup screen, boolean active) {
        setScreenActive(screen, active);
    }

    public static void toggleChildren(ViewGroup screen, boolean active) {
        setScreenActive(screen, active);
    }

    public static void toggleLayout(ViewGroup screen, boolean active) {
        setScreenActive(screen, active);
    }

    public static void animateLayoutChanges(ViewGroup screen, boolean active) {
        setScreenActive(screen, active);
    }

    /** Shows the image at {@code url} in {@code view}. */
    public static void loadImage(ImageView view, String url, Context context) {
        // Glide ties the load to the context's lifecycle and drops any earlier request into this
        // view.
        Glide.with(context).load(url).into(view);
    }

    /** Starts the app anew, as after an activation. */
    public static void restartApp(Activity activity) {
        // Asks for the app's launcher intent. NEW_TASK with CLEAR_TASK drops the current task so
        // the app starts over from its first screen, and finish closes this activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Fades a panel in or out. */
    public static void animateVisibility(ViewGroup view, boolean show, int duration) {
        // The transition runs on the parent because a delayed transition animates the children of
        // its scene root. A view without a ViewGroup parent just switches visibility.
        if (view.getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), new Fade().setDuration(duration));
        }
        // GONE rather than INVISIBLE, so the hidden panel gives up its space.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void animateVisibility(ViewGroup view, boolean show) {
        // 300 ms by default.
        animateVisibility(view, show, 300);
    }

    public static void animateIn(ViewGroup view, int duration) {
        animateVisibility(view, true, duration);
    }

    /** Writes a JSON object to a file; a file that can't be written is logged and left as it was. */
    public static void writeJson(String path, JSONObject json) {
        // The file is opened anew, replacing any earlier content, and try-with-resources closes it
        // whether or not the write succeeds.
        try (FileWriter out = new FileWriter(path)) {
            out.write(json.toString());
        } catch (IOException e) {
            AppLogger.log("can't write " + path + ": " + e);
        }
    }

    public static boolean isYesterday(Date date) {
        // A date from yesterday plus one day falls today: yesterday 21:00 plus 24 hours is today
        // 21:00.
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isTomorrow(Date date) {
        // The same test the other way: tomorrow's date minus one day falls today.
        return DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Shows {@code first} in the first image view and {@code second} (nothing when null) in the second, in place
     * of any image still loading into them.
     */
    public static void loadLogo(ImageView firstView, ImageView secondView, Drawable first, Drawable second, Activity activity) {
        // Clearing first cancels pending loads, so a late image cannot overwrite the drawables set
        // below.
        Glide.with(activity).clear(firstView);
        Glide.with(activity).clear(secondView);
        firstView.setImageDrawable(first);
        secondView.setImageDrawable(second);
    }

    /** Loads the image at {@code first} into the first image view and {@code second} (nothing when null) into the second. */
    public static void loadImage(ImageView firstView, ImageView secondView, Uri first, Uri second, Activity activity) {
        // Each load replaces whatever Glide had pending for its view.
        Glide.with(activity).load(first).into(firstView);
        Glide.with(activity).load(second).into(secondView);
    }

    /** The index of the programme on air now, or -1. */
    public static int currentProgramIndex(ProgramGuide guide) {
        Date now = new Date();
        List<Date> starts = guide.getStartDates();
        List<Date> ends = guide.getEndDates();
        for (int i = 0; i < starts.size(); i++) {
            // The start is inclusive and the end exclusive, so a 20:00–21:00 programme counts at
            // 20:00 but not at 21:00, when the next one begins. ends is read at every index of
            // starts, and the first match wins.
            if (!now.before(starts.get(i)) && now.before(ends.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static int currentProgramIndexOf(ChannelEntity channel) {
        // Returns -1 for a missing channel or a channel with no guide, the same as when nothing is
        // on air.
        return channel == null || channel.getEpg() == null ? -1 : currentProgramIndex(channel.getEpg());
    }

    /** Whether a network of the device runs through a VPN. */
    public static boolean isVpnActive() {
        ConnectivityManager manager = InfaApplication.instance.getSystemService(ConnectivityManager.class);
        // Checks every network, not just the default one, and skips any whose capabilities come
        // back null.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    /** Whole minutes from {@code from} to {@code to}. */
    public static long getTimeDifference(Calendar from, Calendar to) {
        // Long division truncates toward zero, so 90 s gives 1 and -90 s gives -1.
        return (to.getTimeInMillis() - from.getTimeInMillis()) / DateUtils.MINUTE_IN_MILLIS;
    }

    /** How much of the programme from {@code start} to {@code end} has passed, in percent. */
    public static long getProgressValue(Date start, Date end) {
        // Multiplying before dividing keeps precision: 15 of 60 minutes gone gives 900,000 * 100 /
        // 3,600,000 = 25. Before the start the result is negative, and after the end it is above
        // 100.
        return (System.currentTimeMillis() - start.getTime()) * 100 / (end.getTime() - start.getTime());
    }

    /**
     * The view must be an ImageView, and the drawable is resolved from the resource id through the
     * given context.
     */
    public static void loadLogo(View view, int logoResId, Context context) {
        ((ImageView) view).setImageDrawable(context.getDrawable(logoResId));
    }
}
