// Stand-in server for the outside hosts the app calls, none of which can be reached here: the
// reading API (config_api_url), the cross-promo API (the URLs in CrossPromo), the Twitter API that
// twitter4j calls (OAuth tokens, status update with media) and the images the readings and promo
// items name. One HTTPS server on 127.0.0.1:443 inside the JVM that runs the app; stubs/hosts points
// the host names at it and stubs/tls.sh makes its certificate. It answers from the data files in
// stubs/data and keeps votes, visits, metadata, tokens and posted statuses in memory. OAuth
// signatures are not checked.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** A vote sent to .../bible/vote. */
    public static final class Vote {
        public final String id, vote;

        Vote(String id, String vote) {
            this.id = id;
            this.vote = vote;
        }
    }

    /** A status posted through statuses/update_with_media. */
    public static final class Tweet {
        public final String accessToken, text;
        public final byte[] media;

        Tweet(String accessToken, String text, byte[] media) {
            this.accessToken = accessToken;
            this.text = text;
            this.media = media;
        }
    }

    private static StubServer running;

    public final List<Vote> votes = Collections.synchronizedList(new ArrayList<Vote>());
    public final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<Tweet>());
    public final List<String> campaigns = Collections.synchronizedList(new ArrayList<String>());
    /** device-id -> name -> value */
    private final Map<String, Map<String, String>> metadata = new HashMap<>();
    /** device-id -> visited packages */
    private final Map<String, Set<String>> visits = new HashMap<>();
    /** request token -> [secret, callback, verifier] */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    /** access token -> secret */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    private final Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
    private final JsonArray readings;
    private final JsonArray promos;
    private HttpsServer server;

    private StubServer() throws IOException {
        readings = load("readings.json");
        promos = load("promo.json");
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer s = new StubServer();
            s.listen();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public synchronized Set<String> visitsOf(String deviceId) {
        return new HashSet<>(visits.getOrDefault(deviceId, Collections.<String>emptySet()));
    }

    public synchronized Map<String, String> metadataOf(String deviceId) {
        return new HashMap<>(metadata.getOrDefault(deviceId, Collections.<String, String>emptyMap()));
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("stubs.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private JsonArray load(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(data.resolve(name)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonArray.class);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.equals("/api/bible")) {
                json(ex, 200, readings(params));
            } else if (path.equals("/api/bible/vote")) {
                votes.add(new Vote(params.get("id"), params.get("vote")));
                json(ex, 200, "{\"status\":\"success\"}");
            } else if (path.startsWith("/api/cross-promo/") || path.equals("/api/retention")) {
                json(ex, 200, crossPromo(path.substring(path.lastIndexOf('/') + 1), params));
            } else if (path.startsWith("/images/")) {
                Path file = data.resolve("images").resolve(Paths.get(path).getFileName().toString());
                send(ex, Files.exists(file) ? 200 : 404, "image/png", Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
            } else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
                // OAuth values come in the Authorization header or as parameters
                params.putAll(oauth(ex));
                twitter(ex, path, params, body, type);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- reading API

    /** Yesterday's, today's and tomorrow's readings for the caller's local date (its tz-offset). */
    private String readings(Map<String, String> params) {
        long offset = Long.parseLong(params.getOrDefault("tz-offset", "0"));
        long today = Math.floorDiv(System.currentTimeMillis() / 1000 + offset, 86400L);
        JsonObject reading = new JsonObject();
        String[] tabs = {"yesterday", "today", "tomorrow"};
        for (int i = 0; i < tabs.length; i++) {
            JsonObject item = readings.get((int) Math.floorMod(today - 1 + i, (long) readings.size())).getAsJsonObject();
            String id = item.get("id").getAsString();
            String image = "https://api.readings.example/images/" + item.get("image").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("id", item.get("id").getAsInt());
            r.addProperty("title", item.get("title").getAsString());
            r.addProperty("text", item.get("text").getAsString());
            r.addProperty("url", "https://www.readings.example/reading/" + id);
            r.addProperty("facebook_reading_url", image);
            r.addProperty("twitter_reading_url", image);
            r.addProperty("facebook_canvas_url", "https://www.readings.example/canvas/" + id);
            r.addProperty("deep_link_url", "https://www.readings.example/bible/" + tabs[i]);
            JsonObject chapter = new JsonObject();
            chapter.add("bible", r);
            reading.add(tabs[i], chapter);
        }
        JsonObject data = new JsonObject();
        data.add("reading", reading);
        return envelope(data);
    }

    // ---- cross-promo API

    private synchronized String crossPromo(String action, Map<String, String> params) {
        String device = params.getOrDefault("device-id", "");
        Set<String> visited = visits.computeIfAbsent(device, d -> new HashSet<>());
        if (action.equals("write")) {
            visited.add(params.get("target-package"));
        } else if (action.equals("reset")) {
            visited.clear();
        } else if (action.equals("persist-metadata")) {
            metadata.computeIfAbsent(device, d -> new HashMap<>()).put(params.get("name"), params.get("value"));
        } else if (action.equals("retention")) {
            campaigns.add(params.getOrDefault("campaign", ""));
        }
        JsonArray items = new JsonArray();
        int masterBadge = 0;
        for (JsonElement e : promos) {
            JsonObject app = e.getAsJsonObject();
            String pkg = app.get("package").getAsString();
            if (pkg.equals(params.get("package"))) continue;
            int badge = visited.contains(pkg) ? 0 : 1;
            masterBadge += badge;
            JsonObject item = new JsonObject();
            item.addProperty("name", app.get("name").getAsString());
            item.addProperty("teaser", app.get("teaser").getAsString());
            item.addProperty("iconUrl", "https://api.crosspromo.example/images/" + app.get("icon").getAsString());
            item.addProperty("package", pkg);
            item.addProperty("badge", badge);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("masterBadge", masterBadge);
        return envelope(data);
    }

    private static String envelope(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o.toString();
    }

    // ---- Twitter API

    private synchronized void twitter(HttpExchange ex, String path, Map<String, String> oauth, byte[] body, String type)
            throws IOException {
        if (path.equals("/oauth/request_token")) {
            // Tokens and secrets are short serial strings such as rt1 and rts1, not the random
            // values Twitter issues.
            String token = "rt" + serial.incrementAndGet(), secret = "rts" + serial.get();
            requestTokens.put(token, new String[]{secret, oauth.get("oauth_callback"), null});
            form(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authenticate") && requestTokens.containsKey(oauth.get("oauth_token"))) {
            // Redirects at once to the callback with a fresh verifier, while Twitter's
            // authenticate endpoint shows a sign-in page and redirects only after the user
            // approves.
            String[] request = requestTokens.get(oauth.get("oauth_token"));
            request[2] = "v" + serial.incrementAndGet();
            String callback = request[1] + (request[1].contains("?") ? "&" : "?")
                    + "oauth_token=" + oauth.get("oauth_token") + "&oauth_verifier=" + request[2];
            ex.getResponseHeaders().set("Location", callback);
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/access_token") && requestTokens.containsKey(oauth.get("oauth_token"))
                && oauth.get("oauth_verifier") != null
                && oauth.get("oauth_verifier").equals(requestTokens.get(oauth.get("oauth_token"))[2])) {
            requestTokens.remove(oauth.get("oauth_token"));
            String token = "at" + serial.incrementAndGet(), secret = "ats" + serial.get();
            accessTokens.put(token, secret);
            // user_id and screen_name are fixed here; Twitter returns those of the account that
            // signed in.
            form(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=reader");
        } else if (path.equals("/1.1/statuses/update_with_media.json") && accessTokens.containsKey(oauth.get("oauth_token"))) {
            Map<String, byte[]> parts = multipart(body, type);
            String text = new String(parts.getOrDefault("status", new byte[0]), StandardCharsets.UTF_8);
            tweets.add(new Tweet(oauth.get("oauth_token"), text, parts.get("media[]")));
            JsonObject status = new JsonObject();
            // The id is the running count of posted tweets (1, 2, ...), unlike Twitter's large
            // snowflake ids.
            status.addProperty("id", tweets.size());
            status.addProperty("id_str", String.valueOf(tweets.size()));
            status.addProperty("text", text);
            json(ex, 200, status.toString());
        } else {
            // Every unmatched request, including unknown paths and wrong verifiers, gets this same
            // 401 with code 89, whereas Twitter answers unknown paths with 404 and uses other
            // codes for other failures.
            json(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    /** The oauth_* parameters of the Authorization header. */
    private static Map<String, String> oauth(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2) result.put(kv[0], decode(kv[1].replace("\"", "")));
            }
        }
        return result;
    }

    /** name -> content of each part of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---- plumbing

    private static Map<String, String> form(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void form(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
