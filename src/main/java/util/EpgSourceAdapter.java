/*
 * Marks and unmarks reminder channels in the given SharedPreferences under a key built from the
 * playlist and channel, with a toast after each change. add and remove build the key the same way
 * so that a remove finds what add wrote.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.paultv.implayer.v28.R;

import model.ChannelEntity;

/**
 * Keeps the channels the user asked to be reminded of, per playlist.
 */
public class EpgSourceAdapter {

    private static String key(String playlistId, String channelName) {
        // Playlist "p1" and channel "News" give "p1/News", so the same channel in another playlist
        // is kept apart.
        return playlistId + "/" + channelName;
    }

    public static void add(SharedPreferences store, ChannelEntity channel, String playlistId, Context context) {
        store.edit().putBoolean(key(playlistId, channel.getName()), true).apply();
        Toast.makeText(context, R.string.reminder_set, Toast.LENGTH_SHORT).show();
    }

    public static void remove(SharedPreferences store, String channelName, String playlistId, Context context) {
        store.edit().remove(key(playlistId, channelName)).apply();
        Toast.makeText(context, R.string.reminder_removed, Toast.LENGTH_SHORT).show();
    }
}
