/*
 * Fetches playlist content over HTTP on an RxJava io thread and parses it with one of three
 * readers into a Content accumulator. Then, on the main thread, one Realm transaction replaces the
 * playlist's stored channels and VOD, and the result goes to either the add dialog or the
 * playlists list. A second path downloads an XMLTV guide, groups its programmes by channel id and
 * attaches each guide to every stored channel that matches by tvg-id or display name. A single
 * shared instance is kept, and every getInstance call rebinds its activity. Callers can read
 * running to see whether a load is in progress.
 */
package app.playlist;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.paultv.implayer.v28.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.channels.ui.EpgSettingsDialog;
import entities.MovieEntity;
import entities.SeriesEntity;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;
import logging.AppLogger;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import resources.ResourceText;
import settings.PlaylistActions;

/**
 * Loads a playlist from its server (an XC panel, a Stalker portal or an M3U file) in the background and replaces
 * its channels, movies and series in the store, one load at a time; and loads EPG sources' XMLTV guides.
 */
public class SourceRefresher {

    /**
     * Matches key="value" pairs in an #EXTINF prefix; keys are word characters or hyphens, and
     * each value runs to the next double quote. For example, tvg-id="a1" group-title="News" gives
     * two entries.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /**
     * An M3U channel counts as catch-up when any of these attributes has a value other than empty
     * or 0.
     */
    private static final String[] CATCHUP = {"catchup", "catchup-days", "tvg-rec", "timeshift"};
    private static SourceRefresher instance;

    /**
     * True from the start of load until its success or error callback runs; the XMLTV refresh
     * never touches it.
     */
    public boolean running;
    /**
     * Replaced on every getInstance call, so the callbacks of a load still running use the most
     * recently passed activity for reloadPlaylist and the failure toast.
     */
    private AppSettings activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Creates the shared instance on first use and always rebinds it to the given activity.
     */
    public static SourceRefresher getInstance(AppSettings activity) {
        if (instance == null) {
            instance = new SourceRefresher();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Fills a Content from a playlist; any exception it throws becomes the Single's error and ends
     * the load in the failure callback.
     */
    private interface Reader {
        void read(EpgSource playlist, Content content) throws Exception;
    }

    /** What a load brings: the channels in playlist order, their groups, and movies and series. */
    private class Content {
        final List<ChannelEntity> channels = new ArrayList<>();
        final List<String> groups = new ArrayList<>();
        final List<RealmObject> vod = new ArrayList<>();
        /**
         * When not null, each new group name is posted to it on the main looper, since reading
         * runs on an io thread.
         */
        final PlaylistAddDialog dialog;

        Content(PlaylistAddDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Keeps first-seen order and ignores duplicates; contains is a linear search, so n groups
         * cost O(n^2) in total.
         */
        void group(String name) {
            if (!groups.contains(name)) {
                groups.add(name);
                if (dialog != null) {
                    main.post(() -> dialog.addName(name));
                }
            }
        }

        void channel(EpgSource playlist, String group, String name, String url, String logo, String tvgId, boolean catchup) {
            group(group);
            // The number is channels.size()+1, so it starts at 1 and follows read order across all
            // groups: the third channel read gets 3 whatever its group.
            ChannelEntity channel = new ChannelEntity(playlist.getId(), channels.size() + 1, group, name, url);
            channel.setPlaylistName(playlist.getName());
            channel.setLogoUrl(logo);
            channel.setTvgId(tvgId);
            channel.setCatchup(catchup);
            channels.add(channel);
        }
    }

    public void loadXtream(EpgSource playlist, PlaylistAddDialog dialog, PlaylistActions controller, Realm realm) {
        load(playlist, dialog, controller, realm, this::readXtream);
    }

    public void loadStalker(EpgSource playlist, PlaylistAddDialog dialog, PlaylistActions controller, Realm realm) {
        load(playlist, dialog, controller, realm, this::readStalker);
    }

    public void loadM3u(EpgSource playlist, PlaylistAddDialog dialog, PlaylistActions controller, Realm realm) {
        load(playlist, dialog, controller, realm, this::readM3u);
    }

    /** Reads in the background, then stores on the main looper and tells the add dialog or the playlists list. */
    private void load(EpgSource playlist, PlaylistAddDialog dialog, PlaylistActions controller, Realm realm, Reader reader) {
        // Set before subscribing, so it is already true when this method returns.
        running = true;
        Single.fromCallable(() -> {
            // A fresh Content per load; if the read throws, nothing it collected is kept.
            Content content = new Content(dialog);
            reader.read(playlist, content);
            return content;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(content -> {
            // Reading has finished before this runs, so a failed read never reaches removeContent
            // and the old content stays stored.
            realm.executeTransaction(r -> {
                // Old content is found by playlist name, not by id.
                PlaylistActions.removeContent(r, playlist.getName());
                content.channels.forEach(r::insert);
                content.vod.forEach(r::insert);
                // Groups and timestamp are set before the existence check, so a new playlist is
                // inserted with them already set.
                playlist.setGroups(content.groups);
                playlist.setLastUpdated(System.currentTimeMillis());
                // Inserted only when no row has this id; an existing playlist is not inserted
                // again.
                if (r.where(EpgSource.class).equalTo("id", playlist.getId()).findFirst() == null) {
                    r.insert(playlist);
                }
            });
            running = false;
            // Reloads whichever playlist AppSettings names as current, which need not be the one
            // just loaded.
            activity.reloadPlaylist(AppSettings.playlistName);
            if (dialog != null) {
                dialog.finish(false, playlist.getName(), playlist);
            } else {
                controller.refreshPlaylists(true);
            }
        }, error -> {
            // Stored content is untouched on failure; String.valueOf turns a null error message
            // into the text null for the dialog.
            running = false;
            AppLogger.log("playlist " + playlist.getName() + " not loaded: " + error);
            if (dialog != null) {
                dialog.finish(true, String.valueOf(error.getMessage()), playlist);
            } else {
                Toast.makeText(activity, R.string.playlist_update_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads an EPG source's XMLTV guide in the background and gives each channel that it names (by tvg-id, else
     * by display name) its programmes in time order; the settings dialog, when given, hears how it went.
     */
    public void refresh(u8.EpgSource source, Realm realm, EpgSettingsDialog dialog) {
        // Filled by readXmltv on the io thread and read in the success callback on the main
        // thread; the Single's completion orders the two.
        Map<String, String> names = new HashMap<>();
        Single.fromCallable(() -> readXmltv(get(source.getUrl(), null, null), names))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(guides -> {
                    realm.executeTransaction(r -> {
                        // The source is matched by uuid and inserted only the first time.
                        if (r.where(u8.EpgSource.class).equalTo("uuid", source.getUuid()).findFirst() == null) {
                            r.insert(source);
                        }
                        // One guide can match several channels, for example the same tvg-id in two
                        // playlists; this set makes sure each guide is inserted only once.
                        Set<ProgramGuide> stored = new HashSet<>();
                        for (ChannelEntity channel : r.where(ChannelEntity.class).findAll()) {
                            // The channel's tvg-id wins when the guide map has it; otherwise the
                            // channel name is looked up among display names. For example, a
                            // channel named Alpha with no tvg-id gets the guide of the XMLTV
                            // channel whose display-name is Alpha.
                            String id = channel.getTvgId() != null && guides.containsKey(channel.getTvgId())
                                    ? channel.getTvgId() : names.get(channel.getName());
                            ProgramGuide guide = guides.get(id);
                            if (guide != null) {
                                if (stored.add(guide)) {
                                    r.insert(guide);
                                }
                                // When several channels share one guide, the last channel visited
                                // sets its playlist name.
                                guide.setPlaylistName(channel.getPlaylistName());
                                channel.setEpg(guide);
                            }
                        }
                    });
                    // Combined with |=, so once any guide is stored the flag stays true even if a
                    // later refresh finds none.
                    AppSettings.epgLoaded |= realm.where(ProgramGuide.class).count() > 0;
                    if (dialog != null) {
                        dialog.showSourceResult(false);
                    }
                }, error -> {
                    AppLogger.log("EPG source " + source.getUrl() + " not loaded: " + error);
                    if (dialog != null) {
                        dialog.showSourceResult(true);
                    }
                });
    }

    /** XMLTV times: yyyyMMddHHmmss, with the zone offset that follows or else UTC. */
    private static Date xmltvTime(String time) throws ParseException {
        // A new formatter per call because SimpleDateFormat is not thread-safe and this runs on io
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // Trimmed text longer than 14 characters is taken to carry its offset and is parsed as is;
        // a bare 14-digit time gets +0000 appended. A missing attribute gives null and trim
        // throws, which fails the whole refresh.
        return format.parse(time.trim().length() > 14 ? time.trim() : time.trim() + " +0000");
    }

    /** The programmes of each XMLTV channel id, in time order; {@code names} gets each display name's channel id. */
    private static Map<String, ProgramGuide> readXmltv(String xml, Map<String, String> names) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Each programme is an Object[] of start Date, stop Date, title and description; the last
        // two start out empty.
        Map<String, List<Object[]>> programmes = new HashMap<>();
        // The last channel id seen; display-name text is credited to it, so display names count
        // only after their channel's start tag.
        String channel = null;
        // Name of the innermost open element; any end tag clears it, so text after a closing child
        // tag is ignored.
        String tag = null;
        Object[] programme = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if (tag.equals("channel")) {
                    channel = parser.getAttributeValue(null, "id");
                } else if (tag.equals("programme")) {
                    programme = new Object[] {xmltvTime(parser.getAttributeValue(null, "start")),
                            xmltvTime(parser.getAttributeValue(null, "stop")), "", ""};
                    // Programmes are grouped by their channel attribute even when no channel
                    // element declared that id.
                    programmes.computeIfAbsent(parser.getAttributeValue(null, "channel"), k -> new ArrayList<>()).add(programme);
                }
            } else if (event == XmlPullParser.TEXT && tag != null) {
                if (tag.equals("display-name")) {
                    // A later channel with the same display name overwrites this mapping.
                    names.put(parser.getText().trim(), channel);
                } else if (tag.equals("title") && programme != null) {
                    programme[2] = parser.getText().trim();
                } else if (tag.equals("desc") && programme != null) {
                    programme[3] = parser.getText().trim();
                }
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            }
        }
        Map<String, ProgramGuide> guides = new HashMap<>();
        programmes.forEach((id, list) -> {
            // Sorted by start time because the file may list a channel's programmes in any order.
            list.sort(Comparator.comparing(p -> (Date) p[0]));
            ProgramGuide guide = new ProgramGuide();
            list.forEach(p -> guide.add((String) p[2], (String) p[3], (Date) p[0], (Date) p[1]));
            guides.put(id, guide);
        });
        return guides;
    }

    /**
     * Plain GET with a 10 s connect and 30 s read timeout; the body is read as UTF-8 and its lines
     * are rejoined with \n. An HTTP error status makes getInputStream throw, which fails the
     * caller's load.
     */
    private static String get(String url, String mac, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // Stalker requests identify the device through this cookie.
        if (mac != null) {
            connection.setRequestProperty("Cookie", "mac=" + mac + "; stb_lang=en; timezone=UTC");
        }
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return in.lines().collect(Collectors.joining("\n"));
        } finally {
            connection.disconnect();
        }
    }

    /** #EXTINF lines: attributes, then the name after the first comma outside quotes; the next plain line is the stream. */
    private void readM3u(EpgSource playlist, Content content) throws IOException {
        String info = null;
        // Split on \n; trim then removes a trailing \r left by CRLF files.
        for (String line : get(playlist.getM3uUrl(), null, null).split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                // Holds the latest #EXTINF until a stream line uses it; a second #EXTINF before
                // any URL replaces the first, and other # lines in between are skipped.
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                int comma = 0;
                boolean quoted = false;
                // Scans to the first comma outside double quotes, so group-title="News, Sport"
                // does not end the attributes. With no such comma, comma ends equal to the length.
                while (comma < info.length() && (quoted || info.charAt(comma) != ',')) {
                    quoted ^= info.charAt(comma++) == '"';
                }
                Map<String, String> attributes = new HashMap<>();
                Matcher m = ATTRIBUTE.matcher(info.substring(0, comma));
                while (m.find()) {
                    attributes.put(m.group(1), m.group(2));
                }
                boolean catchup = false;
                // For example, catchup-days="7" marks catch-up, while tvg-rec="0" alone does not.
                for (String key : CATCHUP) {
                    String value = attributes.getOrDefault(key, "");
                    catchup |= !value.isEmpty() && !value.equals("0");
                }
                // Math.min keeps substring in range when no comma was found; the name is then
                // empty.
                content.channel(playlist, attributes.getOrDefault("group-title", ""),
                        info.substring(Math.min(comma + 1, info.length())).trim(), line,
                        attributes.get("tvg-logo"), attributes.get("tvg-id"), catchup);
                info = null;
            }
        }
    }

    /** The panel's live categories are the groups; movies and series come too unless the playlist ignores VOD. */
    private void readXtream(EpgSource playlist, Content content) throws Exception {
        // Encoded once and used in both the API query and every stream path.
        String user = URLEncoder.encode(playlist.getUsername(), "UTF-8");
        String password = URLEncoder.encode(playlist.getPassword(), "UTF-8");
        String api = playlist.getUrl() + ResourceText.getString(R.string.api_path) + "?username=" + user
                + "&password=" + password + "&action=";
        Map<String, String> categories = new HashMap<>();
        JSONArray list = new JSONArray(get(api + "get_live_categories", null, null));
        for (int i = 0; i < list.length(); i++) {
            JSONObject category = list.getJSONObject(i);
            // Maps category id to name so each stream can get its group; a stream with a missing
            // or unknown category_id gets an empty group name.
            categories.put(category.getString("category_id"), category.getString("category_name"));
            content.group(category.getString("category_name"));
        }
        list = new JSONArray(get(api + "get_live_streams", null, null));
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            // Catch-up only when tv_archive is exactly 1; a missing field reads as 0.
            content.channel(playlist, categories.getOrDefault(s.optString("category_id"), ""), s.getString("name"),
                    playlist.getUrl() + "/live/" + user + "/" + password + "/" + s.getString("stream_id") + ".ts",
                    s.optString("stream_icon"), s.optString("epg_channel_id"), s.optInt("tv_archive") == 1);
        }
        // Live channels are already in content, so a playlist that ignores VOD still stores them.
        if (playlist.isIgnoreVod()) {
            return;
        }
        list = new JSONArray(get(api + "get_vod_streams", null, null));
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            // The file extension comes from container_extension and is mp4 when that field is
            // missing.
            content.vod.add(new MovieEntity(playlist.getName(), s.getString("name"), s.optString("category_id"),
                    playlist.getUrl() + "/movie/" + user + "/" + password + "/" + s.getString("stream_id") + "."
                            + s.optString("container_extension", "mp4"), s.optString("stream_icon")));
        }
        list = new JSONArray(get(api + "get_series", null, null));
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            // A series keeps only its id, name, category and cover; episodes are not fetched here.
            content.vod.add(new SeriesEntity(playlist.getName(), s.getString("name"), s.optString("category_id"),
                    s.getString("series_id"), s.optString("cover")));
        }
    }

    /** A handshake with the device's MAC gives the token that the genre (group) and channel lists need. */
    private void readStalker(EpgSource playlist, Content content) throws Exception {
        String mac = playlist.getMac();
        // A slash is added only when the URL lacks one, so exactly one slash comes before
        // portal.php.
        String portal = playlist.getUrl() + (playlist.getUrl().endsWith("/") ? "" : "/") + "portal.php?JsHttpRequest=1-xml&type=";
        // The handshake sends only the MAC cookie; the token in its js object is then sent as a
        // Bearer header on every later request.
        String token = new JSONObject(get(portal + "stb&action=handshake", mac, null)).getJSONObject("js").getString("token");
        Map<String, String> genres = new HashMap<>();
        JSONArray list = new JSONObject(get(portal + "itv&action=get_genres", mac, token)).getJSONArray("js");
        for (int i = 0; i < list.length(); i++) {
            JSONObject genre = list.getJSONObject(i);
            genres.put(genre.getString("id"), genre.getString("title"));
            content.group(genre.getString("title"));
        }
        list = new JSONObject(get(portal + "itv&action=get_all_channels", mac, token)).getJSONObject("js").getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            // The stream URL is the text after the first space of cmd; with no space, indexOf
            // gives -1 and the whole cmd is used.
            String cmd = c.getString("cmd");
            content.channel(playlist, genres.getOrDefault(c.optString("tv_genre_id"), ""), c.getString("name"),
                    cmd.substring(cmd.indexOf(' ') + 1), c.optString("logo"), c.optString("xmltv_id"), c.optInt("tv_archive") == 1);
        }
    }
}
