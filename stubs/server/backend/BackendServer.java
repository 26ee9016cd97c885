// Stand-in for the app's backend server (open.platform.example): UAC sign-in, the sunbar API, the wallet and
// uploaded files, in memory, on 127.0.0.1. The app keeps its own server address; runs and tests set the JVM's
// proxy (http.proxyHost and https.proxyHost=127.0.0.1, http.proxyPort and https.proxyPort=port()) and trust
// store (javax.net.ssl.trustStore=keyStore()), so its requests arrive here: plain ones in absolute form, the
// API over https through a CONNECT tunnel (ProxyFront) to the HTTPS side, with a certificate for the host.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: a small router over the paths under /api/v1/ plus /files/. Handlers live in {@link Uac} and
 * {@link Sunbar}; the data in {@link Store}.
 */
public class BackendServer {
    /** The app's own server host; file URLs use it so that they come back here through the proxy. */
    public static final String HOST = "http://open.platform.example";
    static final Gson GSON = new GsonBuilder().create();

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private HttpsServer tlsServer;
    private ProxyFront front;
    private File keyStore;
    private ExecutorService executor;

    /** Every request as received: "TLS " if over https, method and URI, for tests of what goes over the wire. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Paths (under /api/v1/) whose next request fails as on a server in trouble (code SERVER_ERROR). */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();

    /** Seed data from stubs/server/seed under the working directory (the project dir under Maven). */
    public BackendServer() {
        this(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed"));
    }

    public BackendServer(Path seedDir) {
        store = new Store(seedDir);
        Uac.register(this, store);
        Sunbar.register(this, store);
    }

    /** Binds 127.0.0.1 on free ports and starts serving; port() is the one to use as proxy. */
    public synchronized BackendServer start() throws IOException {
        executor = Executors.newFixedThreadPool(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
        keyStore = ProxyFront.makeKeyStore(HOST.substring(HOST.indexOf("://") + 3));
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(ProxyFront.serverContext(keyStore)));
        tlsServer.createContext("/", this::serve);
        tlsServer.setExecutor(executor);
        tlsServer.start();
        front = new ProxyFront(server.getAddress().getPort(), tlsServer.getAddress().getPort());
        System.out.println("[backend] listening on 127.0.0.1:" + port());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            front.stop();
            server.stop(0);
            tlsServer.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The proxy address's port, for http(s).proxyPort. */
    public int port() {
        return front.port();
    }

    /** The certificate of the HTTPS side as a PKCS12 trust store (password {@value ProxyFront#STORE_PASSWORD}). */
    public File keyStore() {
        return keyStore;
    }

    public static String keyStorePassword() {
        return ProxyFront.STORE_PASSWORD;
    }

    public Store store() {
        return store;
    }

    /** The last SMS captcha sent to this phone (any type), or null. */
    public String captchaFor(String phone) {
        return store.captchaFor(phone);
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    /** pattern: path under /api/v1/ (or /files/..), with {name} segments. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        requests.add((ex instanceof HttpsExchange ? "TLS " : "") + ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            Req req = new Req(ex);
            reply = dispatch(req);
        } catch (Fail f) {
            reply = f.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Map.of("error", "server_error", "error_description", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Req req) {
        String path = req.path.startsWith("/api/v1/") ? req.path.substring("/api/v1/".length()) : req.path;
        if (failNext.remove(path)) {
            throw fail("SERVER_ERROR", "服务器繁忙");
        }
        String[] segs = split(path);
        boolean pathMatched = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.segments, segs);
            if (vars == null) {
                continue;
            }
            pathMatched = true;
            if (!route.method.equals(req.method)) {
                continue;
            }
            req.vars = vars;
            Object out;
            synchronized (store) {
                out = route.handler.handle(req);
            }
            return out instanceof Reply ? (Reply) out : ok(out);
        }
        return Reply.json(pathMatched ? 405 : 404,
                Map.of("code", pathMatched ? "METHOD_NOT_ALLOWED" : "NOT_FOUND", "msg", req.method + " " + req.path));
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{")) {
                vars.put(p.substring(1, p.length() - 1), decode(segs[i]));
            } else if (!p.equals(segs[i])) {
                return null;
            }
        }
        return vars;
    }

    // ---------------------------------------------------------------- replies

    /** The standard envelope: {code: "SUCCESS", msg, payload}. */
    static Reply ok(Object payload) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", "SUCCESS");
        body.put("msg", "SUCCESS");
        body.put("payload", payload);
        return Reply.json(200, body);
    }

    /** A business failure: HTTP 200 with a code other than SUCCESS, which the app's callbacks map to a toast. */
    static Fail fail(String code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return new Fail(Reply.json(200, body));
    }

    /** An OAuth error (HTTP 400/401) with the {error, error_description} body the app reads as MyHttpError. */
    static Fail oauthError(int status, String error, String description) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return new Fail(Reply.json(status, body));
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    // ---------------------------------------------------------------- requests

    /** One request: method, path, query and form fields, JSON body, multipart parts, headers. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        final String authorization;
        JsonElement json;
        Map<String, String> vars;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    json = new JsonParser().parse(text);
                } else {
                    parseForm(text);
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        /** A query or form field, null when absent. */
        String p(String name) {
            return params.get(name);
        }

        int pInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        Double pDouble(String name) {
            try {
                return Double.valueOf(params.get(name));
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The token after "Bearer ", or null. */
        String bearer() {
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                return null;
            }
            return authorization.substring(7).trim();
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.put(k, v);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
                Part part = new Part();
                part.data = data;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                if (part.name != null) {
                    parts.put(part.name, part);
                    if (part.filename == null) {
                        params.put(part.name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String header, String name) {
            String key = " " + name + "=\"";
            int i = header.indexOf(key);
            if (i < 0) {
                key = ";" + name + "=\"";
                i = header.indexOf(key);
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length();
            return header.substring(from, header.indexOf('"', from));
        }
    }

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
