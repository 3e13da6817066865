// Stand-in for the Norratia SDK's backend server: the in-memory store and the JSON calls it answers.
package com.norratia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norratia.android.server.model.sdk.StatusModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Users, videos, comments, likes, follows, notifications and reports held in memory, and the
 * JSON calls answered over them. Every method is synchronized on this store.
 */
final class StubBackend {
    /** The paths of the JSON calls that {@link #call} answers. */
    static final Set<String> CALLS = Set.of("account/login", "account/create", "account/reset_password",
            "account/update", "users/get", "users/followers", "users/following", "users/follow",
            "users/unfollow", "videos/game", "videos/account", "videos/user", "videos/like", "videos/unlike",
            "videos/delete", "videos/private", "videos/public", "comments/list", "comments/add",
            "comments/delete", "notifications/list", "notifications/read", "notifications/badge",
            "notifications/detail", "report");
    static final StatusModel BAD_REQUEST = new StatusModel(400, "Bad request");
    static final StatusModel NOT_FOUND = new StatusModel(404, "Not found");
    static final StatusModel NOT_ALLOWED = new StatusModel(405, "Not allowed");

    private static final Set<String> OPEN_CALLS = Set.of("account/login", "account/create", "account/reset_password");
    private static final int PAGE_SIZE = 10;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]+");
    private static final String[] COLORS = {"#3f9c78", "#e0664f", "#4a7bd0", "#d4a62a", "#8e5bc4", "#2f9fb3", "#c2477a"};
    private static final Comparator<Video> NEWEST =
            Comparator.comparingLong((Video v) -> v.uploadTime).thenComparingInt(v -> v.seq).reversed();

    /** A call's failure, answered with its status and no response. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final StatusModel status;

        ApiError(StatusModel status) {
            super(status.status_code + " " + status.status_reason, null, false, false);
            this.status = status;
        }
    }

    private static final class User {
        String id, username, email, salt, passwordHash, color, tagline = "";
    }

    private static final class Video {
        String id, ownerId, deviceId, title;
        int seq, views;
        boolean featured, hidden;
        long uploadTime;
        double duration;
        final Set<String> likers = new LinkedHashSet<>();
    }

    private static final class Comment {
        String id, videoId, userId, text;
        long addedAt;
    }

    /** A notification; its text is built with plain and bolded pieces. */
    private static final class Note {
        String id, toId, actorId, videoId;
        long timestamp;
        boolean read;
        final StringBuilder text = new StringBuilder();
        final List<int[]> bold = new ArrayList<>();

        Note plain(String s) {
            text.append(s);
            return this;
        }

        Note bold(String s) {
            bold.add(new int[] {text.length(), s.length()});
            text.append(s);
            return this;
        }
    }

    private final String baseUrl;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, Set<String>> following = new HashMap<>(); // follower -> followees, in order
    private final Map<String, Set<String>> followers = new HashMap<>(); // followee -> followers, in order
    private final Map<String, String> tokens = new HashMap<>();         // auth token -> user id
    private final List<String> reports = new ArrayList<>();
    private final List<String> resetRequests = new ArrayList<>();
    private int userSeq, videoSeq, commentSeq, noteSeq;

    StubBackend(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- the JSON calls ----

    /** Answers one call; returns its response, or null for a call that has none. */
    synchronized JsonElement call(String path, JsonObject b) {
        String device = str(b, "app_device_id");
        User me = viewer(path, str(b, "auth_token"));
        switch (path) {
            case "account/login": return login(b, device);
            case "account/create": return create(b);
            case "account/reset_password": resetPassword(req(b, "username_or_email")); return null;
            case "account/update": update(signedIn(me), req(b, "field"), opt(b, "value")); return null;
            case "users/get": return userJson(user(req(b, "user_id")), me);
            case "users/followers": return userFeed(followers, user(req(b, "user_id")), b, me);
            case "users/following": return userFeed(following, user(req(b, "user_id")), b, me);
            case "users/follow": follow(signedIn(me), req(b, "user_id"), true); return null;
            case "users/unfollow": follow(signedIn(me), req(b, "user_id"), false); return null;
            case "videos/game":
                return videoFeed(videos.values().stream().filter(v -> v.ownerId != null && !v.hidden),
                        order(str(b, "sort")), b, me);
            case "videos/account":
                return videoFeed(videos.values().stream().filter(v -> me != null ? me.id.equals(v.ownerId)
                        : v.ownerId == null && device != null && device.equals(v.deviceId)), NEWEST, b, me);
            case "videos/user": {
                User u = user(req(b, "user_id"));
                return videoFeed(videos.values().stream().filter(v -> u.id.equals(v.ownerId) && (!v.hidden || u == me)),
                        NEWEST, b, me);
            }
            case "videos/like": like(signedIn(me), video(req(b, "video_id"), me), true); return null;
            case "videos/unlike": like(signedIn(me), video(req(b, "video_id"), me), false); return null;
            case "videos/delete":
            case "videos/private":
            case "videos/public": changeVideo(path, signedIn(me), req(b, "video_id")); return null;
            case "comments/list": return commentFeed(video(req(b, "video_id"), me), b);
            case "comments/add": return addComment(signedIn(me), b);
            case "comments/delete": deleteComment(signedIn(me), req(b, "comment_id")); return null;
            case "notifications/list": return noteFeed(signedIn(me), b);
            case "notifications/read": readNote(signedIn(me), req(b, "notification_id")); return null;
            case "notifications/badge": {
                String to = signedIn(me).id;
                JsonObject o = new JsonObject();
                o.addProperty("count", notes.stream().filter(n -> n.toId.equals(to) && !n.read).count());
                return o;
            }
            case "notifications/detail": return detail(req(b, "target_id"), me);
            case "report": report(b, me); return null;
            default: throw new ApiError(NOT_FOUND);
        }
    }

    /** The signed-in user, null when signed out; an unknown token fails all but the open calls. */
    private User viewer(String path, String token) {
        if (token == null) {
            return null;
        }
        User u = users.get(tokens.get(token));
        check(u != null || OPEN_CALLS.contains(path), StatusModel.ERROR_INVALID_USER_TOKEN);
        return u;
    }

    private static User signedIn(User me) {
        check(me != null, StatusModel.ERROR_INVALID_USER_TOKEN);
        return me;
    }

    private static void check(boolean ok, StatusModel failure) {
        if (!ok) {
            throw new ApiError(failure);
        }
    }

    private JsonObject login(JsonObject b, String device) {
        String name = req(b, "username");
        String password = req(b, "password");
        User u = users.values().stream().filter(x -> x.username.equalsIgnoreCase(name)).findFirst().orElse(null);
        check(u != null && u.passwordHash.equals(hash(u.salt, password)), StatusModel.ERROR_CODE_INVALID_CREDENTIALS);
        JsonObject o = session(u);
        o.addProperty("has_unclaimed_videos", videos.values().stream()
                .anyMatch(v -> v.ownerId == null && device != null && device.equals(v.deviceId)));
        return o;
    }

    private JsonObject create(JsonObject b) {
        return session(newUser(opt(b, "username"), opt(b, "email"), opt(b, "password")));
    }

    private JsonObject session(User u) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(u, u));
        o.addProperty("auth_token", issueToken(u.id));
        return o;
    }

    private void resetPassword(String key) {
        User u = users.values().stream()
                .filter(x -> x.username.equalsIgnoreCase(key) || x.email.equalsIgnoreCase(key))
                .findFirst().orElseThrow(() -> new ApiError(StatusModel.ERROR_CODE_INVALID_CREDENTIALS));
        resetRequests.add(u.username);
    }

    private void update(User me, String field, String value) {
        switch (field) {
            case "email": checkEmail(value, me); me.email = value; break;
            case "password": checkPassword(value); setPassword(me, value); break;
            case "tagline": check(value.length() <= 140, BAD_REQUEST); me.tagline = value; break;
            default: throw new ApiError(BAD_REQUEST);
        }
    }

    private void follow(User me, String targetId, boolean on) {
        User target = user(targetId);
        check(target != me, BAD_REQUEST);
        if (on && following.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(target.id)) {
            followers.computeIfAbsent(target.id, k -> new LinkedHashSet<>()).add(me.id);
            note(target.id, me, null).bold(me.username).plain(" started following you");
        } else if (!on && following.getOrDefault(me.id, Set.of()).contains(target.id)) {
            following.get(me.id).remove(target.id);
            followers.get(target.id).remove(me.id);
        }
    }

    private void like(User me, Video v, boolean on) {
        if (on && v.likers.add(me.id)) {
            note(v.ownerId, me, v).bold(me.username).plain(" liked your video ").bold(v.title);
        } else if (!on) {
            v.likers.remove(me.id);
        }
    }

    private void changeVideo(String path, User me, String videoId) {
        Video v = video(videoId, me);
        check(me.id.equals(v.ownerId), NOT_ALLOWED);
        if (path.equals("videos/delete")) {
            videos.remove(v.id);
            comments.values().removeIf(c -> c.videoId.equals(v.id));
            notes.removeIf(n -> v.id.equals(n.videoId));
        } else {
            v.hidden = path.equals("videos/private");
        }
    }

    private JsonObject addComment(User me, JsonObject b) {
        String text = req(b, "text");
        check(!text.isBlank(), BAD_REQUEST);
        Comment c = comment(me, video(req(b, "video_id"), me), text);
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        return o;
    }

    private Comment comment(User me, Video v, String text) {
        Comment c = new Comment();
        c.id = "c" + ++commentSeq;
        c.videoId = v.id;
        c.userId = me.id;
        c.text = text;
        c.addedAt = System.currentTimeMillis();
        comments.put(c.id, c);
        note(v.ownerId, me, v).bold(me.username).plain(" commented on ").bold(v.title);
        return c;
    }

    private void deleteComment(User me, String commentId) {
        Comment c = comments.get(commentId);
        check(c != null, NOT_FOUND);
        check(c.userId.equals(me.id), NOT_ALLOWED);
        comments.remove(commentId);
    }

    private void readNote(User me, String noteId) {
        notes.stream().filter(n -> n.id.equals(noteId) && n.toId.equals(me.id)).findFirst()
                .orElseThrow(() -> new ApiError(NOT_FOUND)).read = true;
    }

    private JsonObject detail(String targetId, User me) {
        JsonObject o = new JsonObject();
        if (users.containsKey(targetId)) {
            o.add("user", userJson(users.get(targetId), me));
        } else {
            o.add("video", videoJson(video(targetId, me), me));
        }
        return o;
    }

    private void report(JsonObject b, User me) {
        JsonElement t = b.get("target");
        check(t != null && t.isJsonObject(), BAD_REQUEST);
        String kind = req(t.getAsJsonObject(), "kind");
        String id = req(t.getAsJsonObject(), "id");
        String email = opt(b, "email");
        check(EMAIL.matcher(email).matches(), StatusModel.INVALID_CODE_EMAIL_INVALID);
        switch (kind) {
            case "VIDEO": video(id, me); break;
            case "COMMENT": check(comments.containsKey(id), NOT_FOUND); break;
            case "USER": user(id); break;
            default: throw new ApiError(BAD_REQUEST);
        }
        reports.add(kind + " " + id + " " + email);
    }

    // ---- feeds and JSON ----

    private JsonObject videoFeed(Stream<Video> s, Comparator<Video> order, JsonObject b, User me) {
        int from = offset(b);
        List<Video> list = s.sorted(order).collect(Collectors.toList());
        JsonObject o = page(list, from, "video_list", v -> videoJson(v, me));
        o.addProperty("total", list.size());
        return o;
    }

    private JsonObject userFeed(Map<String, Set<String>> edges, User u, JsonObject b, User me) {
        int from = offset(b);
        List<String> ids = new ArrayList<>(edges.getOrDefault(u.id, Set.of()));
        Collections.reverse(ids); // most recent first
        JsonObject o = page(ids, from, "user_list", id -> userJson(users.get(id), me));
        o.addProperty("registered_user_count", ids.size());
        o.addProperty("unregistered_user_count", 0);
        return o;
    }

    private JsonObject commentFeed(Video v, JsonObject b) {
        int from = offset(b);
        List<Comment> list = comments.values().stream().filter(c -> c.videoId.equals(v.id)).collect(Collectors.toList());
        JsonObject o = page(list, from, "comment_list", c -> {
            JsonObject j = new JsonObject();
            j.addProperty("id", c.id);
            j.addProperty("username", users.get(c.userId).username);
            j.addProperty("added_at", c.addedAt);
            j.addProperty("text", c.text);
            return j;
        });
        o.addProperty("total", list.size());
        return o;
    }

    private JsonObject noteFeed(User me, JsonObject b) {
        int from = offset(b);
        List<Note> list = notes.stream().filter(n -> n.toId.equals(me.id)).collect(Collectors.toList());
        Collections.reverse(list); // newest first
        return page(list, from, "notifications_list", n -> {
            JsonObject j = new JsonObject();
            j.addProperty("id", n.id);
            j.addProperty("timestamp", n.timestamp);
            j.addProperty("text", n.text.toString());
            j.add("icon_user", userJson(users.get(n.actorId), me));
            j.addProperty("thumbnail_url", n.videoId == null ? null : thumbUrl(n.videoId));
            JsonObject action = new JsonObject();
            action.addProperty("action_type", n.videoId == null ? "USER" : "VIDEO");
            action.addProperty("user_id", n.videoId == null ? n.actorId : null);
            action.addProperty("video_id", n.videoId);
            j.add("action", action);
            j.addProperty("read", n.read);
            JsonArray bold = new JsonArray();
            for (int[] r : n.bold) {
                JsonObject range = new JsonObject();
                range.addProperty("start", r[0]);
                range.addProperty("count", r[1]);
                bold.add(range);
            }
            j.add("bolding_text_indexes", bold);
            return j;
        });
    }

    private static <T> JsonObject page(List<T> all, int from, String key, Function<T, JsonElement> toJson) {
        JsonArray items = new JsonArray();
        all.stream().skip(from).limit(PAGE_SIZE).map(toJson).forEach(items::add);
        JsonObject o = new JsonObject();
        o.addProperty("next_page", from + PAGE_SIZE < all.size() ? String.valueOf(from + PAGE_SIZE) : null);
        o.add(key, items);
        return o;
    }

    private static int offset(JsonObject b) {
        String page = str(b, "page");
        check(page == null || page.matches("\\d{1,9}"), BAD_REQUEST);
        return page == null ? 0 : Integer.parseInt(page);
    }

    private static Comparator<Video> order(String sort) {
        switch (sort == null ? "FEATURED" : sort) {
            case "FEATURED": return Comparator.comparing((Video v) -> !v.featured).thenComparing(NEWEST);
            case "RECENT": return NEWEST;
            case "TRENDING": return Comparator.comparingInt((Video v) -> -v.likers.size()).thenComparing(NEWEST);
            case "MOST_VIEWED": return Comparator.comparingInt((Video v) -> -v.views).thenComparing(NEWEST);
            default: throw new ApiError(BAD_REQUEST);
        }
    }

    private JsonObject userJson(User u, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("profile_color", u.color);
        o.addProperty("followers_count", followers.getOrDefault(u.id, Set.of()).size());
        o.addProperty("is_user_following", me != null && following.getOrDefault(me.id, Set.of()).contains(u.id));
        return o;
    }

    private JsonObject videoJson(Video v, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("video_id", v.id);
        o.addProperty("title", v.title);
        o.addProperty("duration", v.duration);
        o.addProperty("upload_time", v.uploadTime);
        o.addProperty("featured", v.featured);
        o.addProperty("view_count", v.views);
        o.addProperty("like_count", v.likers.size());
        o.addProperty("comment_count", comments.values().stream().filter(c -> c.videoId.equals(v.id)).count());
        o.add("user", v.ownerId == null ? JsonNull.INSTANCE : userJson(users.get(v.ownerId), me));
        o.addProperty("is_user_liking", me != null && v.likers.contains(me.id));
        o.addProperty("user_private", v.hidden);
        o.addProperty("video_url", baseUrl + "video/" + v.id + ".mp4");
        o.addProperty("mp4_video_url", baseUrl + "video/" + v.id + ".mp4");
        JsonObject thumbnails = new JsonObject();
        thumbnails.addProperty("regular", thumbUrl(v.id));
        o.add("thumbnails", thumbnails);
        return o;
    }

    private String thumbUrl(String videoId) {
        return baseUrl + "thumb/" + videoId + ".png";
    }

    // ---- lookups, checks and records ----

    private User user(String id) {
        User u = users.get(id);
        check(u != null, NOT_FOUND);
        return u;
    }

    /** A video the viewer may see: private ones only for their owner. */
    private Video video(String id, User me) {
        Video v = videos.get(id);
        check(v != null && (!v.hidden || me != null && me.id.equals(v.ownerId)), NOT_FOUND);
        return v;
    }

    private Note note(String toId, User actor, Video v) {
        Note n = new Note();
        n.id = "n" + ++noteSeq;
        n.toId = toId;
        n.actorId = actor.id;
        n.videoId = v == null ? null : v.id;
        n.timestamp = System.currentTimeMillis();
        if (toId != null && !toId.equals(actor.id)) {
            notes.add(n);
        }
        return n;
    }

    private User newUser(String username, String email, String password) {
        check(username.length() >= 3, StatusModel.INVALID_CODE_USERNAME_SHORT);
        check(username.length() <= 20, StatusModel.INVALID_CODE_USERNAME_LONG);
        check(USERNAME.matcher(username).matches(), StatusModel.INVALID_CODE_USERNAME_INALID_CHARS);
        check(users.values().stream().noneMatch(u -> u.username.equalsIgnoreCase(username)),
                StatusModel.INVALID_CODE_USERNAME_TAKEN);
        checkEmail(email, null);
        checkPassword(password);
        User u = new User();
        u.id = "u" + ++userSeq;
        u.username = username;
        u.email = email;
        u.color = COLORS[(userSeq - 1) % COLORS.length];
        setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    private void checkEmail(String email, User self) {
        check(email.length() <= 100, StatusModel.INVALID_CODE_EMAIL_LONG);
        check(EMAIL.matcher(email).matches(), StatusModel.INVALID_CODE_EMAIL_INVALID);
        check(users.values().stream().noneMatch(u -> u != self && u.email.equalsIgnoreCase(email)),
                StatusModel.INVALID_CODE_EMAIL_TAKEN);
    }

    private static void checkPassword(String password) {
        check(password.length() >= 6, StatusModel.INVALID_CODE_PASSWORD_SHORT);
        check(password.length() <= 64, StatusModel.INVALID_CODE_PASSWORD_LONG);
        check(password.chars().noneMatch(Character::isWhitespace), StatusModel.INVALID_CODE_PASSWORD_INVALID);
    }

    private static void setPassword(User u, String password) {
        u.salt = UUID.randomUUID().toString();
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        check(e == null || e.isJsonNull() || e.isJsonPrimitive(), BAD_REQUEST);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String opt(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s;
    }

    private static String req(JsonObject o, String key) {
        String s = str(o, key);
        check(s != null && !s.isEmpty(), BAD_REQUEST);
        return s;
    }

    // ---- seeding and inspection, for StubServer ----

    private <T> T must(Map<String, T> map, String id) {
        T t = map.get(id);
        if (t == null) {
            throw new IllegalArgumentException("No such id: " + id);
        }
        return t;
    }

    synchronized String addUser(String username, String email, String password) {
        try {
            return newUser(username, email, password).id;
        } catch (ApiError e) {
            throw new IllegalArgumentException(e.getMessage() + ": " + username + " " + email);
        }
    }

    synchronized String addVideo(String ownerId, String deviceId, String title, boolean featured, int views, long uploadTime) {
        Video v = new Video();
        v.seq = ++videoSeq;
        v.id = "v" + v.seq;
        v.ownerId = ownerId == null ? null : must(users, ownerId).id;
        v.deviceId = deviceId;
        v.title = title;
        v.featured = featured;
        v.views = views;
        v.uploadTime = uploadTime;
        v.duration = 5 + (v.seq * 37 % 115) + (v.seq % 10) / 10.0;
        videos.put(v.id, v);
        return v.id;
    }

    synchronized void follow(String followerId, String followeeId) {
        follow(must(users, followerId), must(users, followeeId).id, true);
    }

    synchronized void like(String userId, String videoId) {
        like(must(users, userId), must(videos, videoId), true);
    }

    synchronized String addComment(String userId, String videoId, String text) {
        return comment(must(users, userId), must(videos, videoId), text).id;
    }

    synchronized int likeCount(String videoId) {
        return must(videos, videoId).likers.size();
    }

    synchronized boolean isFollowing(String followerId, String followeeId) {
        return following.getOrDefault(followerId, Set.of()).contains(followeeId);
    }

    synchronized String lastResetRequest() {
        return resetRequests.isEmpty() ? null : resetRequests.get(resetRequests.size() - 1);
    }

    synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    synchronized boolean hasVideo(String videoId) {
        return videos.containsKey(videoId);
    }

    synchronized void seedDemo() {
        List<String> ids = new ArrayList<>();
        for (String name : new String[] {"demo", "alice", "bob", "carol", "dave", "erin"}) {
            ids.add(addUser(name, name + "@norratia.test", "password1"));
        }
        String[] titles = {"First try", "Boss rush", "Speedrun attempt", "Lucky shot", "Level 12 clear",
            "No damage run", "Close call", "Combo x40", "Secret area", "Final lap", "Comeback", "Perfect jump",
            "New high score", "Glitch found", "Tutorial fail", "Triple kill", "Photo finish", "Night mode",
            "Hard mode", "Last second", "Co-op chaos", "Hidden boss", "Wall run", "Sky dive", "Victory lap"};
        Random random = new Random(8642);
        long now = System.currentTimeMillis();
        List<String> vids = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            long age = (i * 5L + random.nextInt(4)) * 3_600_000L;
            vids.add(addVideo(ids.get(i % ids.size()), null, titles[i], i % 5 == 2, 40 + random.nextInt(20000), now - age));
        }
        int[][] follows = {{1, 0}, {2, 0}, {3, 0}, {5, 0}, {0, 1}, {0, 3}, {2, 1}, {4, 2}, {1, 5}};
        for (int[] f : follows) {
            follow(ids.get(f[0]), ids.get(f[1]));
        }
        for (String vid : vids) {
            for (String uid : ids) {
                if (random.nextInt(100) < 35) {
                    like(uid, vid);
                }
            }
        }
        addComment(ids.get(1), vids.get(0), "Nice one!");
        addComment(ids.get(2), vids.get(0), "How did you do that?");
        addComment(ids.get(0), vids.get(0), "Practice :)");
        addComment(ids.get(3), vids.get(6), "So close");
        addComment(ids.get(0), vids.get(1), "Great run, alice");
        addComment(ids.get(4), vids.get(1), "GG");
        videos.get(vids.get(18)).hidden = true; // one of demo's videos is private
        notes.stream().filter(n -> n.toId.equals(ids.get(0))).limit(3).forEach(n -> n.read = true);
    }
}
