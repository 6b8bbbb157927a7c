/*
 * Stand-in for the league's web API: a small HTTP server (JDK HttpServer + Gson) on 127.0.0.1
 * that answers the paths the app calls, GET <base>/api_v2/<path>/format/json?query or POST with
 * a form body, as {"result": ...} computed by LigaApi from the data file /liga.json (class path).
 * GET /img/<anything> answers a one-colour placeholder PNG whose colour comes from the name.
 * The real server cannot be had; see stubs/api/data/liga.json for the data it serves.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class LigaApiServer {

    private static final String API_PREFIX = "/index.php/api_v2/";
    private static final String FORMAT_SUFFIX = "/format/json";
    private static final String IMG_PREFIX = "/img/";
    private static final int PNG_SIZE = 64;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final LigaApi api;
    private final int port;
    private volatile boolean log;
    private volatile String averiada;

    private LigaApiServer(HttpServer server, ExecutorService executor, LigaDatos datos) {
        this.server = server;
        this.executor = executor;
        this.port = server.getAddress().getPort();
        this.api = new LigaApi("http://127.0.0.1:" + port + "/", datos);
    }

    /** Binds 127.0.0.1 only (port 0 picks a free one), loads /liga.json and starts serving. */
    public static LigaApiServer start(int port) throws IOException {
        LigaDatos datos = LigaDatos.leer(leerRecurso());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "liga-api-stub");
            t.setDaemon(true);
            return t;
        });
        LigaApiServer s = new LigaApiServer(http, executor, datos);
        http.createContext("/", s::handle);
        http.setExecutor(executor);
        http.start();
        return s;
    }

    /** The app's API setting: "http://127.0.0.1:<port>/index.php". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/index.php";
    }

    /** Reloads /liga.json, forgetting follows, alert switches and published scores. */
    public void reset() {
        averiada = null;
        try {
            api.cargar(LigaDatos.leer(leerRecurso()));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /liga.json", e);
        }
    }

    /** Replaces the data with the given JSON (same shape as liga.json) and forgets all state. */
    public void reset(String json) {
        averiada = null;
        api.cargar(LigaDatos.leer(json));
    }

    /** Until the next reset, the API path apiPath answers 200 with an HTML error page, as a broken server does. */
    public void averiar(String apiPath) {
        averiada = apiPath;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs standalone on args[0] (default 8080) and prints the base URL; requests are logged. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LigaApiServer s = start(port);
        s.log = true;
        System.out.println(s.baseUrl());
        // The server's threads are daemons; keep the JVM alive until it is killed.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    private static String leerRecurso() throws IOException {
        try (InputStream in = LigaApiServer.class.getResourceAsStream("/liga.json")) {
            if (in == null) {
                throw new IOException("/liga.json is not on the class path (add stubs/api/data)");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (log) {
                System.out.println(method + " " + ex.getRequestURI());
            }
            if (path.startsWith(IMG_PREFIX) && (method.equals("GET") || method.equals("HEAD"))) {
                send(ex, 200, "image/png", png(path.substring(IMG_PREFIX.length())));
            } else if (!path.startsWith(API_PREFIX)) {
                sendJson(ex, 404, error("not found: " + path));
            } else if (!method.equals("GET") && !method.equals("POST")) {
                sendJson(ex, 405, error("method not allowed: " + method));
            } else {
                String apiPath = path.substring(API_PREFIX.length());
                if (apiPath.endsWith(FORMAT_SUFFIX)) {
                    apiPath = apiPath.substring(0, apiPath.length() - FORMAT_SUFFIX.length());
                }
                if (apiPath.equals(averiada)) {
                    send(ex, 200, "text/html; charset=utf-8", "<html><body>Error</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> params = params(ex);
                Map<String, Object> body = new LinkedHashMap<>();
                try {
                    body.put("result", api.responder(apiPath, params));
                    sendJson(ex, 200, body);
                } catch (LigaApi.ApiError e) {
                    sendJson(ex, e.status, error(e.getMessage()));
                }
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("error", message);
        return m;
    }

    /** Query parameters, then form body parameters (which win on a clash). Empty names are dropped. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!name.isEmpty()) {
                into.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a malformed %-escape is taken literally
        }
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- placeholder PNG -----------------------------------------------------------------------

    /** A PNG_SIZE square of one colour derived from the name, so different images differ. */
    static byte[] png(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        int r = 40 + ((h >>> 16) & 0xff) * 180 / 255;
        int g = 40 + ((h >>> 8) & 0xff) * 180 / 255;
        int b = 40 + (h & 0xff) * 180 / 255;

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < PNG_SIZE; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < PNG_SIZE; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(PNG_SIZE).putInt(PNG_SIZE);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0); // 8-bit RGB

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        out.write(signature, 0, signature.length);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(typeBytes).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }
}
