/*
 * Lists the playlist sources in a RecyclerView, each row showing the name, the last-updated date
 * and the source type, and a tap on a row opens a popup menu. Menu choices are dispatched by item
 * title to delete, edit, clear data, force a refresh through the shared SourceRefresher, or show
 * an info dialog. For Info, Stalker sources go straight to a dialog of local Realm counts, while
 * other sources first run InfoTask, which POSTs the stored credentials to the server off the main
 * thread and then opens the same dialog with the account details. The playlistName field carries
 * the chosen name from the menu handler into showAccountDialog, so it must be set before that
 * dialog is built.
 */
package app.playlist2;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.InfaApplication;
import com.gardario.im.playlists.adapters.PlaylistsManagerAdapter$IOException;
import com.paultv.implayer.v28.R;

import main.AppSettings;
import settings.PlaylistActions;

import model.ChannelEntity;
import entities.MovieEntity;
import model.ProgramGuide;
import entities.SeriesEntity;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import utils.DialogFactoryUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.playlist.PlaylistAddListener;
import app.playlist.SourceRefresher;

import tv.implayer.styles.ImMenuItem;

import model.EpgSource;

import resources.ResourceText;

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistsAdapter.PlaylistViewHolder> {
    /**
     * Kept as the same list object the caller passed in, and the positions given to bindItem and
     * the menu handler index straight into it.
     */
    private final List<EpgSource> playlists;
    private final Context context;
    private final Realm realm;
    /**
     * Pattern gives two-digit day and month and a four-digit year; its only use is the "Last
     * Updated" subtext.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private PlaylistActions playlistActions;
    /**
     * Set by the Info action just before showAccountDialog, which reads it for every Realm query;
     * it starts empty. The onMenuAction parameter of the same name shadows it, so Delete and Clear
     * use the row's own name, not this field.
     */
    private String playlistName = "";

    private PlaylistAddListener editor;
    private AppSettings activity;

    public PlaylistsAdapter(List<EpgSource> playlists, Context context, AppSettings activity, PlaylistActions playlistActions, PlaylistAddListener editor) {
        this.playlists = playlists;
        this.context = context;
        this.activity = activity;
        this.playlistActions = playlistActions;
        this.editor = editor;
        // Taken from the activity, so the counts and refreshes here work on that activity's Realm
        // instance.
        this.realm = activity.realm;
    }

    /**
     * Returns false so the touch event is not consumed after the dialog is cancelled.
     */
    private static boolean cancelDialogOnTouch(Dialog dialog, View v, MotionEvent event) {
        try {
            dialog.cancel();
        } catch (PlaylistsManagerAdapter$IOException ioe) {
        }
        return false;
    }

    private void showPopupMenu(final PlaylistViewHolder holder, final String playlistName, final int position, final EpgSource epgSource, View view) {
        // The popup is anchored to the row's menu item view rather than to the clicked view.
        PopupMenu popupMenu = new PopupMenu(context, holder.menuItem);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.playlists_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuAction(playlistName, position, epgSource, item));
        popupMenu.show();
    }

    private boolean onMenuAction(String playlistName, int position, EpgSource epgSource, MenuItem item) {
        // Dispatch compares titles against literal English strings, so the titles in
        // playlists_menu must match exactly; a title that matches none falls through and the click
        // is still reported as handled.
        if (item.getTitle().equals("Delete")) {
            playlistActions.delete(playlistName, this, activity);
        } else if (item.getTitle().equals("Edit")) {
            editor.edit(playlists.get(position));
        } else if(item.getTitle().equals("Force Update")) {
            // Only one refresh may run at once: while the shared refresher reports running, the
            // user just gets a toast. Xtream is checked before Stalker, and any source that is
            // neither is loaded as M3U; the null second argument is passed to every loader.
            if (SourceRefresher.getInstance(activity).running) {
                Toast.makeText(context, "There is another playlist being updated in the background, please wait...", Toast.LENGTH_LONG).show();
            } else if(playlists.get(position).isXtream()) {
                SourceRefresher.getInstance(activity).loadXtream(playlists.get(position), null, playlistActions, realm);
            } else if (playlists.get(position).isStalker()) {
                SourceRefresher.getInstance(activity).loadStalker(playlists.get(position), null, playlistActions, realm);
            } else {
                SourceRefresher.getInstance(activity).loadM3u(playlists.get(position), null, playlistActions, realm);
            }
        } else if (item.getTitle().equals("Info")) {
            // Stalker sources skip the network request; the dialog opens with no account JSON and
            // offline, so only the local counts are shown.
            if (playlists.get(position).isStalker()) {
                try {
                    String name = epgSource.getName();
                    this.playlistName = name;
                    showAccountDialog(null, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String name = epgSource.getName();
                this.playlistName = name;
                Toast.makeText(context, "Getting information...", Toast.LENGTH_SHORT).show();
                // Passed as one String[] so that doInBackground can cast it back
                new InfoTask().execute((Object[]) new String[]{playlists.get(position).getUsername(), playlists.get(position).getPassword(), playlists.get(position).getUrl()});
            }
        } else if (item.getTitle().equals("Clear Playlist Data")) {
            // Uses the row name passed in, not the playlistName field.
            playlistActions.clearData(playlistName, activity);
        }
        return true;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches row views itself.
     */
    public PlaylistViewHolder createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.settings_sub_layout, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindItem(PlaylistViewHolder holder, int position) {
        EpgSource epgSource = playlists.get(position);
        final String name = epgSource.getName();
        holder.menuItem.setTextView(name);
        // Formats getLastUpdated with the adapter's shared day/month/year pattern.
        holder.menuItem.setSubText("Last Updated: " + dateFormat.format(epgSource.getLastUpdated()));
        holder.menuItem.getSubTextView().setVisibility(View.VISIBLE);
        // Xtream takes precedence over Stalker when labelling, the same order the Force Update
        // branch uses.
        if (epgSource.isXtream()) {
            holder.menuItem.setSubTitle("Type: XC API");
        } else if (epgSource.isStalker()) {
            holder.menuItem.setSubTitle("Type: Stalker");
        } else {
            holder.menuItem.setSubTitle("Type: M3U");
        }

        // Name, position and source are captured at bind time, so the menu acts on the row as it
        // was last bound.
        holder.menuItem.setOnClickListener(v -> showPopupMenu(holder, name, position, epgSource, v));
    }

    /**
     * Builds the dialog in two parts: local counts are always attempted, while the account section
     * is shown only when user_info is present, not empty and online is true. A missing user_info
     * key throws JSONException to the caller.
     */
    private void showAccountDialog(final JSONObject user_info, Boolean online) throws JSONException {
        Dialog dialog = DialogFactoryUtils.createDialog(context, false);
        View view = activity.getLayoutInflater().inflate(R.layout.account_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        final TextView numOfChannels = view.findViewById(R.id.channels);
        final TextView numOfEpgs = view.findViewById(R.id.epg);
        final TextView numOfMovies = view.findViewById(R.id.movies);
        final TextView numOfSeries = view.findViewById(R.id.tvshows);
        final TextView ignoreVod = view.findViewById(R.id.ignoreVod);
        try {
            // Each count filters its Realm table on the playlistName field; any exception abandons
            // the rest of this block, including making playlistData visible.
            numOfChannels.setText("Channels: " + realm.where(ChannelEntity.class).equalTo("playlistName",playlistName).count());
            numOfEpgs.setText("EPG for Channels: " + realm.where(ProgramGuide.class).equalTo("playlistName",playlistName).count());
            numOfMovies.setText("Movies: " + realm.where(MovieEntity.class).equalTo("playlistName",playlistName).count());
            numOfSeries.setText("TV Shows: " + realm.where(SeriesEntity.class).equalTo("playlistName",playlistName).count());
            String isTrue = "False";
            // The Ignore V.O.D line is only filled in when an EpgSource with that exact name
            // exists.
            EpgSource source = realm.where(EpgSource.class).equalTo("name", playlistName).findFirst();
            if (source != null) {
                if (source.isIgnoreVod()) {
                    isTrue = "True";
                }
                ignoreVod.setText("Ignore V.O.D: " + isTrue);
            }
            view.findViewById(R.id.playlistData).setVisibility(View.VISIBLE);
        } catch (Exception ignore) {}

        if (user_info == null || user_info.toString().equals("") || !online) {
            view.findViewById(R.id.accountInfo).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.accountInfo).setVisibility(View.VISIBLE);
            // optString returns an empty string for absent keys, so missing fields show as blank
            // text instead of failing.
            JSONObject infoAccount = user_info.getJSONObject("user_info");
            String username = infoAccount.optString("username");
            String password = infoAccount.optString("password");
            String message = infoAccount.optString("message");
            String status = infoAccount.optString("status");
            String active_cons = infoAccount.optString("active_cons");
            String max_connections = infoAccount.optString("max_connections");
            Date expire, created;
            try {
                // exp_date is read as seconds and multiplied by 1000 to get milliseconds, e.g.
                // "1700000000" becomes 1700000000000 ms; an empty or non-numeric value makes
                // parseLong throw and the date falls back to epoch zero.
                expire = new Date(Long.parseLong(infoAccount.optString("exp_date")) * 1000);
            } catch (NumberFormatException exception) {
                expire = new Date(0 * 1000);
            }
            try {
                created = new Date(Long.parseLong(infoAccount.optString("created_at")) * 1000);
            } catch (NumberFormatException exception) {
                created = new Date(0 * 1000);
            }
            TextView usernameTextView = view.findViewById(R.id.username);
            TextView passwordTextView = view.findViewById(R.id.password);
            TextView statusTextView = view.findViewById(R.id.status);
            TextView activeConnectionsTextView = view.findViewById(R.id.active);
            TextView maxConnectionsTextView = view.findViewById(R.id.max);
            TextView expireTextView = view.findViewById(R.id.expire);
            TextView createdTextView = view.findViewById(R.id.created);

            // The tap-to-cancel listener is only attached in the online branch, so the local-only
            // dialog never gets it.
            if (AppSettings.cancelOnTouch) {
                ((LinearLayout) view.findViewById(R.id.layout)).setOnTouchListener((v, event) -> cancelDialogOnTouch(dialog, v, event));
            }

            usernameTextView.setText("Username: " + username);
            passwordTextView.setText("Password: " + password);
            activeConnectionsTextView.setText("Active Connections: " + active_cons);
            maxConnectionsTextView.setText("Max Connections: " + max_connections);
            statusTextView.setText("Status: " + status);
            expireTextView.setText(InfaApplication.infaExpireDateFix("Expire Date: " + expire.toString()));
            createdTextView.setText("Created Date: " + created.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Falls back to zero rows if reading the list size throws that exception type.
        try {
            return playlists.size();
        } catch (PlaylistsManagerAdapter$IOException ioe) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        try {
            bindItem(holder, position);
        } catch (PlaylistsManagerAdapter$IOException ioe) {
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return createItemView(parent, viewType);
        } catch (PlaylistsManagerAdapter$IOException ioe) {
            return null;
        }
    }

    /**
     * The endpoint is the server followed by the api_path resource. The body is username_param,
     * username, password_param and password, the values URL-encoded. Any failure ends in the throw
     * below, so callers never get a partial object.
     */
    private JSONObject requestAccountInfo(final String username, final String password, final String server) throws JSONException {
        try {
            StringBuilder apiEndPoint = new StringBuilder();
            apiEndPoint.append(server);
            apiEndPoint.append(ResourceText.getString(R.string.api_path));

            URL url = new URL(apiEndPoint.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream so the form body can be sent with the
            // POST; caches are bypassed so each request reaches the server.
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            StringBuilder postData = new StringBuilder();
            postData.append(ResourceText.getString(R.string.username_param));
            postData.append(URLEncoder.encode(String.valueOf(username), "UTF-8"));
            postData.append(ResourceText.getString(R.string.password_param));
            postData.append(URLEncoder.encode(String.valueOf(password), "UTF-8"));
            String urlData = postData.toString();

            connection.setDoOutput(true);

            // The body is written and closed before getInputStream, which is when the response is
            // read.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(urlData);
            out.flush();
            out.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer stringBuffer = new StringBuffer();
            String inputLine;

            // Lines are joined without separators, which JSON parsing tolerates because newlines
            // are only whitespace there.
            while ((inputLine = in.readLine()) != null){
                stringBuffer.append(inputLine);
            }
            in.close();
            return new JSONObject(stringBuffer.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            // An empty string is not valid JSON, so this throws to the caller
            return new JSONObject("");
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows a toast on the main thread, doInBackground does the
     * network call, and onPostExecute opens the dialog back on the main thread with the Boolean
     * result.
     */
    private class InfoTask extends AsyncTask {
        /**
         * Written by the background call and read in onPostExecute; it keeps its earlier value
         * when the request fails.
         */
        private JSONObject user_info;

        /**
         * Expects username, password and server at indexes 0 to 2. The result is true whenever the
         * request returns; a JSONException from requestAccountInfo reaches the outer catch and
         * yields false, which hides the account section.
         */
        protected Boolean loadAccountInfo(final String... strings) {
            try {
                final String username = strings[0];
                final String password = strings[1];
                final String server = strings[2];
                Boolean connect = true;

                try {
                    user_info = requestAccountInfo(username, password, server);
                } catch (PlaylistsManagerAdapter$IOException ioe) {
                    user_info = null;
                }

                return connect;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Exceptions from building the dialog, such as a missing user_info key, are printed and
         * the dialog stays as already shown.
         */
        protected void showAccountInfo(Boolean result) {
            try {
                try {
                    showAccountDialog(user_info, result);
                } catch (PlaylistsManagerAdapter$IOException ioe) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The cast succeeds because execute was given a String[] as its varargs array.
                return loadAccountInfo((String[]) params);
            } catch (PlaylistsManagerAdapter$IOException ioe) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                showAccountInfo((Boolean) result);
            } catch (PlaylistsManagerAdapter$IOException ioe) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before the background request starts, after the "Getting
                // information..." toast from the menu handler.
                Toast.makeText(context, ResourceText.getString(R.string.retr_data), Toast.LENGTH_SHORT).show();
            } catch (PlaylistsManagerAdapter$IOException ioe) {
            }
        }
    }

    /**
     * Holds the row's ImMenuItem, looked up once per created view and reused on every rebind.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImMenuItem menuItem;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            menuItem = itemView.findViewById(R.id.layout);
        }
    }
}
