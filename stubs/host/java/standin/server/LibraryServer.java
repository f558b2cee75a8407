// Stands in for the library's web services (validate, viewrecord, updateaccount, events, isbnlookup,
// catalog search and covers, notifications, beacons, beacon circulation, GCM register) for tests
// and the start command. Its data is the class-path resource /standin/server/library.json.
package standin.server;

import static java.awt.image.BufferedImage.TYPE_INT_RGB;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class LibraryServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Set<String> plainPaths = new HashSet<>();
    private static JsonObject data;
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "library-standin");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer server : List.of(https, http)) {
                server.createContext("/", LibraryServer::handle);
                server.setExecutor(pool);
                // The dispatcher thread inherits the daemon flag of the thread that starts it.
                pool.submit(server::start).get();
            }
            // One handshake with itself sets up the JDK's TLS classes before Robolectric puts its
            // own security providers first, which the server's side of TLS can't start with.
            try (SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket("127.0.0.1", 443)) {
                socket.startHandshake();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("The library stand-in could not start", e);
        }
    }

    public static synchronized void reset() {
        InputStream in = LibraryServer.class.getResourceAsStream("/standin/server/library.json");
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(in, "no library.json"), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject account : list(data, "accounts")) {
            list(account, "checkouts").forEach(c -> c.addProperty("due", date(num(c, "dueIn"))));
        }
        devices.clear();
        plainPaths.clear();
    }

    public static synchronized boolean isRegistered(String regId) {
        return devices.containsKey(regId);
    }

    /** Whether a request for this path came over plain http since the last reset. */
    public static synchronized boolean reachedInPlainText(String path) {
        return plainPaths.contains(path);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Objects.requireNonNull(path, "standin.keystore not set"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (!(ex instanceof HttpsExchange)) {
                plainPaths.add(path);
            }
            switch (path) {
                case "/library/v2/validate" -> json(ex, validate(p));
                case "/mobile/v2/viewrecord" -> json(ex, viewRecord(p));
                case "/mobile/v2/updateaccount" -> json(ex, updateAccount(p));
                case "/mobile/v2/events", "/hhhlmobile/v2/events" -> json(ex, events(p));
                case "/mobile/v1/isbnlookup.php" -> json(ex, isbnLookup(p));
                case "/mobile/v1/search.php" -> json(ex, search(p));
                case "/mobile/v1/cover.php" -> send(ex, 200, "image/png", cover(get(p, "isbn")));
                case "/gateway/notifications.xqy" -> text(ex, 200, notices(p));
                case "/librarymobile/v2/beacons" -> json(ex, beacons(p));
                case "/mobile/v2/beacon/circulation" -> json(ex, circulation(p));
                case "/gateway/register.xqy" -> register(ex, p);
                default -> text(ex, 404, "Not found");
            }
        } catch (RuntimeException e) {
            text(ex, 500, "Stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    private static JsonObject validate(Map<String, String> p) {
        JsonObject a = account(p);
        if (a == null) {
            return object("result", "0", "message", "The barcode or PIN you entered is not valid.");
        }
        return object("result", "1", "name", str(a, "name"), "pType", str(a, "pType"),
                "expiration", str(a, "expiration"), "message", "Welcome, " + str(a, "name"));
    }

    private static JsonObject viewRecord(Map<String, String> p) {
        JsonObject a = account(p);
        if (a == null) {
            return object("error", "Invalid barcode or PIN");
        }
        JsonArray checkouts = new JsonArray();
        for (JsonObject c : list(a, "checkouts")) {
            JsonObject o = copy(c, "record_id", "title", "overdue");
            o.addProperty("status", (num(c, "overdue") == 1 ? "OVERDUE - Due " : "Due ") + str(c, "due"));
            checkouts.add(o);
        }
        JsonArray holds = new JsonArray();
        for (JsonObject h : list(a, "holds")) {
            JsonObject o = copy(h, "record_id", "title", "freeze_id", "cancellable", "frozen", "freezeable",
                    "ready");
            o.addProperty("status", num(h, "ready") == 1 ? "Ready for pickup"
                    : num(h, "frozen") == 1 ? "Frozen" : str(h, "status"));
            holds.add(o);
        }
        return object("checkouts", checkouts, "holds", holds, "fines", a.get("fines"));
    }

    private static JsonObject updateAccount(Map<String, String> p) {
        JsonObject a = account(p);
        String action = get(p, "action");
        String id = get(p, "itemid");
        JsonObject item = a == null ? null : switch (action) {
            case "renew" -> find(list(a, "checkouts"), "record_id", id);
            case "freeze", "unfreeze" -> find(list(a, "holds"), "freeze_id", id);
            case "cancel" -> find(list(a, "holds"), "record_id", id);
            default -> null;
        };
        if (item == null) {
            return outcome("Error", a == null ? "Invalid barcode or PIN" : "No such item to " + action, 0);
        }
        String title = str(item, "title");
        if (action.equals("renew")) {
            int renewals = num(item, "renewals");
            if (renewals >= num(item, "limit")) {
                return outcome(title, "Not renewed: limit of " + count(renewals, "renewal") + " reached", 0);
            }
            item.addProperty("due", date(14));
            item.addProperty("renewals", renewals + 1);
            item.addProperty("overdue", 0);
            return outcome(title, "Renewed. Now due " + str(item, "due") + ".", 1);
        }
        if (action.equals("cancel")) {
            if (num(item, "cancellable") == 0) {
                return outcome(title, "This hold cannot be cancelled.", 0);
            }
            a.getAsJsonArray("holds").remove(item);
            return outcome(title, "Your hold has been cancelled.", 1);
        }
        if (num(item, "freezeable") == 0) {
            return outcome(title, "This hold cannot be frozen or unfrozen.", 0);
        }
        boolean freeze = action.equals("freeze");
        item.addProperty("frozen", freeze ? 1 : 0);
        return outcome(title, "Your hold has been " + (freeze ? "frozen." : "unfrozen."), 1);
    }

    private static JsonArray events(Map<String, String> p) {
        String query = lower(get(p, "query"));
        boolean current = get(p, "range").equals("current");
        boolean kids = get(p, "kids").equals("1");
        JsonArray r = new JsonArray();
        for (JsonObject e : list(data, "events")) {
            boolean matches = lower(str(e, "title") + "\n" + str(e, "description")).contains(query);
            if (matches && (!current || num(e, "day") == 0) && (!kids || str(e, "type").equals("Kids"))) {
                JsonObject o = copy(e, "title", "description", "location", "link", "time", "type");
                o.addProperty("date", date(num(e, "day")));
                r.add(o);
            }
        }
        return r;
    }

    private static JsonArray isbnLookup(Map<String, String> p) {
        JsonObject item = find(list(data, "catalog"), "isbn13", get(p, "isbn").replaceAll("[^0-9Xx]", ""));
        JsonArray r = new JsonArray();
        r.add(item != null ? object("result", "1", "title", str(item, "title"), "message", str(item, "link"))
                : object("result", "0", "title", "Item Not Found", "message", "We could not find this ISBN"
                        + " in our catalog. Would you like to suggest it as a purchase?"));
        return r;
    }

    private static JsonArray search(Map<String, String> p) {
        String query = lower(get(p, "query"));
        // A '+' the client left unencoded arrives as a space, so facets are compared with spaces.
        String material = get(p, "material").replace('+', ' ');
        JsonArray r = new JsonArray();
        for (JsonObject item : list(data, "catalog")) {
            if (lower(str(item, "title")).contains(query)
                    && (material.isEmpty() || str(item, "material").replace('+', ' ').equals(material))) {
                r.add(object("title", str(item, "title"), "link", str(item, "link"),
                        "coverimage", "http://api.example/mobile/v1/cover.php?isbn=" + str(item, "isbn13")));
            }
        }
        return r;
    }

    private static byte[] cover(String isbn) throws IOException {
        JsonObject item = find(list(data, "catalog"), "isbn13", isbn);
        boolean hasCover = item != null && item.get("cover").getAsBoolean();
        BufferedImage image = new BufferedImage(hasCover ? 60 : 1, hasCover ? 90 : 1, TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, hasCover ? isbn.hashCode() & 0xFFFFFF : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String notices(Map<String, String> p) {
        JsonObject a = find(list(data, "accounts"), "barcode", get(p, "barcode"));
        return a == null ? "" : a.getAsJsonArray("notices").asList().stream()
                .map(JsonElement::getAsString).collect(Collectors.joining("\\n"));
    }

    private static JsonObject beacons(Map<String, String> p) {
        JsonElement messages = data.getAsJsonObject("beacons").get(get(p, "major") + "/" + get(p, "minor"));
        JsonArray list = messages == null ? new JsonArray() : messages.getAsJsonArray();
        return object("count", list.size(), "messages", list);
    }

    private static JsonObject circulation(Map<String, String> p) {
        JsonObject a = Objects.requireNonNullElseGet(account(p), () -> object("holds", new JsonArray(),
                "checkouts", new JsonArray(), "fines", object("amount", "$0.00")));
        long ready = list(a, "holds").stream().filter(h -> num(h, "ready") == 1).count();
        long overdue = list(a, "checkouts").stream().filter(c -> num(c, "overdue") == 1).count();
        String fines = str(a.getAsJsonObject("fines"), "amount");
        return object("holds", notice(ready > 0, "You have " + count(ready, "hold") + " ready for pickup"),
                "fines", notice(!fines.equals("$0.00"), "You have " + fines + " in fines"),
                "overdues", notice(overdue > 0, "You have " + count(overdue, "overdue item")));
    }

    private static void register(HttpExchange ex, Map<String, String> p) throws IOException {
        String regId = get(p, "regId");
        if (regId.isEmpty()) {
            text(ex, 400, "Missing regId");
            return;
        }
        if (get(p, "action").equals("unregister")) {
            devices.remove(regId);
        } else {
            devices.put(regId, get(p, "deviceId") + "/" + get(p, "barcode"));
        }
        text(ex, 200, "1");
    }

    private static JsonObject notice(boolean display, String message) {
        return object("displayMessage", display, "message", display ? message : "");
    }

    private static JsonObject outcome(String title, String message, int success) {
        return object("title", title, "message", message, "success", success);
    }

    private static String count(long n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    private static JsonObject account(Map<String, String> p) {
        JsonObject a = find(list(data, "accounts"), "barcode", get(p, "barcode"));
        return a != null && str(a, "pin").equals(get(p, "pin")) ? a : null;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        return items.stream().filter(o -> str(o, key).equals(value)).findFirst().orElse(null);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject).toList();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, from.get(key).deepCopy());
        }
        return o;
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static String date(int daysFromToday) {
        return LocalDate.now().plusDays(daysFromToday).format(DATE);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String part : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json", GSON.toJson(body).getBytes(UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
