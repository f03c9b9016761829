// Stand-in for the library's own ad server (an outside ad service we don't rebuild),
// for the build, the tests and trying the library by hand. JDK only, no build needed:
//
//     java stubs/server/adserver/AdServer.java 8080 stubs/server/sample
//
// Tests call AdServer.start(0, folder) in-process and read AdServer.received.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Serves canned answers instead of live ads. /ads returns the folder's ads-TYPE.json, or "[]" for
 * a type that is empty, not a word or has no file, with each {server} replaced by the request's
 * own host. The four report paths are only recorded and always get "ok". Any other path is served
 * as a file from inside the folder, and /page gives landing.html for every id. The server listens
 * on loopback only.
 */
public class AdServer {

    /** Path with query string of every request, in arrival order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static final Set<String> RECORD_ONLY = Set.of("/feedback", "/event", "/action", "/track");

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/adserver/AdServer.java PORT FOLDER");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ad server on http://127.0.0.1:" + server.getAddress().getPort()
                + " serving " + new File(args[1]).getAbsolutePath());
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port); stop it with stop(0). */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, folder);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String full = query == null ? path : path + "?" + query;
        received.add(full);
        System.out.println(exchange.getRequestMethod() + " " + full);
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }

        if (path.equals("/ads")) {
            String type = param(query, "type");
            File file = new File(folder, "ads-" + type + ".json");
            String json = type.matches("\\w+") && file.isFile() ? Files.readString(file.toPath()) : "[]";
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            json = json.replace("{server}", "http://" + host);
            send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (RECORD_ONLY.contains(path)) {
            send(exchange, 200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            File root = folder.getCanonicalFile();
            // The ad page of any id (/page?id=...) is the sample landing page.
            String name = path.equals("/page") ? "landing.html" : exchange.getRequestURI().getPath();
            File file = new File(root, name).getCanonicalFile();
            if (file.isFile() && file.toPath().startsWith(root.toPath())) {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html; charset=UTF-8";
        if (lower.endsWith(".json")) return "application/json; charset=UTF-8";
        if (lower.endsWith(".txt")) return "text/plain; charset=UTF-8";
        return "application/octet-stream";
    }
}
