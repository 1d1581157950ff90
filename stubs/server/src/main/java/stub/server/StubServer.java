package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's HTTP server (not rebuilt here): a small in-memory replacement on
 * 127.0.0.1. Every POST answers the envelope {"code":int,"msg":String,"data":T} (code 0 is
 * success) with the app's own beans; the query parameter {@code jsessionid} names the user.
 * Pages and stored files are served by GET. The port comes from the first argument or the system
 * property {@code stub.server.port} (default 8686); tests use {@link #start(int)} and {@link #stop()}.
 */
public final class StubServer {

    /** One endpoint: returns the envelope's data, or a {@link Raw} page or file. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer sent as it is (a page or a file) instead of the JSON envelope. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Envelope {
        int code;
        String msg;
        Object data;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static State state;

    static {
        // One line per group of endpoints.
        Accounts.register();
        Profiles.register();
        Follows.register();
        Messages.register();
        Regions.register();
        Uploads.register();
        Pages.register();
        Videos.register();
        Comments.register();
        Schools.register();
        Classes.register();
    }

    /** Registers a POST endpoint; path without the leading slash, e.g. "v1/user/login". */
    public static void post(String path, Handler h) {
        ROUTES.put("POST " + path, h);
    }

    /** Registers a GET page; a last segment "*" matches any name (e.g. "files/*"). */
    public static void get(String path, Handler h) {
        ROUTES.put("GET " + path, h);
    }

    /** Starts a fresh server with fresh state (seeded from the data file) on 127.0.0.1:port. */
    public static synchronized void start(int port) throws IOException {
        stop();
        state = new State("http://127.0.0.1:" + port + "/");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::exchange);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The running server's state (e.g. the SMS codes it sent). */
    public static State state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.server.port", "8686"));
        start(port);
        System.out.println("[stub-server] listening on " + state.base);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        // "v1//user/cityWideRecommend" and " v1/user/list" reach here as the same clean path.
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "").trim();
        String method = ex.getRequestMethod();
        Handler h = ROUTES.get(method + " " + path);
        if (h == null) {
            h = ROUTES.get(method + " " + path.replaceFirst("[^/]*$", "*"));
        }
        Envelope env = new Envelope();
        Object out = null;
        try {
            if (h == null) {
                throw new Req.Fail(404, "接口不存在: " + path);
            }
            Req r = new Req(ex, path, state);
            synchronized (state) {
                if (state.failNext.remove(path)) {
                    throw new Req.Fail(500, "服务器繁忙");
                }
                out = state.noDataNext.remove(path) ? null : h.handle(r);
            }
            env.msg = "成功";
            env.data = out;
        } catch (Req.Fail f) {
            env.code = f.code;
            env.msg = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            env.code = 500;
            env.msg = "服务器错误: " + e;
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8",
                GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }
}
