/*
 * Stands in for every server the app reaches over HTTP: one com.sun.net.httpserver on port 80 of
 * System property stubs.address (default 127.0.0.1), dispatching by Host header to Servlets (the
 * four query servlets), Dynamo (DynamoDB), S3 and Services (address, weather, fortune, recommender,
 * street view, Facebook picture, push, sync, notify). It also is the token vending machine
 * (tvm.example). stubs/hosts points the app's host names at it; all data lives in memory.
 * start() also gives the host Android's URL.getContent(): the response stream, whatever its type.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServers {

    // session token -> expiry (ms) of the credentials the TVM handed out
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<String, Long>();
    // what push, sync and notify were sent, by host
    private static final Map<String, List<String>> RECORDED = new ConcurrentHashMap<String, List<String>>();
    // hosts that answer every request 503, as a server that is down
    private static final Set<String> REFUSING = ConcurrentHashMap.newKeySet();

    private StubServers() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class afresh in each sandbox, so the
     * guard is a System property; later calls do nothing.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("stubs.started") != null)
                return;
            String address = System.getProperty("stubs.address", "127.0.0.1");
            // The app leaves many connections open after use. Past 200 idle ones the JDK server
            // closes each connection right after its answer, and the client's next PUT on it fails.
            System.setProperty("sun.net.httpserver.maxIdleConnections", "10000");
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
                server.createContext("/", StubServers::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stubs");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            } catch (IOException e) {
                throw new RuntimeException("StubServers::start(), cannot listen on " + address + ":80", e);
            }
            // The JDK hands image types to AWT; Android returns the stream for every type.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
            System.setProperty("stubs.started", address);
        }
    }

    /** The request URIs push.example, sync.example or notify.example were sent, oldest first. */
    public static List<String> recorded(String host) {
        return RECORDED.computeIfAbsent(host, h -> new CopyOnWriteArrayList<String>());
    }

    /** While on, the host answers every request 503 Service Unavailable, as a server that is down. */
    public static void refuse(String host, boolean on) {
        if (on)
            REFUSING.add(host);
        else
            REFUSING.remove(host);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            // A host that is really down refuses the connection, so HttpURLConnection throws a
            // ConnectException; here the app gets an HTTP 503 answer instead.
            if (REFUSING.contains(host)) {
                send(ex, 503, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (host) {
            case "closet-server.example":
            case "backend.example":
            case "app-server.example":
                Servlets.handle(ex);
                break;
            case "dynamodb.example":
                Dynamo.handle(ex);
                break;
            case "s3.example":
                S3.handle(ex);
                break;
            case "tvm.example":
                tvm(ex);
                break;
            case "push.example":
            case "sync.example":
            case "notify.example":
                recorded(host).add(ex.getRequestURI().toString());
                Services.handle(ex, host);
                break;
            default:
                Services.handle(ex, host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // GET /getToken?uid=... : temporary credentials, good for 12 hours
    private static void tvm(HttpExchange ex) throws IOException {
        String uid = form(ex.getRequestURI().getRawQuery()).get("uid");
        if (!ex.getRequestURI().getPath().equals("/getToken") || uid == null || uid.isEmpty()) {
            send(ex, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        long expiration = new Date().getTime() + 12 * 3600 * 1000L;
        TOKENS.put(token, expiration);
        JsonObject json = new JsonObject();
        // Unlike AWS, where each temporary session gets a fresh access key ID, the same uid gets
        // the same key ID on every call here, while the secret key and session token are new each
        // time.
        json.addProperty("AccessKeyId", "ASIA" + Integer.toHexString(uid.hashCode()).toUpperCase());
        json.addProperty("SecretAccessKey", UUID.randomUUID().toString());
        json.addProperty("SessionToken", token);
        json.addProperty("Expiration", expiration);
        send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the session token is one the TVM handed out and it has not expired. */
    static boolean issued(String token) {
        Long expiration = token == null ? null : TOKENS.get(token);
        return expiration != null && expiration > new Date().getTime();
    }

    /** Fields of a form body or query string; a bare key maps to null. */
    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        if (text == null || text.isEmpty())
            return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null)
            ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Now as the app writes times: yyyyMMddHHmmss in UTC. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
