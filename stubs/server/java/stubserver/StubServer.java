// Stand-in for the app's backend (API hosts, media/package CDN, storage hosts): HTTPS on 127.0.0.1:443 and HTTP
// on :80, data from stubs/server/. Own small HTTP/1.1 code, because com.sun.net.httpserver sends "ETag" as "Etag".
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final String DIR = "stubs/server/";
    private static final char[] PASS = "changeit".toCharArray();
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
    private final ExecutorService pool = Executors.newCachedThreadPool(StubServer::daemon);
    private final JSONObject cat;
    /** Catalogue entries by type + id: long, group, short (exercise), log (check-in type). */
    private final Map<String, JSONObject> items = new HashMap<>();
    /** Session token -> user id; user id -> {user, plan, records, created_at}; user name -> user id. */
    private final Map<String, String> tokens = new HashMap<>(), names = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final JSONArray feedback = new JSONArray();

    private StubServer(JSONObject cat) throws Exception {
        this.cat = cat;
        index("long", cat.getJSONArray("long"));
        index("group", cat.getJSONArray("groups"));
        index("log", cat.getJSONArray("logtypes"));
        for (int i = 0; i < cat.getJSONArray("groups").length(); i++) {
            index("short", cat.getJSONArray("groups").getJSONObject(i).getJSONArray("videos"));
        }
    }

    /**
     * Starts the server in its own JVM (Robolectric's TLS provider would break it in-process) unless
     * something already listens on 127.0.0.1:443; the process ends with this JVM.
     */
    public static synchronized void ensureRunning() {
        if (listening()) return;
        try {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), StubServer.class.getName()).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(100);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the server until the process is killed. */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    static void start() throws Exception {
        StubServer h = new StubServer(new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "catalogue.json")), StandardCharsets.UTF_8)));
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        ServerSocket tls = ssl.getServerSocketFactory().createServerSocket();
        tls.bind(new InetSocketAddress("127.0.0.1", 443), 50);
        ServerSocket plain = new ServerSocket();
        plain.bind(new InetSocketAddress("127.0.0.1", 80), 50);
        for (ServerSocket ss : new ServerSocket[] {tls, plain}) {
            daemon(() -> {
                while (true) {
                    try {
                        Socket c = ss.accept();
                        h.pool.execute(() -> h.exchange(c));
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
        }
    }

    private void index(String type, JSONArray a) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            items.put(type + a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
    }

    /** One request per connection: request line, headers, a Content-Length or chunked body, then the answer. */
    private void exchange(Socket c) {
        // Each connection carries exactly one request and every reply says Connection: close,
        // whereas HTTP/1.1 keeps a connection open for further requests by default.
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream o = new BufferedOutputStream(s.getOutputStream());
            String[] rl = line(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l; !(l = line(in)).isEmpty(); ) {
                h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                    b.write(in.readNBytes(n));
                }
                while (!line(in).isEmpty()) {
                    // trailers
                }
            } else {
                b.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
            }
            String p = rl[1].split("\\?")[0], q = rl[1].contains("?") ? rl[1].substring(rl[1].indexOf('?') + 1) : "";
            try {
                if (p.matches("/v[123]/.*")) {
                    api(o, rl[0], p, q, h, b.toString("UTF-8"));
                } else {
                    file(o, p.substring(1), h.get("range"));
                }
            } catch (Exception e) {
                json(o, 400, new JSONObject().put("message", String.valueOf(e)), null);
            }
            o.flush();
        } catch (Exception e) {
            // client went away or sent garbage
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) throw new IOException("eof");
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    private synchronized void api(OutputStream o, String m, String p, String q, Map<String, String> h, String body) throws Exception {
        JSONObject b = m.equals("GET") ? null : new JSONObject(body), res = new JSONObject();
        String r = m + " " + p, last = p.substring(p.lastIndexOf('/') + 1), token = h.get("x-session-token"), tag = null;
        Map<String, String> qs = new HashMap<>();
        for (String kv : q.split("&")) {
            qs.put(kv.split("=")[0], kv.contains("=") ? kv.substring(kv.indexOf('=') + 1) : "");
        }
        if (r.equals("POST /v1/guest")) {
            String name = b.getString("username"), id = names.get(name);
            if (id == null) {
                id = String.valueOf(10001 + users.size());
                JSONObject u = new JSONObject(cat.getJSONObject("user").toString()).put("name", name).put("user_id", id);
                users.put(id, new JSONObject().put("user", u).put("plan", new JSONArray()).put("records", new JSONArray())
                        .put("created_at", String.valueOf(System.currentTimeMillis())));
                names.put(name, id);
            }
            token = UUID.randomUUID().toString();
            tokens.put(token, id);
            json(o, 201, res.put("session_token", token).put("id", id).put("created_at", users.get(id).getString("created_at")), null);
            return;
        }
        JSONObject u = users.get(tokens.get(token)), who = users.get(last);
        if (u == null) {
            json(o, 401, res.put("message", "not logged in").put("error_code", 1007), null);
            return;
        }
        int code = m.equals("GET") ? 200 : 201;
        if (r.equals("PUT /v1/logout")) {
            tokens.remove(token);
        } else if (r.equals("PUT /v1/settings")) {
            u.getJSONObject("user").put("settings", b.getJSONObject("settings"));
        } else if (r.equals("POST /v1/feedback") || r.equals("PUT /v1/push/clientid")) {
            String v = b.optString(r.startsWith("POST") ? "content" : "push_clientid").trim();
            if (v.isEmpty()) {
                code = 400;
                res.put("message", "empty " + last);
            } else if (r.startsWith("POST")) {
                feedback.put(b.put("user", u.getJSONObject("user").getString("user_id")));
            } else {
                u.put("clientid", v);
            }
        } else if (r.equals("GET /v1/update")) {
            JSONObject up = new JSONObject();
            String best = qs.get("version");
            JSONArray a = cat.getJSONArray("packages");
            for (int i = 0; i < a.length(); i++) {
                JSONObject k = a.getJSONObject(i);
                if (k.getString("os").equals(qs.get("os")) && k.getString("channel").equals(qs.get("channel")) && newer(k.getString("version"), best)) {
                    best = k.getString("version");
                    up.put("package", k.getString("package"));
                }
            }
            res.put("results", up);
        } else if (r.equals("POST /v1/log")) {
            u.getJSONArray("records").put(record(b));
        } else if (r.equals("POST /v2/records")) {
            JSONArray a = b.getJSONArray("record_list"), add = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                add.put(record(a.getJSONObject(i)));
            }
            for (int i = 0; i < add.length(); i++) {
                u.getJSONArray("records").put(add.get(i));
            }
        } else if (r.equals("PUT /v2/plans")) {
            JSONArray a = b.getJSONArray("plan");
            for (int i = 0; i < a.length(); i++) {
                a.getJSONObject(i).getString("id");
                a.getJSONObject(i).getString("type");
            }
            u.put("plan", a);
        } else if (r.equals("GET /v1/log/type") || r.equals("GET /v2/courses/type/ios")) {
            res.put("results", cat.getJSONArray(p.startsWith("/v1") ? "logtypes" : "categories"));
            tag = Integer.toHexString(res.toString().hashCode());
        } else if (r.matches("GET /v2/courses/long/list/ios(/[^/]+)?")) {
            res.put("results", list("long", last.equals("ios") ? null : last, "id", "name", "cover", "duration", "calorie"));
        } else if (r.matches("GET /v2/courses/group/list(/[^/]+)?")) {
            res.put("results", list("groups", last.equals("list") ? null : last, "id", "name", "cover"));
        } else if (r.matches("GET /v2/courses/(long|group)/item/[^/]+") && items.containsKey(p.split("/")[3] + last)) {
            JSONObject d = new JSONObject(items.get(p.split("/")[3] + last).toString());
            d.remove("cats");
            res.put("results", d);
        } else if (r.matches("GET /v1/users/[^/]+|GET /v2/plans/[^/]+|GET /v3/records/(total/)?[^/]+") && who != null) {
            if (p.startsWith("/v1")) {
                res.put("results", who.getJSONObject("user"));
            } else if (p.startsWith("/v2")) {
                res.put("results", plan(who.getJSONArray("plan")));
                tag = Integer.toHexString(res.toString().hashCode());
            } else if (p.contains("/total/")) {
                int total = 0;
                for (int i = 0; i < who.getJSONArray("records").length(); i++) {
                    total += who.getJSONArray("records").getJSONObject(i).getInt("calorie");
                }
                res.put("results", new JSONObject().put("total_calorie", total));
            } else {
                res.put("results", days(who.getJSONArray("records"), qs.getOrDefault("from", "0"), qs.getOrDefault("to", "9")));
            }
        } else {
            code = 404;
            res.put("message", "not found");
            if (who == null && p.matches("/v./(users|plans|records)/.*")) res.put("message", "no such user").put("error_code", 1005);
        }
        // The tag is compared with a request header named ETag; HTTP conditional requests normally
        // carry a cached tag in If-None-Match, which this code does not read, so only a client
        // sending ETag ever gets 304.
        if (tag != null && tag.equals(h.get("etag"))) {
            send(o, 304, "ETag: " + tag + "\r\n", null);
        } else {
            json(o, code, res, tag);
        }
    }

    private JSONArray list(String key, String category, String... keys) throws Exception {
        JSONArray a = cat.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            if (category == null || a.getJSONObject(i).getJSONArray("cats").toString().contains("\"" + category + "\"")) {
                out.put(new JSONObject(a.getJSONObject(i), keys));
            }
        }
        return out;
    }

    /** The stored plan filled from the catalogue; unknown entries are left out. */
    private JSONArray plan(JSONArray plan) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < plan.length(); i++) {
            String type = plan.getJSONObject(i).getString("type");
            JSONObject c = items.get(type + plan.getJSONObject(i).getString("id"));
            if (c == null) continue;
            JSONObject e = new JSONObject(c, new String[] {"id", "name", "description", "duration", "cover", "video"}).put("type", type).put("calorie", c.optInt("calorie"));
            if (type.equals("short")) {
                int t = c.getInt("count") > 0 ? c.getInt("count") * c.getInt("video_duration") : c.getInt("duration");
                e.put("exercise_duration", new JSONArray().put(t)).put("thumbnail", c.getString("cover"));
            }
            out.put(e);
        }
        return out;
    }

    private JSONObject record(JSONObject b) throws Exception {
        b.getString("id");
        b.getString("type");
        b.getInt("calorie");
        b.getInt("duration");
        return new JSONObject(b, new String[] {"id", "type", "calorie", "duration", "name", "count", "distance"})
                .put("day", day.format(new Date(b.getLong("created_at"))));
    }

    /** Records of the days from..to (yyyyMMdd), newest day first; a day's workouts are summed per course, check-ins listed one by one. */
    private JSONArray days(JSONArray records, String from, String to) throws Exception {
        TreeMap<String, JSONObject> days = new TreeMap<>();
        Map<String, JSONObject> details = new HashMap<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            String d = r.getString("day"), type = r.getString("type"), id = r.getString("id");
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
            JSONObject sum = days.get(d), c = items.get(type + id);
            if (sum == null) {
                days.put(d, sum = new JSONObject().put("date", d).put("calorie", 0).put("duration", 0).put("detail", new JSONArray()));
            }
            String key = d + type + id + (type.equals("log") ? i : "");
            JSONObject det = details.get(key);
            if (det == null) {
                det = new JSONObject(r, new String[] {"type", "id", "count", "distance"}).put("calorie", 0).put("duration", 0)
                        .put("name", r.optString("name", c == null ? id : c.getString("name")))
                        .put("thumbnail", c == null ? "" : c.optString("thumbnail", c.optString("icon", c.optString("cover"))));
                details.put(key, det);
                sum.getJSONArray("detail").put(det);
            }
            for (JSONObject x : new JSONObject[] {sum, det}) {
                x.put("calorie", x.getInt("calorie") + r.getInt("calorie")).put("duration", x.getInt("duration") + r.getInt("duration"));
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : days.descendingMap().values()) {
            out.put(d);
        }
        return out;
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c > 0;
        }
        return false;
    }

    /** Files by key prefix (catalogue "files"); avatar keys carry a "@!300x300" style suffix. Range "bytes=N-" gives 206. */
    private void file(OutputStream o, String key, String range) throws Exception {
        key = key.split("@!")[0];
        JSONObject f = cat.getJSONObject("files");
        for (Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!key.startsWith(k)) continue;
            byte[] b = Files.readAllBytes(Paths.get(DIR + "files/" + f.getString(k)));
            String type = "Content-Type: " + (key.endsWith(".png") ? "image/png" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream") + "\r\n";
            // Only the open-ended form bytes=N- is honoured; HTTP also allows ranges such as
            // bytes=0-99, suffix ranges and lists, which here fall through to a full 200 reply.
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
            if (from >= b.length) {
                send(o, 416, "Content-Range: bytes */" + b.length + "\r\n", new byte[0]);
            } else if (from >= 0) {
                send(o, 206, type + "Content-Range: bytes " + from + "-" + (b.length - 1) + "/" + b.length + "\r\n", Arrays.copyOfRange(b, from, b.length));
            } else {
                send(o, 200, type + "Accept-Ranges: bytes\r\n", b);
            }
            return;
        }
        json(o, 404, new JSONObject().put("message", "no file " + key), null);
    }

    private static void json(OutputStream o, int code, JSONObject j, String etag) throws IOException {
        send(o, code, "Content-Type: application/json; charset=utf-8\r\n" + (etag == null ? "" : "ETag: " + etag + "\r\n"), j.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream o, int code, String head, byte[] body) throws IOException {
        // Any status not named in this chain is given the reason Range Not Satisfiable; the codes
        // used in this class are 200, 201, 206, 304, 400, 401, 404 and 416.
        String reason = code == 200 ? "OK" : code == 201 ? "Created" : code == 206 ? "Partial Content" : code == 304 ? "Not Modified"
                : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized" : code == 404 ? "Not Found" : "Range Not Satisfiable";
        o.write(("HTTP/1.1 " + code + " " + reason + "\r\n" + head + (body == null ? "" : "Content-Length: " + body.length + "\r\n")
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) o.write(body);
    }
}
