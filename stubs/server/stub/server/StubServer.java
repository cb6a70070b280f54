/*
 * Stand-in, not part of the app: a small HTTP server on 127.0.0.1 that answers in place of the ad
 * server and the timestamp API. The app's code reaches it as an HTTP proxy (start() sets the JVM's
 * http.proxyHost/http.proxyPort), so requests arrive with absolute URIs and are routed by path.
 * HTTPS requests reach it as an HTTPS proxy (https.proxyHost/https.proxyPort): it answers CONNECT,
 * speaks TLS inside the tunnel with its own certificate, which start() makes the JVM trust, and
 * passes the requests inside to the HTTP server's routes.
 */
package stub.server;

import com.bytedance.bdtracker.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    /** Data files, relative to the project directory (the working directory of tests and runs). */
    public static final Path DATA_DIR = Paths.get("stubs", "server", "data");
    public static final String TIMESTAMP_PATH = "/rest/api3.do";
    public static final String SDK_CONFIG_PATH = "/ps/getSdkOnlineMediaPkgConfig.do";
    /** Ad images of the stand-in ad networks (img.gdt.example, img.baidu.example, img.tt.example). */
    public static final String ADS_IMAGE_PATH = "/ads-img/";
    /** The data file the ad-config request is answered with; a test may switch it. */
    public static volatile String sdkConfigFile = "sdk-config.json";
    /** Torch app-detail page (AppDetailActivity): GET ...?pname=PACKAGE&... */
    public static final String TORCH_APP_DETAIL_PATH = "/Iservice/GetAppDetail";
    /** Torch ad request (MediavAdRequest, show-m.ads.example / test-m.ads.example). */
    public static final String TORCH_AD_PATH = "/adsdk";
    /** Torch event reports (AdTrackBuilder) and the ads' third-party tracking URLs. */
    public static final String TORCH_EVENT_PATH = "/adsdk/event";
    public static final String TORCH_TRACK_PATH = "/adsdk/tk";
    /** APK files of the torch download ads and videos of its video ads: data/torch-NAME. */
    public static final String TORCH_APK_PATH = "/adsdk/apk/";
    public static final String TORCH_VIDEO_PATH = "/adsdk/video/";
    /** DSP SDK (SDK_0005): its config, statistics and confirm requests (coded as the sdk config). */
    public static final String DSP_CONFIG_PATH = "/ps/getDspConfigOnline.do";
    public static final String DSP_STAT_PATH = "/ps/dspofferlineStatNew.do";
    public static final String DSP_CONFIRM_PATH = "/ps/offlineStatConfirm.do";
    /** The DSP partners' ad endpoints (/dsp/ad/PARTNER, answered from data/dsp-ad-PARTNER.json),
     *  their monitor URLs (/dsp/track) and the download ads' APK (/dsp/apk/NAME = data/dsp-NAME). */
    public static final String DSP_AD_PATH = "/dsp/ad/";
    public static final String DSP_TRACK_PATH = "/dsp/track";
    public static final String DSP_APK_PATH = "/dsp/apk/";
    /** The DSP config answer's data file ("" answers with no configs); a test may switch it. */
    public static volatile String dspConfigFile = "dsp-config.json";
    /** What reached the DSP routes, in order: "config", "ad:PARTNER", "track:" + query, "stat:" +
     *  uploaded JSON, "confirm:" + body. */
    public static final java.util.List<String> dspHits = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
    /** What reached the torch routes, in order: "event:" + report JSON, "tk:" + query. */
    public static final java.util.List<String> torchHits = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    /** The plug-in updater's check (PluginUpdater) and the plug-in files it hands out (/plugin/NAME = data/plugin-NAME). */
    public static final String PLUGIN_UPDATE_PATH = "/client/upgrade/";
    public static final String PLUGIN_FILE_PATH = "/plugin/";
    /** Set by a test to damage the next plug-in download (one byte flipped), as a broken transfer would. */
    public static volatile boolean damageNextPluginDownload;

    private static HttpServer server;
    /** The HTTPS proxy's listener, and the default socket factory that start() replaced. */
    private static ServerSocket tunnels;
    private static SSLSocketFactory replacedFactory;

    private StubServer() {
    }

    /** Starts the server on a free port (once) and points the JVM's HTTP proxy at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(TIMESTAMP_PATH, StubServer::timestamp);
            server.createContext(PLUGIN_UPDATE_PATH, StubServer::pluginUpdate);
            server.createContext(PLUGIN_FILE_PATH, StubServer::pluginFile);
            server.createContext(SDK_CONFIG_PATH, StubServer::sdkConfig);
            server.createContext(ADS_IMAGE_PATH, StubServer::adsImage);
            server.createContext(TORCH_APP_DETAIL_PATH, StubServer::torchAppDetail);
            server.createContext(TORCH_AD_PATH, StubServer::torchAd);
            server.createContext(TORCH_EVENT_PATH, StubServer::torchHit);
            server.createContext(TORCH_TRACK_PATH, StubServer::torchHit);
            server.createContext(TORCH_APK_PATH, StubServer::torchApk);
            server.createContext(TORCH_VIDEO_PATH, StubServer::torchApk);
            server.createContext(DSP_CONFIG_PATH, StubServer::dspConfig);
            server.createContext(DSP_STAT_PATH, StubServer::dspStat);
            server.createContext(DSP_CONFIRM_PATH, StubServer::dspConfirm);
            server.createContext(DSP_AD_PATH, StubServer::dspAd);
            server.createContext(DSP_TRACK_PATH, StubServer::dspTrack);
            server.createContext(DSP_APK_PATH, StubServer::dspApk);
            server.createContext("/", StubServer::torchCloud);
            server.start();
            SSLContext tls = tlsContext();
            ServerSocket listener = new ServerSocket(0, 0, server.getAddress().getAddress());
            InetSocketAddress http = server.getAddress();
            tunnels = listener;
            daemon(() -> acceptTunnels(listener, tls, http));
            // The app's UrlClient sets its own default factory when it is first loaded: load it
            // first, so that the stand-in's factory stands until stop().
            new com.bytedance.bdtracker.UrlClient();
            replacedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            try {
                tunnels.close();
            } catch (IOException ignored) {
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(replacedFactory);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * The stand-in's own key and certificate (data/stub-server.p12, made with keytool, for
     * sdkcloud.example, plugin-updates.example, test.plugin-updates.example and config.example),
     * which its context also takes as the one certificate to trust.
     */
    private static SSLContext tlsContext() throws IOException {
        char[] password = "stand-in".toCharArray();
        try (InputStream in = Files.newInputStream(DATA_DIR.resolve("stub-server.p12"))) {
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private static void acceptTunnels(ServerSocket listener, SSLContext tls, InetSocketAddress http) {
        try {
            while (true) {
                Socket client = listener.accept();
                daemon(() -> tunnel(client, tls, http));
            }
        } catch (IOException closed) {
            // stop() closed the listener
        }
    }

    /** One CONNECT: answered 200, then TLS inside it, whose requests go on to the HTTP server. */
    private static void tunnel(Socket client, SSLContext tls, InetSocketAddress http) {
        try (client) {
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = client.getInputStream().read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket inside = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            inside.setUseClientMode(false);
            Socket plain = new Socket(http.getAddress(), http.getPort());
            daemon(() -> pipe(inside, plain));
            pipe(plain, inside);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // either side closed: the tunnel ends
        }
    }

    /**
     * CoreUpdateTask's POST to https://sdkcloud.example: its switches from data/torch-cloud-switch.json.
     * Any other path without a route is not found.
     */
    private static void torchCloud(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!"/".equals(exchange.getRequestURI().getPath())
                || !"sdkcloud.example".equals(exchange.getRequestHeaders().getFirst("Host"))) {
            reply(exchange, 404, "not found");
            return;
        }
        reply(exchange, 200, new String(Files.readAllBytes(DATA_DIR.resolve("torch-cloud-switch.json")), StandardCharsets.UTF_8));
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
        String answer = new String(Files.readAllBytes(DATA_DIR.resolve(sdkConfigFile)), StandardCharsets.UTF_8);
        reply(exchange, 200, CryptoUtils.encode(answer));
    }

    /**
     * The app store's detail answer for the package in "pname", taken from
     * data/torch-app-detail.json (package -> detail entry); an unknown package gets total 0.
     */
    private static void torchAppDetail(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String pname = parseForm(query == null ? "" : query).get("pname");
        String all = new String(Files.readAllBytes(DATA_DIR.resolve("torch-app-detail.json")), StandardCharsets.UTF_8);
        org.json.JSONObject entry;
        try {
            entry = new org.json.JSONObject(all).optJSONObject(pname == null ? "" : pname);
        } catch (org.json.JSONException e) {
            entry = null;
        }
        org.json.JSONArray data = new org.json.JSONArray();
        if (entry != null) {
            data.put(entry);
        }
        reply(exchange, 200, "{\"errno\":\"0\",\"total\":\"" + data.length() + "\",\"data\":" + data + "}");
    }

    /**
     * The torch ad request: the body is the request JSON coded as MediavAdRequest codes it
     * (AES/CBC, KeyProvider's key, IV 7876348472611109, space-filled blocks). The answer carries
     * the ads data/torch-ads.json lists under the first space's adspaceid ("ads":[] when none),
     * coded the same way.
     */
    private static void torchAd(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            javax.crypto.Cipher cipher = torchCipher(javax.crypto.Cipher.DECRYPT_MODE);
            org.json.JSONObject request = new org.json.JSONObject(new String(cipher.doFinal(body), StandardCharsets.UTF_8).trim());
            String spaceId = request.getJSONArray("spaces").getJSONObject(0).optString("adspaceid");
            String all = new String(Files.readAllBytes(DATA_DIR.resolve("torch-ads.json")), StandardCharsets.UTF_8);
            org.json.JSONArray ads = new org.json.JSONObject(all).optJSONArray(spaceId);
            String answer = "{\"errno\":\"0\",\"ads\":" + (ads == null ? "[]" : ads.toString()) + "}";
            byte[] plain = answer.getBytes(StandardCharsets.UTF_8);
            byte[] padded = java.util.Arrays.copyOf(plain, (plain.length / 16 + 1) * 16);
            java.util.Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
            byte[] coded = torchCipher(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(padded);
            exchange.sendResponseHeaders(200, coded.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(coded);
            }
        } catch (java.security.GeneralSecurityException | org.json.JSONException e) {
            reply(exchange, 400, "bad request");
        }
    }

    private static javax.crypto.Cipher torchCipher(int mode) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(com.bytedance.bdtracker.KeyProvider.getKey(), "AES"),
                new javax.crypto.spec.IvParameterSpec("7876348472611109".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Torch event reports and tracking URLs: recorded in torchHits, answered 200. */
    private static void torchHit(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(TORCH_EVENT_PATH)) {
            torchHits.add("event:" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            torchHits.add("tk:" + exchange.getRequestURI().getRawQuery());
        }
        reply(exchange, 200, "ok");
    }

    /** A torch download ad's APK or a video ad's video: data/torch-NAME for /adsdk/apk/NAME or /adsdk/video/NAME. */
    private static void torchApk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Path file = DATA_DIR.resolve("torch-" + name.replace("/", ""));
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A form body of data=CryptoUtils.encode(json)&checkSum=...: the JSON, or null when it doesn't decode or check. */
    private static String decodeDspForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            String data = CryptoUtils.decode(form.get("data"));
            return data != null && String.valueOf(CryptoUtils.checksum(data)).equals(form.get("checkSum")) ? data : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The DSP config request (DspConfigLoader): data/dsp-config.json, coded; "" gives no configs. */
    private static void dspConfig(HttpExchange exchange) throws IOException {
        if (decodeDspForm(exchange) == null) {
            reply(exchange, 400, "bad request");
            return;
        }
        dspHits.add("config");
        String answer = dspConfigFile.isEmpty() ? "{\"configs\":[]}"
                : new String(Files.readAllBytes(DATA_DIR.resolve(dspConfigFile)), StandardCharsets.UTF_8);
        reply(exchange, 200, CryptoUtils.encode(answer));
    }

    /** A statistics batch (DspStatisticsUploader): recorded, answered {"status":"ok"}, coded. */
    private static void dspStat(HttpExchange exchange) throws IOException {
        String data = decodeDspForm(exchange);
        if (data == null) {
            reply(exchange, 400, "bad request");
            return;
        }
        dspHits.add("stat:" + data);
        reply(exchange, 200, CryptoUtils.encode("{\"status\":\"ok\"}"));
    }

    /** The confirm of an uploaded batch: recorded, answered {"status":"ok"}, coded. */
    private static void dspConfirm(HttpExchange exchange) throws IOException {
        dspHits.add("confirm:" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        reply(exchange, 200, CryptoUtils.encode("{\"status\":\"ok\"}"));
    }

    /**
     * A partner's ad request: data/dsp-ad-PARTNER.json as it stands, in that partner's format (no
     * file: an empty answer). Aigao's SSP is posted coded and answers coded.
     */
    private static void dspAd(HttpExchange exchange) throws IOException {
        String partner = exchange.getRequestURI().getPath().substring(DSP_AD_PATH.length()).replace("/", "");
        exchange.getRequestBody().readAllBytes();
        dspHits.add("ad:" + partner);
        Path file = DATA_DIR.resolve("dsp-ad-" + partner + ".json");
        String answer = Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        reply(exchange, 200, "aigao".equals(partner) && !answer.isEmpty() ? CryptoUtils.encode(answer) : answer);
    }

    /** A DSP monitor URL (show, click, download, install ...): recorded, answered 200. */
    private static void dspTrack(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        dspHits.add("track:" + exchange.getRequestURI().getRawQuery());
        reply(exchange, 200, "ok");
    }

    /** A DSP download ad's APK: data/dsp-NAME for /dsp/apk/NAME. */
    private static void dspApk(HttpExchange exchange) throws IOException {
        Path file = DATA_DIR.resolve("dsp-" + exchange.getRequestURI().getPath().substring(DSP_APK_PATH.length()).replace("/", ""));
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Any ad image of the stand-in ad networks: data/ads-image.png. */
    private static void adsImage(HttpExchange exchange) throws IOException {
        byte[] bytes = Files.readAllBytes(DATA_DIR.resolve("ads-image.png"));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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

    /**
     * /client/upgrade/NAME/v1 (POST form pln, plv, ...): data/plugin-NAME.apk is version 2.2.1; a
     * client whose plv is older gets {"status":0,"url","v","fs":0,"md5"}, one that has it gets
     * status 0 with no url (nothing to update).
     */
    private static void pluginUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = String.valueOf(form.get("pln"));
        Path file = DATA_DIR.resolve("plugin-" + name + ".apk");
        String served = "2.2.1";
        if (!Files.isRegularFile(file) || compareVersions(String.valueOf(form.get("plv")), served) >= 0) {
            reply(exchange, 200, "{\"status\":0}");
            return;
        }
        String md5;
        try {
            md5 = String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, "{\"status\":0,\"url\":\"http://plugin-updates.example" + PLUGIN_FILE_PATH + name
                + ".apk\",\"v\":\"" + served + "\",\"fs\":0,\"md5\":\"" + md5 + "\"}");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c;
            try {
                c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** A plug-in file: data/plugin-NAME for /plugin/NAME. */
    private static void pluginFile(HttpExchange exchange) throws IOException {
        Path file = DATA_DIR.resolve("plugin-" + exchange.getRequestURI().getPath().substring(PLUGIN_FILE_PATH.length()).replace("/", ""));
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (damageNextPluginDownload) {
            damageNextPluginDownload = false;
            bytes[bytes.length - 1] ^= 1;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
