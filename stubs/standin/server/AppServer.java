// Stand-in for the app's own server (music catalogues and tracks for the audio picker, guest
// sessions, in-house ads, device registration, privacy policy page), which can't be had. A small
// HTTP server on loopback that answers the API paths ApiConfig builds, from the data file
// data/data.json and the audio and image files next to it.
//
// Start it on its own:  java -cp target/classes:<gson jar> standin.server.AppServer [port] [data folder]
// (defaults: port 18480, folder stubs/standin/server/data). Tests use start()/stop().
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * API (all POST with a JSON body, under "/api/"):
 * <ul>
 * <li>guest/login: new guest session, {"data":{"session_token":..}}.</li>
 * <li>catalogs {"sub_category_id"}: the catalogues of a sub-category,
 * {"data":{"category_list":[{"catalog_id","name"}]}}.</li>
 * <li>tracks {"catalog_id","page","item_count"}: one page of a catalogue's tracks,
 * {"data":{"is_next_page":..,"result":[{"img_id","title","tag","audio_file","duration","size","credit_note"}]}}.</li>
 * <li>ads/list {"category_id","platform"} and ads/featured {"app_id","platform"}: in-house ads,
 * {"data":{"result":[ad]}}; featured leaves out the asking app's own ad.</li>
 * <li>ads/click {"ads_id","source","is_featured","app_id"}: counts a click.</li>
 * <li>device/register {"device_udid","package_name",...}: records a device,
 * {"data":{"device_id","app_id"}}.</li>
 * </ul>
 * catalogs and tracks need "Authorization: Bearer &lt;session token&gt;": none answers 401
 * {"code":401,"message":"Unauthorized."}; an expired or unknown one answers 401
 * {"code":401,"message":"Token Expired.","cause":&lt;new session token&gt;}. A request without its
 * required fields answers 400. GET /audio/&lt;file&gt;, /images/&lt;file&gt; and /privacy_policy.html serve
 * the files of the data folder (audio with byte ranges, so a download can resume).
 */
public class AppServer {
    public static final int DEFAULT_PORT = 18480;
    public static final String DEFAULT_DATA_DIR = "stubs/standin/server/data";
    private static final String API = "/api/";

    private final int port;
    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JsonObject data;
    private HttpServer server;
    private ExecutorService executor;

    /** Session token → expiry time (ms since the epoch). */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> clickCounts = new ConcurrentHashMap<>();
    private final List<JsonObject> clicks = new CopyOnWriteArrayList<>();
    private final List<JsonObject> devices = new CopyOnWriteArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private long tokenTtlMs;

    public AppServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    /** On the port the build points the app at (pom.xml server.port, handed to the tests), else the default. */
    public AppServer() {
        this(Integer.getInteger("standin.server.port", DEFAULT_PORT), new File(DEFAULT_DATA_DIR));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        AppServer appServer = new AppServer(port, dir);
        appServer.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + appServer.getPort() + API + " serving " + dir.getAbsolutePath());
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        tokenTtlMs = data.has("token_ttl_seconds") ? data.get("token_ttl_seconds").getAsLong() * 1000L : 3600_000L;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Router());
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** Issues a session token, as guest/login does. */
    public String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, System.currentTimeMillis() + tokenTtlMs);
        return token;
    }

    /** Makes a session token expired (the next call with it answers 401 with a new token). */
    public void expireToken(String token) {
        if (sessions.containsKey(token)) {
            sessions.put(token, 0L);
        }
    }

    public boolean isTokenValid(String token) {
        Long expiry = token != null ? sessions.get(token) : null;
        return expiry != null && expiry > System.currentTimeMillis();
    }

    public int getClickCount(int adsId) {
        Integer count = clickCounts.get(adsId);
        return count != null ? count : 0;
    }

    public List<JsonObject> getClicks() {
        return Collections.unmodifiableList(clicks);
    }

    public List<JsonObject> getRegisteredDevices() {
        return Collections.unmodifiableList(devices);
    }

    /** "METHOD path" of every request answered, in order. */
    public List<String> getRequestLog() {
        return Collections.unmodifiableList(requestLog);
    }

    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                requestLog.add(method + " " + path);
                if ("GET".equals(method) || "HEAD".equals(method)) {
                    serveFile(exchange, path);
                } else if ("POST".equals(method) && path.startsWith(API)) {
                    JsonObject body = readBody(exchange);
                    if (body == null) {
                        sendError(exchange, 400, "The request body is not JSON.", null);
                        return;
                    }
                    answerApi(exchange, path.substring(API.length()), body);
                } else {
                    sendError(exchange, 404, "Not found.", null);
                }
            } catch (RuntimeException e) {
                sendError(exchange, 500, "Server error: " + e, null);
            } finally {
                exchange.close();
            }
        }
    }

    private void answerApi(HttpExchange exchange, String api, JsonObject body) throws IOException {
        switch (api) {
            case "guest/login": {
                JsonObject session = new JsonObject();
                session.addProperty("session_token", issueToken());
                sendData(exchange, session);
                return;
            }
            case "catalogs":
                if (checkSession(exchange)) answerCatalogs(exchange, body);
                return;
            case "tracks":
                if (checkSession(exchange)) answerTracks(exchange, body);
                return;
            case "ads/list":
                answerAds(exchange, body, false);
                return;
            case "ads/featured":
                answerAds(exchange, body, true);
                return;
            case "ads/click":
                answerClick(exchange, body);
                return;
            case "device/register":
                answerRegister(exchange, body);
                return;
            default:
                sendError(exchange, 404, "Unknown API " + api + ".", null);
        }
    }

    /** True when the Bearer token is a live session; otherwise a 401 has been answered. */
    private boolean checkSession(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        if (token.isEmpty()) {
            sendError(exchange, 401, "Unauthorized.", null);
            return false;
        }
        if (!isTokenValid(token)) {
            sessions.remove(token);
            sendError(exchange, 401, "Token Expired.", issueToken());
            return false;
        }
        return true;
    }

    private void answerCatalogs(HttpExchange exchange, JsonObject body) throws IOException {
        Integer subCategoryId = intOf(body, "sub_category_id");
        if (subCategoryId == null) {
            sendError(exchange, 400, "sub_category_id is required.", null);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sub_categories")) {
            JsonObject subCategory = element.getAsJsonObject();
            if (subCategory.get("sub_category_id").getAsInt() != subCategoryId) continue;
            for (JsonElement id : subCategory.getAsJsonArray("catalog_ids")) {
                JsonObject catalog = findById(data.getAsJsonArray("catalogs"), "catalog_id", id.getAsInt());
                if (catalog != null) list.add(catalog.deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.add("category_list", list);
        sendData(exchange, result);
    }

    private void answerTracks(HttpExchange exchange, JsonObject body) throws IOException {
        Integer catalogId = intOf(body, "catalog_id");
        Integer page = intOf(body, "page");
        Integer itemCount = intOf(body, "item_count");
        if (catalogId == null || page == null || page < 1) {
            sendError(exchange, 400, "catalog_id and page (from 1) are required.", null);
            return;
        }
        int count = itemCount != null && itemCount > 0 ? itemCount : 20;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("tracks")) {
            JsonObject track = element.getAsJsonObject();
            if (track.get("catalog_id").getAsInt() == catalogId) all.add(track);
        }
        int from = (page - 1) * count;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            JsonObject source = all.get(i);
            JsonObject track = new JsonObject();
            track.addProperty("img_id", source.get("img_id").getAsInt());
            track.addProperty("title", source.get("title").getAsString());
            track.addProperty("tag", source.get("tag").getAsString());
            String file = source.get("audio_file").getAsString();
            track.addProperty("audio_file", baseUrl(exchange) + "/audio/" + file);
            track.addProperty("duration", source.get("duration").getAsString());
            long bytes = new File(new File(dataDir, "audio"), file).length();
            track.addProperty("size", Math.round(bytes / 1048576.0 * 1000) / 1000.0);
            track.add("credit_note", source.get("credit_note").deepCopy());
            result.add(track);
        }
        JsonObject pageData = new JsonObject();
        pageData.addProperty("is_next_page", from + count < all.size());
        pageData.add("result", result);
        sendData(exchange, pageData);
    }

    private void answerAds(HttpExchange exchange, JsonObject body, boolean featured) throws IOException {
        Integer categoryId = intOf(body, "category_id");
        Integer appId = intOf(body, "app_id");
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (featured) {
                if (ad.get("is_featured").getAsInt() != 1) continue;
                if (appId != null && ad.has("own_app_id") && ad.get("own_app_id").getAsInt() == appId) continue;
            } else if (categoryId != null && categoryId != 0 && ad.get("category_id").getAsInt() != categoryId) {
                continue;
            }
            JsonObject copy = ad.deepCopy();
            copy.remove("own_app_id");
            for (String key : new String[]{"app_logo_thumbnail_img", "app_logo_compressed_img", "app_logo_original_img",
                    "fg_compressed_img", "fg_thumbnail_img", "fg_original_img", "feature_graphic_gif"}) {
                if (copy.has(key) && copy.get(key).getAsString().length() > 0) {
                    copy.addProperty(key, baseUrl(exchange) + "/" + copy.get(key).getAsString());
                }
            }
            result.add(copy);
        }
        JsonObject ads = new JsonObject();
        ads.add("result", result);
        sendData(exchange, ads);
    }

    private void answerClick(HttpExchange exchange, JsonObject body) throws IOException {
        Integer adsId = intOf(body, "ads_id");
        if (adsId == null) {
            sendError(exchange, 400, "ads_id is required.", null);
            return;
        }
        if (findById(data.getAsJsonArray("ads"), "ads_id", adsId) == null) {
            sendError(exchange, 404, "No ad " + adsId + ".", null);
            return;
        }
        clicks.add(body);
        clickCounts.merge(adsId, 1, Integer::sum);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "Click counted.");
        JsonObject result = new JsonObject();
        result.add("result", new JsonArray());
        reply.add("data", result);
        send(exchange, 200, reply);
    }

    private void answerRegister(HttpExchange exchange, JsonObject body) throws IOException {
        String udid = body.has("device_udid") && !body.get("device_udid").isJsonNull() ? body.get("device_udid").getAsString() : "";
        String packageName = body.has("package_name") && !body.get("package_name").isJsonNull() ? body.get("package_name").getAsString() : "";
        if (udid.isEmpty() || packageName.isEmpty()) {
            sendError(exchange, 400, "device_udid and package_name are required.", null);
            return;
        }
        int deviceId = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (udid.equals(devices.get(i).get("device_udid").getAsString())) deviceId = i + 1;
        }
        if (deviceId < 0) {
            devices.add(body);
            deviceId = devices.size();
        }
        JsonObject app = findByString(data.getAsJsonArray("apps"), "package_name", packageName);
        JsonObject reply = new JsonObject();
        reply.addProperty("device_id", deviceId);
        reply.addProperty("app_id", app != null ? app.get("app_id").getAsInt() : 0);
        sendData(exchange, reply);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = null;
        String type = "application/octet-stream";
        if (path.equals("/privacy_policy.html")) {
            file = new File(dataDir, "privacy_policy.html");
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/audio/") || path.startsWith("/images/")) {
            String name = path.substring(path.indexOf('/', 1) + 1);
            if (!name.isEmpty() && !name.contains("/") && !name.contains("..")) {
                file = new File(new File(dataDir, path.startsWith("/audio/") ? "audio" : "images"), name);
                type = path.startsWith("/audio/") ? "audio/mpeg" : "image/png";
            }
        }
        if (file == null || !file.isFile()) {
            sendError(exchange, 404, "Not found.", null);
            return;
        }
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            try {
                start = Long.parseLong(range.substring(6, range.length() - 1));
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, head ? -1 : length - start);
        if (head) return;
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) bytes.write(buffer, 0, read);
        }
        String text = bytes.toString("UTF-8").trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** An integer field sent as a number or as text ("66"); null when absent or not a number. */
    private static Integer intOf(JsonObject body, String key) {
        if (!body.has(key) || body.get(key).isJsonNull()) return null;
        try {
            return Integer.valueOf(body.get(key).getAsString().trim());
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            return null;
        }
    }

    private static JsonObject findById(JsonArray array, String key, int id) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(key).getAsInt() == id) return object;
        }
        return null;
    }

    private static JsonObject findByString(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (value.equals(object.get(key).getAsString())) return object;
        }
        return null;
    }

    /** The address the client used to reach this server, e.g. "http://127.0.0.1:18480". */
    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
        return "http://" + host;
    }

    private void sendData(HttpExchange exchange, JsonObject payload) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "OK");
        reply.add("data", payload);
        send(exchange, 200, reply);
    }

    private void sendError(HttpExchange exchange, int status, String message, String cause) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", status);
        reply.addProperty("message", message);
        reply.addProperty("cause", cause != null ? cause : "");
        send(exchange, status, reply);
    }

    private void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
