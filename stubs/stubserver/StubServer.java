// Stand-in for the outside services the app talks to (news feed, alert buckets and notifications,
// article pages, images, analytics collectors, the Welredor API): one server on this machine,
// ports 80 and 443, fed from stubs/data/<host>/<path>. stubs/hosts (-Djdk.net.hosts.file) maps the
// hosts to 127.0.0.1.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /** Answers GET ?path=P with the bodies POSTed to P, each as "length\n" + body. */
    private static final String POSTED_PATH = "/__stubserver/posted";
    private static final String PASSWORD = "changeit";

    /** Host names that are served from another host's data and handlers. */
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();
    /** Dynamic handlers: host -> (path prefix -> handler); everything else is a static file. */
    private static final Map<String, Map<String, HttpHandler>> ROUTES = new LinkedHashMap<>();

    static {
        ALIASES.put("weaver-api-stage.velvera.com", "weaver-api.velvera.com");
        ALIASES.put("local.velvera.com", "newsappcms-prod-ec.velvera.com");
        ALIASES.put("velvera.com", "www.velvera.com");

        route("newsappcms-prod-ec.velvera.com", "/salt-n-pepa/buckets/", new BucketNotificationsHandler());
        route("www.velvera.com", "/article/", new ArticleHandler());
        route("variations.abeagle.example", "/v1/selections", new VariationService());
        route("api.welredor.example", "/v1/users/", new WelredorApi());
        // More dynamic handlers (e.g. the A/B variation service) register here, one line each.
    }

    /** POST bodies per path, in arrival order. */
    private static final Map<String, List<String>> POSTED = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    private static void route(String host, String pathPrefix, HttpHandler handler) {
        ROUTES.computeIfAbsent(host, h -> new LinkedHashMap<>()).put(pathPrefix, handler);
    }

    /**
     * Starts the server once per class loader and makes this JVM trust its certificate. If a port
     * is taken, another copy of this server (another class loader or process) is taken to serve it.
     */
    public static synchronized void start() throws IOException {
        if (started) return;
        File tls = tlsDir();
        trust(new File(tls, "trust.p12"));
        HttpHandler dispatcher = StubServer::dispatch;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
            http.createContext("/", dispatcher);
            http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            http.start();
        } catch (BindException e) {
            // another copy serves
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext(new File(tls, "server.p12"))));
            https.createContext("/", dispatcher);
            https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            https.start();
        } catch (BindException e) {
            // another copy serves
        }
        started = true;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on 127.0.0.1:" + HTTP_PORT + " and :" + HTTPS_PORT
                + ", data from " + dataDir() + "; hosts: " + servedHosts());
    }

    /** The bodies POSTed to {@code path} so far, on whichever copy of the server is running. */
    public static List<String> posted(String path) throws IOException {
        URL url = new URL("http://127.0.0.1:" + HTTP_PORT + POSTED_PATH + "?path="
                + URLEncoder.encode(path, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            body = readAll(in);
        } finally {
            connection.disconnect();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        List<String> bodies = new ArrayList<>();
        int at = 0;
        while (at < text.length()) {
            int newline = text.indexOf('\n', at);
            int length = Integer.parseInt(text.substring(at, newline));
            bodies.add(text.substring(newline + 1, newline + 1 + length));
            at = newline + 1 + length;
        }
        return bodies;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = hostOf(exchange);
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                POSTED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(new String(body, StandardCharsets.UTF_8));
                exchange.setStreams(new ByteArrayInputStream(body), null);
            }
            if (POSTED_PATH.equals(path)) {
                sendPosted(exchange);
                return;
            }
            for (Map.Entry<String, HttpHandler> route : ROUTES.getOrDefault(host, Collections.emptyMap()).entrySet()) {
                if (path.startsWith(route.getKey())) {
                    route.getValue().handle(exchange);
                    return;
                }
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                // an analytics collector: the body is recorded above
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = dataFile(host, path);
            if (file.isDirectory()) file = new File(file, "index.html");
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void sendPosted(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String path = query == null ? "" : query.replaceFirst("^path=", "");
        StringBuilder out = new StringBuilder();
        for (String body : POSTED.getOrDefault(path, Collections.emptyList())) {
            out.append(body.length()).append('\n').append(body);
        }
        send(exchange, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The served host the request names (aliases resolved), without port. */
    static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost";
        host = host.replaceFirst(":\\d+$", "").toLowerCase();
        return ALIASES.getOrDefault(host, host);
    }

    /** stubs/data/<host>/<path>. */
    static File dataFile(String host, String path) {
        return new File(new File(dataDir(), host), path);
    }

    static JsonObject readJson(String host, String path) throws IOException {
        String json = new String(Files.readAllBytes(dataFile(host, path).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static File dataDir() {
        return new File(stubsDir(), "data");
    }

    /** The stubs/ folder: the one holding -Djdk.net.hosts.file, else found from the working directory up. */
    private static File stubsDir() {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) return new File(hostsFile).getAbsoluteFile().getParentFile();
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File stubs = new File(dir, "stubs");
            if (new File(stubs, "hosts").isFile()) return stubs;
        }
        throw new IllegalStateException("stubs/hosts not found above " + System.getProperty("user.dir"));
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".css")) return "text/css";
        if (name.endsWith(".js")) return "application/javascript";
        if (name.endsWith(".png")) return "image/png";
        return "application/json; charset=utf-8";
    }

    /** Every host stubs/hosts maps to 127.0.0.1, except localhost. */
    private static List<String> servedHosts() throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(stubsDir(), "hosts").toPath())) {
            String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                if (!fields[i].equals("localhost")) hosts.add(fields[i]);
            }
        }
        return hosts;
    }

    /**
     * A key pair with every served host in its names, made once with keytool into a temp folder
     * named after the host list, so every copy of the server (and every client) uses the same one.
     */
    private static File tlsDir() throws IOException {
        List<String> hosts = servedHosts();
        File dir = new File(System.getProperty("java.io.tmpdir"), "stubserver-tls-" + Integer.toHexString(hosts.hashCode()));
        if (new File(dir, "trust.p12").isFile()) return dir;
        File work = Files.createTempDirectory("stubserver-tls").toFile();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String host : hosts) san.append(",dns:").append(host);
        String server = new File(work, "server.p12").getPath();
        String cert = new File(work, "server.pem").getPath();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + hosts.get(0), "-ext", san.toString(),
                "-keystore", server, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", server, "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                "-keystore", new File(work, "trust.p12").getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        try {
            Files.move(work.toPath(), dir.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            if (!new File(dir, "trust.p12").isFile()) throw e; // else made meanwhile by another copy
        }
        return dir;
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** This JVM trusts the server's certificate: for connections made from now on. */
    private static void trust(File trustStore) throws IOException {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(trustStore));
            SSLContext context = tlsContext();
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext serverContext(File keyStore) throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keyStore), PASSWORD.toCharArray());
            SSLContext context = tlsContext();
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Conscrypt's TLS where Robolectric has put it first among the providers (the JDK's own TLS fails beside it), else the JDK's. */
    private static SSLContext tlsContext() throws GeneralSecurityException {
        Provider conscrypt = Security.getProvider("Conscrypt");
        return conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file.toPath())) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stubserver");
        thread.setDaemon(true);
        return thread;
    }
}
