// Stand-in for the app's remote hosts (API, passport, billing, content, pingback collector): a
// loopback HTTP server. When the system property "app.stub.server" holds its address, the app's HTTP
// entry points send to it, keeping path and query and naming the original host in the
// X-Original-Host header. It is also the JVM's plain-HTTP proxy, so that HTTP clients the app builds
// without that redirection reach it too, naming the host in their request line. Each part's routes
// (BaseRoutes, PassportRoutes, ...) answer from the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final String PROPERTY = "app.stub.server";
    public static final String HOST_HEADER = "X-Original-Host";

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server once, registers every part's routes and points the app (and the JVM's plain HTTP) at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            BaseRoutes.register(instance);
            PassportRoutes.register(instance);
            PayRoutes.register(instance);
            WalletRoutes.register(instance);
            ContentRoutes.register(instance);
            EdgeRoutes.register(instance);
            instance.server.start();
        }
        System.setProperty(PROPERTY, instance.address());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes requests for host (null: any host) whose path starts with pathPrefix. */
    public synchronized void register(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        received.add(request);
        Response response;
        Handler handler = find(request);
        try {
            response = handler == null ? Response.status(404, "no route for " + request.host + request.path)
                    : handler.handle(request);
        } catch (RuntimeException e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private synchronized Handler find(Request request) {
        Route best = null;
        for (Route route : routes) {
            boolean hostMatches = route.host == null || route.host.equalsIgnoreCase(request.host);
            if (hostMatches && request.path.startsWith(route.pathPrefix)
                    && (best == null || route.pathPrefix.length() > best.pathPrefix.length()
                    || (best.host == null && route.host != null && route.pathPrefix.length() == best.pathPrefix.length()))) {
                best = route;
            }
        }
        return best == null ? null : best.handler;
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String original = headers.get(HOST_HEADER.toLowerCase());
            // a proxied request names its host in the request line
            String proxied = exchange.getRequestURI().getHost();
            host = original != null ? original : proxied != null ? proxied : "127.0.0.1";
            path = exchange.getRequestURI().getRawPath();
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText());
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!params.containsKey(name)) {
                    params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return text;
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }
    }
}
