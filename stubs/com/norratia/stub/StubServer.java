// Stand-in for the Norratia SDK's backend server: the HTTP server that tests and the demo start.
package com.norratia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.norratia.android.server.model.sdk.StatusModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * An in-memory stand-in for the SDK's backend on 127.0.0.1: the JSON calls (POST /PATH), video
 * thumbnails (GET /thumb/ID.png), the legal pages (GET /legal/terms.html and privacy.html) and an
 * OAuth 1.0a and 2.0 provider (under /oauth1/ and /oauth2/).
 */
public final class StubServer {
    /** The port of the SDK's default base URL, http://127.0.0.1:8642/. */
    public static final int DEFAULT_PORT = 8642;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, String> LEGAL = Map.of(
            "legal/terms.html", page("Terms of Service", "By using Norratia you agree to share only videos you made."),
            "legal/privacy.html", page("Privacy Policy", "Norratia keeps your account details and videos private unless you share them."));

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true"); // thumbnails are drawn without a display
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final StubBackend backend;
    private final StubOAuth oauth = new StubOAuth();

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.backend = new StubBackend(baseUrl);
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server at once. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The base URL with a trailing slash, e.g. http://127.0.0.1:8642/. */
    public String baseUrl() {
        return baseUrl;
    }

    // ---- seeding ----

    /** Adds a user with a profile colour, checked as account/create checks; returns its id ("u1", ...). */
    public String addUser(String username, String email, String password) {
        return backend.addUser(username, email, password);
    }

    /** Adds a public video owned by the user; returns its id ("v1", ...). */
    public String addVideo(String ownerUserId, String title, boolean featured, int views, long uploadTimeMillis) {
        return backend.addVideo(ownerUserId, null, title, featured, views, uploadTimeMillis);
    }

    /** Adds a video recorded while signed out on the app device, with no owner; returns its id. */
    public String addUnclaimedVideo(String appDeviceId, String title) {
        return backend.addVideo(null, appDeviceId, title, false, 0, System.currentTimeMillis());
    }

    /** Makes one user follow another, notifying the followee. */
    public void follow(String followerId, String followeeId) {
        backend.follow(followerId, followeeId);
    }

    /** Makes the user like the video, notifying its owner. */
    public void like(String userId, String videoId) {
        backend.like(userId, videoId);
    }

    /** Adds a comment by the user on the video, notifying its owner; returns its id ("c1", ...). */
    public String addComment(String userId, String videoId, String text) {
        return backend.addComment(userId, videoId, text);
    }

    /** Registers an OAuth client (1.0a consumer or 2.0 client) with its key and secret. */
    public void addOAuthClient(String key, String secret) {
        oauth.addClient(key, secret);
    }

    /**
     * Adds the demo data: users demo, alice, bob, carol, dave and erin (password "password1"), 25
     * videos, follows, likes and comments, and so notifications for demo.
     */
    public void seedDemo() {
        backend.seedDemo();
    }

    // ---- inspection ----

    /** The number of likes of the video. */
    public int likeCount(String videoId) {
        return backend.likeCount(videoId);
    }

    /** Whether the first user follows the second. */
    public boolean isFollowing(String followerId, String followeeId) {
        return backend.isFollowing(followerId, followeeId);
    }

    /** The username of the account of the last accepted password reset, or null. */
    public String lastResetRequest() {
        return backend.lastResetRequest();
    }

    /** The reports received, oldest first, each as "KIND id email", e.g. "VIDEO v3 me@example.com". */
    public List<String> reports() {
        return backend.reports();
    }

    /** Whether the token is an OAuth access token this server issued (1.0a or 2.0). */
    public boolean isAccessToken(String token) {
        return oauth.isAccessToken(token);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            boolean get = ex.getRequestMethod().equals("GET");
            if (path.startsWith("oauth1/") || path.startsWith("oauth2/")) {
                oauth.handle(ex, path);
            } else if (StubBackend.CALLS.contains(path)) {
                if (ex.getRequestMethod().equals("POST")) {
                    api(ex, path);
                } else {
                    send(ex, 405, "text/plain", "POST only");
                }
            } else if (get && LEGAL.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", LEGAL.get(path));
            } else if (get && path.matches("thumb/[^/]+\\.png") && backend.hasVideo(thumbId(path))) {
                byte[] png = thumbnail(thumbId(path));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Answers a JSON call with {"status": {...}, "response": ...}, leaving out a null response. */
    private void api(HttpExchange ex, String path) throws IOException {
        StatusModel status = StatusModel.ERROR_CODE_OK;
        JsonElement response = null;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!body.isJsonObject()) {
                throw new StubBackend.ApiError(StubBackend.BAD_REQUEST);
            }
            response = backend.call(path, body.getAsJsonObject());
        } catch (JsonParseException e) {
            status = StubBackend.BAD_REQUEST;
        } catch (StubBackend.ApiError e) {
            status = e.status;
        }
        JsonObject envelope = new JsonObject();
        JsonObject statusJson = new JsonObject();
        statusJson.addProperty("status_code", status.status_code);
        statusJson.addProperty("status_reason", status.status_reason);
        envelope.add("status", statusJson);
        if (response != null) {
            envelope.add("response", response);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope));
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String thumbId(String path) {
        return path.substring("thumb/".length(), path.length() - ".png".length());
    }

    /** A 160x90 PNG in a solid colour derived from the video id. */
    private static byte[] thumbnail(String videoId) throws IOException {
        int rgb = java.awt.Color.HSBtoRGB((videoId.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
    }
}
