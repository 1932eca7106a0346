/*
 * Serves four routes from files under one data folder. Each handler is wrapped by answering, so
 * any failure becomes a 500 reply carrying the exception text. Handlers reread their data files on
 * every request through text(), which swaps {server} for the live address, so edits to the folder
 * apply at once. The only state shared between requests is tokens: a Stalker handshake fills it
 * and later Stalker calls consult it. start() binds and runs the server at once, and stop() ends
 * it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to, on 127.0.0.1 at a free port, answering from a data folder:
 * <ul>
 * <li>{@code /portal/?action=geturlarr}: the sign-in portal. Looks the user {@code un} up in
 * {@code portal/accounts.json} and answers {@code status} and the user's portal list, as base64 of the JSON
 * XOR-ed with the {@code ts} value.</li>
 * <li>{@code /player_api.php}: an XC panel (GET or form POST): the user check of username and password from
 * {@code xc/accounts.json}, or for a valid user and an {@code action}, the file {@code xc/ACTION.json}.</li>
 * <li>{@code /stalker/portal.php}: a Stalker portal: {@code action=handshake} gives a token to a MAC (the {@code mac}
 * cookie) listed in {@code stalker/devices.json}; with that token as bearer, other actions answer
 * {@code stalker/ACTION.json}.</li>
 * <li>{@code /files/NAME}: the files in {@code files/} (M3U playlists, XMLTV guides, the update APK).</li>
 * </ul>
 * {@code {server}} in the data files stands for this server's address; {@link #firestore()} gives the folder's
 * {@code firestore.json}, the documents that seed the Firestore stand-in.
 */
public class StubServer {

    private final HttpServer server;
    private final File data;
    /**
     * Maps each handed-out token to the MAC it was given for. Entries are never removed, so a
     * token stays valid until stop().
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubServer(File data) throws IOException {
        this.data = data;
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portal/", answering(this::portal));
        server.createContext("/player_api.php", answering(this::playerApi));
        server.createContext("/stalker/portal.php", answering(this::stalker));
        server.createContext("/files/", answering(this::file));
        server.start();
    }

    private interface Part {
        void answer(HttpExchange exchange) throws Exception;
    }

    /**
     * Any exception, e.g. NoSuchFileException for a missing data file, becomes a 500 whose body is
     * the exception's toString().
     */
    private static HttpHandler answering(Part part) {
        return exchange -> {
            try {
                part.answer(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    public static StubServer start(File data) throws IOException {
        return new StubServer(data);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String firestore() throws IOException {
        return text("firestore.json");
    }

    private String text(String path) throws IOException {
        return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8).replace("{server}", url());
    }

    private JSONObject json(String path) throws Exception {
        return new JSONObject(text(path));
    }

    /**
     * Parses a=1&b=&c into a=1, b="" and c="". Values are URL-decoded, so + becomes a space, and a
     * repeated name keeps its last value.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, a length of -1 means no body while 0 would mean chunked, so an empty
        // body must use -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void portal(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (!"geturlarr".equals(q.get("action")) || q.get("ts") == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // accounts.json maps each user name to an array of portals; without un, the lookup uses
        // "".
        JSONArray portals = json("portal/accounts.json").optJSONArray(q.getOrDefault("un", ""));
        JSONObject answer = portals != null ? new JSONObject().put("status", true).put("message", portals)
                : new JSONObject().put("status", false).put("message", "Unknown user");
        String plain = answer.toString();
        String key = q.get("ts");
        StringBuilder xored = new StringBuilder();
        // Each char is XOR-ed with the key char at the same position, with the key repeating: for
        // ts "12", chars 0, 2 and 4 use '1'. Results above 127 become several UTF-8 bytes before
        // base64 encoding, and an empty ts divides by zero, which gives a 500.
        for (int i = 0; i < plain.length(); i++) {
            xored.append((char) (plain.charAt(i) ^ key.charAt(i % key.length())));
        }
        send(exchange, 200, "text/plain",
                Base64.getEncoder().encode(xored.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private void playerApi(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        // Form fields from the body overwrite query parameters of the same name; a GET body adds
        // nothing.
        q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject account = json("xc/accounts.json").optJSONObject(q.getOrDefault("username", ""));
        JSONObject info;
        // A missing password fails the equals. An account entry without a password field makes
        // getString throw, which gives a 500.
        if (account != null && account.getString("password").equals(q.get("password"))) {
            String action = q.get("action");
            if (action != null) {
                sendData(exchange, "xc/" + action);
                return;
            }
            // The reply echoes every account field, password included, with username and auth 1
            // added.
            info = new JSONObject(account.toString()).put("username", q.get("username")).put("auth", 1);
        } else {
            info = new JSONObject().put("auth", 0);
        }
        send(exchange, 200, "application/json",
                new JSONObject().put("user_info", info).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendData(HttpExchange exchange, String name) throws Exception {
        // Only word/word names pass, e.g. xc/get_live_streams. An action containing a dot, dash or
        // slash throws here and becomes a 500.
        if (!name.matches("\\w+/\\w+")) {
            throw new IllegalArgumentException(name);
        }
        send(exchange, 200, "application/json", text(name + ".json").getBytes(StandardCharsets.UTF_8));
    }

    private void stalker(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        // With no Cookie header, valueOf gives "null", nothing matches, and mac is "".
        Matcher cookie = Pattern.compile("mac=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        String mac = cookie.find() ? cookie.group(1) : "";
        // devices.json is keyed by MAC. A handshake for an unknown MAC falls through to the token
        // check below.
        if ("handshake".equals(q.get("action")) && json("stalker/devices.json").has(mac)) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, mac);
            send(exchange, 200, "application/json", new JSONObject().put("js", new JSONObject().put("token", token))
                    .toString().getBytes(StandardCharsets.UTF_8));
        } else if (mac.equals(tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "")))) {
            // Reached when the Bearer token from Authorization was handed out to this same cookie
            // MAC. A missing header reads as "null", finds no token and gets a 401.
            sendData(exchange, "stalker/" + q.get("action"));
        } else {
            send(exchange, 401, "text/plain", "Authorization failed.".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange exchange) throws Exception {
        // The rest of the path after /files/ is resolved under files/, e.g. /files/a.m3u reads
        // files/a.m3u. A folder or a missing file gets a 404.
        File file = new File(new File(data, "files"), exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        // The content type follows the extension alone: .m3u, .xml and .apk get their own types,
        // and anything else gets octet-stream.
        String type = name.endsWith(".m3u") ? "audio/x-mpegurl" : name.endsWith(".xml") ? "application/xml"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
