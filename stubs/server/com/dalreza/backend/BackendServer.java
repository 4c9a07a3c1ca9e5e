// Stand-in for the app's backend server: a local HTTP server on 127.0.0.1 (JDK HttpServer + Gson) that answers every
// method of the app's Retrofit interfaces from data it keeps in memory, serves uploaded files at /files/<name> and the
// APK download at /yulin.apk. Start: java -cp <classes>:<gson.jar> com.dalreza.backend.BackendServer [port]
package com.dalreza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {

    /** One API method; returns the envelope (JsonObject) or a Raw body. */
    interface Route {
        Object run(Req r) throws Exception;
    }

    /** What the caller's result class reads as data: an object (JsonResult), an array (JsonArrayResult), nothing. */
    enum Kind { OBJ, ARR, RES, RAW }

    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + bodyHtml
                    + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Kind> kinds = new HashMap<String, Kind>();
    final Store store;

    private BackendServer(int port) throws IOException {
        // The server listens on the loopback address only, so only programs on the same machine
        // can call it.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        new AccountApi(this).register();
        new CommunityApi(this).register();
        new ContentApi(this).register();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HttpManager uses (system property client.endpoint). */
    public String endpoint() {
        return store.base + "a2a/";
    }

    /** The SMS code last sent to phone and not used yet (password reset first, then registration), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            String code = store.resetCodes.get(phone);
            return code != null ? code : store.registerCodes.get(phone);
        }
    }

    /** The feedback received so far, oldest first, as JSON objects (typeId, userName, phone, content, yulin). */
    public JsonArray feedback() {
        synchronized (store) {
            JsonArray a = new JsonArray();
            for (JsonObject f : store.feedback) a.add(f.deepCopy());
            return a;
        }
    }

    /** Publishes a release: from now on getArea announces it and /yulin.apk serves it. */
    public void release(int versionNum, String versionName) {
        synchronized (store) {
            store.app.addProperty("versionNum", versionNum);
            store.app.addProperty("versionName", versionName);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.deleteFiles();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.endpoint());
    }

    void route(String name, Kind kind, Route route) {
        routes.put(name, route);
        kinds.put(name, kind);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int files = path.indexOf("/files/");
            if (files >= 0) {
                send(ex, file(URLDecoder.decode(path.substring(files + 7), "UTF-8")));
                return;
            }
            String last = "";
            for (String seg : path.split("/")) if (!seg.isEmpty()) last = seg;
            if (last.equals("yulin.apk")) {
                send(ex, apk());
                return;
            }
            Route route = routes.get(last);
            if (route == null) {
                send(ex, new Raw(404, "application/json; charset=utf-8",
                        Store.obj("code", -2, "message", "unknown method " + last).toString().getBytes(StandardCharsets.UTF_8)));
                return;
            }
            Req req = new Req(ex);
            Object out;
            synchronized (store) {
                Store.User me = store.byToken(req.token());
                if (me != null) me.lastSeen = System.currentTimeMillis();
                out = route.run(req);
            }
            if (out instanceof Raw) {
                send(ex, (Raw) out);
                return;
            }
            JsonObject env = (JsonObject) out;
            Kind kind = kinds.get(last);
            JsonElement data = env.get("data");
            if (kind == Kind.ARR && (data == null || !data.isJsonArray())) env.add("data", new JsonArray());
            if (kind == Kind.OBJ && (data == null || !data.isJsonObject())) env.add("data", new JsonObject());
            if (!env.has("message")) env.addProperty("message", "");
            send(ex, new Raw(200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            byte[] b = Store.obj("code", -2, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            send(ex, new Raw(500, "application/json; charset=utf-8", b));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(raw.body);
            os.close();
        }
    }

    // ---------------------------------------------------------------- files, APK

    private Raw file(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        Path p = store.filesDir.resolve(name);
        String lower = name.toLowerCase();
        if (Files.isRegularFile(p)) return new Raw(200, mime(lower), Files.readAllBytes(p));
        // Seed pictures and tracks are drawn here: a flat colour picture or a short silent track per name.
        if (name.startsWith("seed_") && lower.endsWith(".png")) return new Raw(200, "image/png", png(name.hashCode()));
        if (name.startsWith("seed_") && lower.endsWith(".wav")) return new Raw(200, "audio/wav", wav());
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String mime(String lower) {
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** The current release as an archive named after the version the server announces in getArea. */
    private Raw apk() throws IOException {
        // The download is a zip with one text entry giving the version, not an installable Android
        // package. It has no AndroidManifest.xml or classes.dex, so Android's package installer
        // cannot install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
        zip.write(("versionNum=" + Store.num(store.app, "versionNum") + "\nversionName=" + Store.str(store.app, "versionName")
                + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static byte[] png(int seed) throws IOException {
        int w = 64, h = 64;
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int o = y * (1 + w * 3);
            raw[o] = 0;
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) r;
                raw[o + 2 + x * 3] = (byte) g;
                raw[o + 3 + x * 3] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length, true);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue(), true);
    }

    private static byte[] wav() throws IOException {
        int rate = 8000, samples = rate;   // one second, 8 bit mono
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples, false);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16, false);
        out.write(new byte[]{1, 0, 1, 0});
        writeInt(out, rate, false);
        writeInt(out, rate, false);
        out.write(new byte[]{1, 0, 8, 0});
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples, false);
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v, boolean bigEndian) {
        for (int i = 0; i < 4; i++) out.write(bigEndian ? (v >>> (24 - 8 * i)) & 0xff : (v >>> (8 * i)) & 0xff);
    }

    // ---------------------------------------------------------------- request

    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** Query string, url-encoded form body and multipart parts, merged; later sources win. */
    static final class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Upload> files = new HashMap<String, Upload>();
        final String headerToken;

        Req(HttpExchange ex) throws IOException {
            headerToken = ex.getRequestHeaders().getFirst("token");
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && type != null) {
                if (type.startsWith("multipart/")) {
                    int i = type.indexOf("boundary=");
                    if (i >= 0) {
                        String boundary = type.substring(i + 9).split(";")[0].trim();
                        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
                        parseMultipart(body, boundary);
                    }
                } else if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                }
            }
        }

        private void parseForm(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Upload(filename, data));
                    } else {
                        String v = new String(data, StandardCharsets.UTF_8);
                        // Non-String parts go through Retrofit's Gson converter: a JSON string arrives quoted.
                        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                        params.put(name, v);
                    }
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) continue;
                for (String part : line.split(";")) {
                    part = part.trim();
                    if (part.startsWith(key + "=")) {
                        String v = part.substring(key.length() + 1);
                        return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** The header token on map-style calls, else the token parameter of positional calls. */
        String token() {
            if (headerToken != null && !headerToken.isEmpty()) return headerToken;
            return str("token");
        }

        boolean has(String key) {
            String v = params.get(key);
            return v != null && !v.isEmpty() && !v.equals("null");
        }

        String str(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int num(String key, int def) {
            return (int) lnum(key, def);
        }

        long lnum(String key, long def) {
            String v = str(key);
            if (v.isEmpty()) return def;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }

        Upload file() {
            Upload u = files.get("file");
            if (u == null && !files.isEmpty()) u = files.values().iterator().next();
            return u;
        }
    }
}
