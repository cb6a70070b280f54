/*
 * Stand-in, not part of the app: a small HTTP server on 127.0.0.1 that answers in place of the ad
 * server and the timestamp API. The app's code reaches it as an HTTP proxy (start() sets the JVM's
 * http.proxyHost/http.proxyPort), so requests arrive with absolute URIs and are routed by path.
 */
package stub.server;

import com.bytedance.bdtracker.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    /** Data files, relative to the project directory (the working directory of tests and runs). */
    public static final Path DATA_DIR = Paths.get("stubs", "server", "data");
    public static final String TIMESTAMP_PATH = "/rest/api3.do";
    public static final String SDK_CONFIG_PATH = "/ps/getSdkOnlineMediaPkgConfig.do";

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server on a free port (once) and points the JVM's HTTP proxy at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(TIMESTAMP_PATH, StubServer::timestamp);
            server.createContext(SDK_CONFIG_PATH, StubServer::sdkConfig);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** MainActivity's server clock: {"data":{"t":"<now in ms>"}}. */
    private static void timestamp(HttpExchange exchange) throws IOException {
        reply(exchange, 200, "{\"data\":{\"t\":\"" + System.currentTimeMillis() + "\"}}");
    }

    /**
     * AdConfigManager's config request: a POST of data=CryptoUtils.encode(json)&checkSum=...; the
     * answer is data/sdk-config.json, coded with CryptoUtils.encode. A body that does not decode
     * or whose checksum does not match gets 400.
     */
    private static void sdkConfig(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String data;
        try {
            data = CryptoUtils.decode(form.get("data"));
        } catch (IllegalArgumentException e) {
            data = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || data == null
                || !String.valueOf(CryptoUtils.checksum(data)).equals(form.get("checkSum"))) {
            reply(exchange, 400, "bad request");
            return;
        }
        String answer = new String(Files.readAllBytes(DATA_DIR.resolve("sdk-config.json")), StandardCharsets.UTF_8);
        reply(exchange, 200, CryptoUtils.encode(answer));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
