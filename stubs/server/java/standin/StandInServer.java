// Stand-in for the app's backend: an HTTPS server on 127.0.0.1:443 answering every host of stubs/hosts from seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    interface Route { Object answer(Req r, Matcher m) throws Exception; }

    record Res(int status, JsonElement body) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<Pattern, Route> ROUTES = new LinkedHashMap<>();
    static JsonObject seed;
    static volatile boolean paid;
    private static HttpsServer server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("standin.seed", "stubs/server/seed.json")))).getAsJsonObject();
            Accounts.register();
            Restaurants.register();
            Bookings.register();
            Events.register(); Gifts.register();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(t -> { Thread th = new Thread(t, "standin"); th.setDaemon(true); return th; }));
            s.createContext("/", StandInServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("stand-in listening on https://127.0.0.1:443");
        new CountDownLatch(1).await();
    }

    public static void setPaid(boolean p) { paid = p; }

    /** Test hook: the versions answer's latest and minimal (seed values: "1.1.50", "1.1.40"). */
    public static synchronized void setVersions(String latest, String minimal) {
        seed.getAsJsonObject("versions").addProperty("latest", latest);
        seed.getAsJsonObject("versions").addProperty("minimal", minimal);
    }

    static void route(String regex, Route r) { ROUTES.put(Pattern.compile(regex), r); }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (StandInServer.class) { out = dispatch(r); }
            if (out instanceof byte[] b) { body = b; type = b.length > 0 && b[0] == '%' ? "application/pdf" : "image/png"; }
            else {
                if (out instanceof Res res) { status = res.status(); out = res.body(); }
                body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = GSON.toJson(o("message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Object dispatch(Req r) throws Exception {
        if (r.host.equals("media.example")) return picture(r.path);
        for (Map.Entry<Pattern, Route> e : ROUTES.entrySet()) {
            Matcher m = e.getKey().matcher(r.rest);
            if (m.matches()) return e.getValue().answer(r, m);
        }
        return err(404, "Not found: " + r.method + " " + r.host + r.path);
    }

    /** A plain picture of one colour for every path on media.example. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(530, 250, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 530; x++) for (int y = 0; y < 250; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: host, path split into country, language and the rest, and its parameters (query and form body). */
    static final class Req {
        private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
        final String method, host, path, country, lang, rest;
        final Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String h = headers.getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            String[] s = path.split("/", 4);
            boolean local = s.length == 4 && s[2].matches("[a-z]{2}-[A-Z]{2}");
            country = local ? s[1].toLowerCase() : "dk";
            lang = local ? s[2] : "en-US";
            rest = local ? s[3] : path.substring(1);
            form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = headers.getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                for (String part : body.split(Pattern.quote(boundary))) {
                    int i = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(i < 0 ? "" : part.substring(0, i));
                    if (!m.find()) continue;
                    String v = part.substring(i + 4);
                    put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
                }
            } else form(body);
        }

        /** a=1&b=2, or the whole of it encoded as one token (the app's "no data separator" GET). */
        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            if (!raw.contains("=")) raw = dec(raw);
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        /** Names arrive as User[email], data[User][email] or dataUser[email]: all become User[email]. */
        private void put(String k, String v) {
            if (k.startsWith("data[")) k = k.substring(5).replaceFirst("]", "");
            else if (k.matches("data[A-Z].*")) k = k.substring(4);
            params.put(k, v);
        }

        String p(String k) { return params.getOrDefault(k, ""); }

        List<String> values(String prefix) {
            List<String> l = new ArrayList<>();
            params.forEach((k, v) -> { if (k.startsWith(prefix) && !v.isEmpty()) l.add(v); });
            return l;
        }

        String header(String name) { String v = headers.getFirst(name); return v == null ? "" : v.trim(); }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    // JSON building and seed reading

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(j(x)));
        return a;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Number n) return new JsonPrimitive(n);
        return new JsonPrimitive(v.toString());
    }

    static Res err(int status, String message) { return new Res(status, o("message", message)); }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> l = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    static String s(JsonObject o, String key) { JsonElement e = o.get(key); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    static int i(JsonObject o, String key) { return o.get(key).getAsInt(); }

    static JsonObject byId(String key, int id) {
        for (JsonObject x : list(seed, key)) if (i(x, "id") == id) return x;
        return null;
    }

    static JsonObject country(String code) {
        for (JsonObject c : list(seed, "countries")) if (s(c, "code").equalsIgnoreCase(code)) return c;
        return null;
    }

    static String day(int fromToday) { return LocalDate.now().plusDays(fromToday).toString(); }

    /** The request's language where the country speaks it, else the country's first language. */
    static String locale(Req r, JsonObject country) {
        JsonArray l = country.getAsJsonArray("languages");
        return l.contains(new JsonPrimitive(r.lang)) ? r.lang : l.get(0).getAsString();
    }

    static <T> List<T> slice(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static JsonObject paging(int page, int shown, int count, int limit) {
        int pages = Math.max(1, (count + limit - 1) / limit);
        return o("page", page, "current", shown, "count", count, "prevPage", page > 1, "nextPage", page < pages, "pageCount", pages, "limit", limit);
    }

    static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }
}
