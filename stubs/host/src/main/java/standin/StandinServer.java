// Stand-in for the outside servers the project talks to: one JDK HttpServer on 127.0.0.1 (free port) whose
// routes the replacement servers install; it records every request it receives.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

public final class StandinServer {
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Consumer<JSONObject>> SEEDERS = new ConcurrentHashMap<>();
    private static final List<JSONObject> RECEIVED = new CopyOnWriteArrayList<>();
    private static String url;

    private StandinServer() {
    }

    @FunctionalInterface
    public interface Route {
        String handle(Request req) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Thrown by a route to answer with another status than 200. */
    public static class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    /** Starts the server once (installing every replacement) and returns http://127.0.0.1:PORT. */
    public static synchronized String url() {
        if (url == null) {
            HttpServer server = start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            // install the replacement servers' routes and seeders
            InvoiceCloud.install();
            AllEleComponent.install();
            TaxControlCloud.install();
            LqptPlatform.install();
            BusinessSystemCallback.install();
            CallbackApps.install();
            // the licence service always refuses: no licence is counted
            OtherApps.register("bdm", "ImcLicenseService", "getInvoiceMsgAuth", args -> 0);
        }
        return url;
    }

    /** Started from a daemon thread, so the server's threads are daemons and never hold the JVM open. */
    private static HttpServer start() {
        FutureTask<HttpServer> task = new FutureTask<>(() -> {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(Thread::new)); // daemons, made by the dispatcher
            server.createContext("/", StandinServer::serve);
            server.start();
            return server;
        });
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void route(String contextPath, Route r) {
        ROUTES.put(contextPath, r);
    }

    public static void seeder(String key, Consumer<JSONObject> s) {
        SEEDERS.put(key, s);
    }

    static void seed(String key, JSONObject data) {
        Consumer<JSONObject> s = SEEDERS.get(key);
        if (s == null) {
            throw new IllegalArgumentException("no replacement seeds $servers." + key);
        }
        s.accept(data);
    }

    public static List<JSONObject> received() {
        return Collections.unmodifiableList(RECEIVED);
    }

    /** Forgets what was received here, by OtherApps and by MessageQueue. */
    public static void reset() {
        RECEIVED.clear();
        OtherApps.clearReceived();
        MessageQueue.clearSent();
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String body = read(ex.getRequestBody());
            JSONObject got = new JSONObject(true);
            got.put("path", path);
            got.put("method", ex.getRequestMethod());
            got.put("query", query);
            got.put("body", body);
            RECEIVED.add(got);
            String best = null;
            for (String p : ROUTES.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            if (best == null) {
                throw new HttpError(404, "no route for " + path);
            }
            reply = ROUTES.get(best).handle(new Request(ex.getRequestMethod(), path, query, headers, body));
        } catch (HttpError e) {
            status = e.status;
            reply = e.getMessage();
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        String text = reply == null ? "" : reply.trim();
        ex.getResponseHeaders().set("Content-Type", (text.startsWith("{") || text.startsWith("[")
                ? "application/json" : "text/plain") + ";charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) {
        Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }
}
