// Stand-in for the app's backend server: the in-memory data the local replacement server keeps (accounts,
// relations, forum, impressions, news, weekend events, friend circles and the catalogs), filled from seed.json.
package com.dalreza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** Where the seed file lives relative to the working directory (the project root); -Dbackend.seed overrides. */
    static final String SEED_PATH = "stubs/server/com/dalreza/backend/seed.json";

    static final class User {
        int id;
        String yulin;
        String hxKey;
        String token;
        String phone = "";
        String password = "";   // lower-case hex MD5 of the plain password
        String wxCode = "";
        String userName = "";
        String img = "";
        int gender;             // 0 unset, 1 male, 2 female
        String birthday = "";
        int emotionStage = 1;   // 1 single, 2 in love
        int occId;
        String occupation = "";
        String workDescript = "";
        String signature = "";
        String city = "";
        final List<Integer> labels = new ArrayList<Integer>();
        final Set<String> follows = new LinkedHashSet<String>();
        long createTime;
        long lastSeen;
        String realNameUrl = "";
        String jobUrl = "";
        int realNameStatus;
        int jobStatus;
        JsonObject impressionApp;   // the last impression application, null when none
        int impressionStatus;       // 0 none, 1 pending, 2 failed, 3 approved
        int impressEditId;
    }

    final String base;          // http://127.0.0.1:<port>/
    final Path filesDir;
    final Random random = new Random();
    private int lastId;
    private int lastYulin = 100000;

    final List<User> users = new ArrayList<User>();
    final Map<String, String> registerCodes = new HashMap<String, String>();
    final Map<String, String> resetCodes = new HashMap<String, String>();
    final Set<String> likes = new HashSet<String>();   // "<yulin>:<id>"

    JsonObject app = new JsonObject();
    final List<JsonObject> labels = new ArrayList<JsonObject>();
    JsonArray occupations = new JsonArray();
    final List<JsonObject> regions = new ArrayList<JsonObject>();
    final List<JsonObject> sections = new ArrayList<JsonObject>();
    final List<JsonObject> posts = new ArrayList<JsonObject>();
    final List<JsonObject> floors = new ArrayList<JsonObject>();
    final List<JsonObject> floorComments = new ArrayList<JsonObject>();
    final List<JsonObject> pushes = new ArrayList<JsonObject>();
    final List<JsonObject> impressions = new ArrayList<JsonObject>();
    final List<JsonObject> impressionComments = new ArrayList<JsonObject>();
    final List<JsonObject> news = new ArrayList<JsonObject>();
    final List<JsonObject> newsComments = new ArrayList<JsonObject>();
    final List<JsonObject> events = new ArrayList<JsonObject>();
    final List<JsonObject> signups = new ArrayList<JsonObject>();
    final List<JsonObject> orders = new ArrayList<JsonObject>();
    final List<JsonObject> consults = new ArrayList<JsonObject>();
    final List<JsonObject> evaluations = new ArrayList<JsonObject>();
    final List<JsonObject> circles = new ArrayList<JsonObject>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    final List<JsonObject> festivals = new ArrayList<JsonObject>();
    final List<JsonObject> gifts = new ArrayList<JsonObject>();   // gift recommendations, by festival name ("" = any)
    final List<JsonObject> games = new ArrayList<JsonObject>();
    final List<JsonObject> music = new ArrayList<JsonObject>();
    final List<JsonObject> devices = new ArrayList<JsonObject>();

    Store(String base) throws IOException {
        this.base = base;
        JsonObject seed = readSeed();
        this.filesDir = Files.createTempDirectory("backend-files");
        loadSeed(seed);
    }

    int nextId() {
        return ++lastId;
    }

    // ---------------------------------------------------------------- users

    User newUser() {
        User u = new User();
        u.id = users.size() + 1;
        u.yulin = String.valueOf(++lastYulin);
        u.hxKey = md5(u.yulin + "yl");
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.createTime = System.currentTimeMillis();
        u.lastSeen = u.createTime;
        users.add(u);
        imAccount(u.hxKey);
        return u;
    }

    /**
     * Registers the user's IM account (name and password = hxKey), as the real backend does with the IM service,
     * when the IM stand-in runs in this process; run on its own, the server has no IM service to tell.
     */
    static void imAccount(String hxKey) {
        try {
            Class<?> manager = Class.forName("com.easemob.chat.EMChatManager");
            Object im = manager.getMethod("getInstance").invoke(null);
            manager.getMethod("createAccountOnServer", String.class, String.class).invoke(im, hxKey, hxKey);
        } catch (ReflectiveOperationException | LinkageError e) {
            // no IM stand-in on the class path, or the account is there already
        }
    }

    User byToken(String token) {
        if (empty(token)) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    User byYulin(String yulin) {
        if (empty(yulin)) return null;
        for (User u : users) if (yulin.equals(u.yulin)) return u;
        return null;
    }

    User byPhone(String phone) {
        if (empty(phone)) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byHxKey(String hxKey) {
        if (empty(hxKey)) return null;
        for (User u : users) if (hxKey.equalsIgnoreCase(u.hxKey)) return u;
        return null;
    }

    int fansCount(User u) {
        int n = 0;
        for (User o : users) if (o.follows.contains(u.yulin)) n++;
        return n;
    }

    /** Activity level: one level per five posts, floors and floor comments written. */
    int ranking(User u) {
        int n = 0;
        for (JsonObject o : posts) if (u.yulin.equals(str(o, "yulin"))) n++;
        for (JsonObject o : floors) if (u.yulin.equals(str(o, "yulin"))) n++;
        for (JsonObject o : floorComments) if (u.yulin.equals(str(o, "fromYulin"))) n++;
        return 1 + n / 5;
    }

    String labelName(int labelId) {
        for (JsonObject l : labels) if (num(l, "labelId") == labelId) return str(l, "labelName");
        return null;
    }

    JsonArray labelsOf(User u) {
        JsonArray a = new JsonArray();
        for (int id : u.labels) {
            String name = labelName(id);
            if (name != null) a.add(obj("labelId", id, "labelName", name));
        }
        return a;
    }

    /** The user as every caller reads it (ContactUser, UserInfo, AttentionList, InviteMessage, GroupUser). */
    JsonObject userJson(User u, User viewer) {
        int rank = ranking(u);
        JsonObject o = obj("id", u.id, "yulin", u.yulin, "hxKey", u.hxKey, "userName", u.userName,
                "img", u.img, "userImg", u.img, "headImg", u.img, "gender", u.gender,
                "birthday", u.birthday, "age", age(u.birthday), "constellation", constellation(u.birthday),
                "emotionStage", u.emotionStage, "occId", u.occId, "occupation", u.occupation,
                "workDescript", u.workDescript, "signature", u.signature, "is", u.signature,
                "message", u.signature, "area", u.city, "city", u.city, "tel", u.phone,
                "ranking", rank, "raking", rank, "fansCount", fansCount(u), "attentionCount", u.follows.size(),
                "isFriend", viewer != null && viewer.follows.contains(u.yulin) ? 1 : 0, "isBlack", 0,
                "realName", u.realNameStatus);
        JsonArray l = labelsOf(u);
        o.add("labelsList", l);
        o.add("labels", l.deepCopy());
        return o;
    }

    /** The short author block embedded in lists (comments, star users, news authors). */
    JsonObject author(String yulin) {
        User u = byYulin(yulin);
        if (u == null) {
            return obj("yulin", yulin == null ? "" : yulin, "userName", "", "userImg", "", "hxKey", "", "gender", 0);
        }
        return obj("yulin", u.yulin, "userName", u.userName, "userImg", u.img, "hxKey", u.hxKey, "gender", u.gender);
    }

    // ---------------------------------------------------------------- lookups by id

    static JsonObject find(Collection<JsonObject> list, String key, int id) {
        for (JsonObject o : list) if (num(o, key) == id) return o;
        return null;
    }

    // ---------------------------------------------------------------- files

    String saveFile(String originalName, byte[] data) throws IOException {
        String ext = "";
        if (originalName != null) {
            int dot = originalName.lastIndexOf('.');
            if (dot >= 0 && originalName.length() - dot <= 6) ext = originalName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        if (ext.isEmpty()) ext = ".jpg";
        String name = "f" + nextId() + "_" + Long.toString(System.currentTimeMillis(), 36) + ext;
        Files.write(filesDir.resolve(name), data);
        return base + "files/" + name;
    }

    void deleteFiles() {
        File[] list = filesDir.toFile().listFiles();
        if (list != null) for (File f : list) f.delete();
        filesDir.toFile().delete();
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject readSeed() throws IOException {
        List<File> candidates = new ArrayList<File>();
        String prop = System.getProperty("backend.seed");
        if (!empty(prop)) candidates.add(new File(prop));
        candidates.add(new File(SEED_PATH));
        candidates.add(new File("main/" + SEED_PATH));
        for (File f : candidates) {
            if (f.isFile()) {
                Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
                try {
                    return JsonParser.parseReader(r).getAsJsonObject();
                } finally {
                    r.close();
                }
            }
        }
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(r).getAsJsonObject();
            } finally {
                r.close();
            }
        }
        throw new IOException("seed.json not found: run from the project root or set -Dbackend.seed=<path>");
    }

    /** "@name" in the seed is a file served by this server at /files/name. */
    private String url(JsonObject o, String key) {
        String v = str(o, key);
        return v.startsWith("@") ? base + "files/" + v.substring(1) : v;
    }

    private void loadSeed(JsonObject seed) {
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        app = seed.getAsJsonObject("app");
        app.addProperty("newsImg", url(app, "newsImg"));
        int labelId = 0;
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            labels.add(obj("labelId", ++labelId, "labelName", e.getAsString()));
        }
        occupations = seed.getAsJsonArray("occupations");
        for (JsonElement e : seed.getAsJsonArray("regions")) regions.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("forumSections")) sections.add(e.getAsJsonObject());

        Map<String, User> keys = new HashMap<String, User>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            User u = newUser();
            keys.put(str(s, "key"), u);
            u.phone = str(s, "phone");
            u.password = md5(str(s, "password"));
            u.userName = str(s, "userName");
            u.img = url(s, "img");
            u.gender = num(s, "gender");
            u.birthday = str(s, "birthday");
            u.emotionStage = num(s, "emotionStage");
            u.occId = num(s, "occId");
            u.occupation = occupationTitle(u.occId);
            u.workDescript = str(s, "workDescript");
            u.signature = str(s, "signature");
            u.city = str(s, "city");
            for (JsonElement l : s.getAsJsonArray("labels")) u.labels.add(l.getAsInt());
            if (s.has("application")) {
                u.impressionApp = s.getAsJsonObject("application").deepCopy();
                u.impressionApp.add("imgs", new JsonArray());
            }
            u.createTime = now - 30 * 24 * hour;
            u.lastSeen = now - num(s, "hoursAgo") * hour;
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement f : s.getAsJsonArray("follows")) keys.get(str(s, "key")).follows.add(keys.get(f.getAsString()).yulin);
        }

        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject s = e.getAsJsonObject();
            User a = keys.get(str(s, "author"));
            JsonObject p = obj("id", nextId(), "forumType", num(s, "forumType"), "title", str(s, "title"),
                    "content", str(s, "content"), "createTime", now - num(s, "hoursAgo") * hour,
                    "yulin", a.yulin, "anonymous", num(s, "anonymous"), "phone", str(s, "phone"),
                    "nice", num(s, "nice"), "top", num(s, "top"), "star", num(s, "star"),
                    "emotionStage", num(s, "emotionStage"));
            p.add("imgs", urls(s.getAsJsonArray("imgs")));
            posts.add(p);
            long t = lnum(p, "createTime");
            for (JsonElement fe : s.getAsJsonArray("floors")) {
                JsonObject fs = fe.getAsJsonObject();
                t += hour;
                JsonObject floor = obj("id", nextId(), "forumId", num(p, "id"), "content", str(fs, "content"),
                        "yulin", keys.get(str(fs, "author")).yulin, "phone", str(fs, "phone"), "createTime", t);
                floor.add("imgs", new JsonArray());
                floors.add(floor);
                for (JsonElement ce : fs.getAsJsonArray("comments")) {
                    JsonObject cs = ce.getAsJsonObject();
                    t += hour / 4;
                    floorComments.add(obj("id", nextId(), "forumReplyId", num(floor, "id"), "content", str(cs, "content"),
                            "fromYulin", keys.get(str(cs, "author")).yulin, "toYulin", keys.get(str(cs, "to")).yulin,
                            "createTime", t));
                }
            }
        }

        for (JsonElement e : seed.getAsJsonArray("impressions")) {
            JsonObject s = e.getAsJsonObject();
            User a = keys.get(str(s, "author"));
            int id = nextId();
            JsonObject imp = obj("impressEditId", id, "yulin", a.yulin, "title", str(s, "title"),
                    "img", url(s, "img"), "introduction", str(s, "introduction"), "impressType", num(s, "impressType"),
                    "star", num(s, "star"), "createTime", now - num(s, "hoursAgo") * hour,
                    "userName", a.userName, "birthday", a.birthday, "occupation", a.occupation, "gender", a.gender);
            imp.add("imgs", urls(s.getAsJsonArray("imgs")));
            imp.add("answers", s.getAsJsonArray("answers"));
            impressions.add(imp);
            a.impressionStatus = 3;
            a.impressEditId = id;
        }

        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject s = e.getAsJsonObject();
            int id = nextId();
            JsonObject n = obj("id", id, "title", str(s, "title"), "img", url(s, "img"), "indexImg", url(s, "indexImg"),
                    "body", str(s, "body"), "star", num(s, "star"), "click", num(s, "click"),
                    "createTime", now - num(s, "hoursAgo") * hour,
                    "yulin", s.has("author") ? keys.get(str(s, "author")).yulin : "",
                    "url", base + "a2a/newsPage?id=" + id);
            n.add("lists", s.getAsJsonArray("lists"));
            news.add(n);
        }

        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject s = e.getAsJsonObject();
            int id = nextId();
            JsonObject ev = obj("oeyId", id, "title", str(s, "title"), "eventImg", url(s, "eventImg"),
                    "location", str(s, "location"), "eventTime", now + num(s, "inDays") * 24 * hour,
                    "introduction", str(s, "introduction"), "eventType", str(s, "eventType"),
                    "price", num(s, "price"), "malePrice", num(s, "malePrice"), "femalePrice", num(s, "femalePrice"),
                    "star", num(s, "star"), "yulin", keys.get(str(s, "organizer")).yulin, "quota", num(s, "quota"));
            events.add(ev);
            // sign-ups made (and paid) before the server started, status as in ContentApi.eventJson; quota: places (0 = any)
            if (s.has("signups")) {
                for (JsonElement se : s.getAsJsonArray("signups")) {
                    JsonObject ss = se.getAsJsonObject();
                    User su = keys.get(str(ss, "user"));
                    signups.add(obj("oeyId", id, "yulin", su.yulin, "tel", su.phone, "realName", su.userName,
                            "status", str(ss, "status"), "createTime", now - num(ss, "daysAgo") * 24 * hour));
                }
            }
            for (JsonElement ce : s.getAsJsonArray("consults")) {
                JsonObject cs = ce.getAsJsonObject();
                JsonObject c = obj("oecstId", nextId(), "oeyId", id, "content", str(cs, "content"),
                        "yulin", keys.get(str(cs, "author")).yulin, "createTime", now - 2 * hour);
                c.add("replies", new JsonArray());
                consults.add(c);
            }
        }

        for (JsonElement e : seed.getAsJsonArray("circles")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject c = obj("id", nextId(), "yulin", keys.get(str(s, "author")).yulin, "content", str(s, "content"),
                    "createTime", now - num(s, "hoursAgo") * hour);
            c.add("imgs", urls(s.getAsJsonArray("imgs")));
            c.add("comments", new JsonArray());
            c.add("stars", new JsonArray());
            circles.add(c);
        }

        for (JsonElement e : seed.getAsJsonArray("festivals")) {
            JsonObject s = e.getAsJsonObject();
            festivals.add(obj("name", str(s, "name"), "date", str(s, "date"), "img", url(s, "img")));
        }
        if (seed.has("gifts")) {
            for (JsonElement e : seed.getAsJsonArray("gifts")) {
                JsonObject s = e.getAsJsonObject();
                gifts.add(obj("id", nextId(), "festival", str(s, "festival"), "name", str(s, "name"), "img", url(s, "img"),
                        "price", num(s, "price"), "intro", str(s, "intro")));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("h5games")) {
            JsonObject s = e.getAsJsonObject();
            int id = nextId();
            games.add(obj("id", id, "title", str(s, "title"), "img", url(s, "img"), "intro", str(s, "intro"),
                    "url", base + "a2a/gamePage?id=" + id));
        }
        for (JsonElement e : seed.getAsJsonArray("music")) {
            JsonObject s = e.getAsJsonObject();
            music.add(obj("id", nextId(), "title", str(s, "title"), "singer", str(s, "singer"),
                    "img", url(s, "img"), "url", url(s, "url")));
        }
    }

    private JsonArray urls(JsonArray in) {
        JsonArray a = new JsonArray();
        if (in != null) {
            for (JsonElement e : in) {
                String v = e.getAsString();
                a.add(v.startsWith("@") ? base + "files/" + v.substring(1) : v);
            }
        }
        return a;
    }

    String occupationTitle(int occId) {
        for (JsonElement e : occupations) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "occId") == occId) return str(p, "title");
            for (JsonElement c : p.getAsJsonArray("children")) {
                if (num(c.getAsJsonObject(), "occId") == occId) return str(c.getAsJsonObject(), "title");
            }
        }
        return "";
    }

    /** True when occId is wanted itself or is a child of wanted. */
    boolean occupationMatches(int occId, int wanted) {
        if (occId == wanted) return true;
        for (JsonElement e : occupations) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "occId") != wanted) continue;
            for (JsonElement c : p.getAsJsonArray("children")) {
                if (num(c.getAsJsonObject(), "occId") == occId) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        return (int) lnum(o, key);
    }

    static long lnum(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static void inc(JsonObject o, String key, int by) {
        o.addProperty(key, num(o, key) + by);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** year, month, day from "1990-1-2", "1990-01-02 10:00" or "1990年1月2日"; null when there are not three numbers. */
    static int[] date(String s) {
        if (empty(s)) return null;
        String[] parts = s.trim().split("[^0-9]+");
        List<Integer> n = new ArrayList<Integer>();
        for (String p : parts) if (!p.isEmpty() && n.size() < 3) n.add(Integer.parseInt(p));
        if (n.size() < 3 || n.get(1) < 1 || n.get(1) > 12 || n.get(2) < 1 || n.get(2) > 31) return null;
        return new int[]{n.get(0), n.get(1), n.get(2)};
    }

    static int age(String birthday) {
        int[] d = date(birthday);
        if (d == null) return 0;
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MONTH) + 1;
        int a = c.get(Calendar.YEAR) - d[0];
        if (m < d[1] || (m == d[1] && c.get(Calendar.DAY_OF_MONTH) < d[2])) a--;
        return Math.max(a, 0);
    }

    static String constellation(String birthday) {
        int[] d = date(birthday);
        if (d == null) return "";
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] edge = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return d[2] < edge[d[1] - 1] ? names[d[1] - 1] : names[d[1]];
    }

    /** Same calendar date, whatever the padding ("1990-1-2" equals "1990-01-02"). */
    static boolean sameDate(String a, String b) {
        int[] x = date(a), y = date(b);
        return x != null && y != null && x[0] == y[0] && x[1] == y[1] && x[2] == y[2];
    }
}
