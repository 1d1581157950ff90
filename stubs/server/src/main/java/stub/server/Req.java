/*
 * Wraps one HTTP exchange. The constructor reads the query parameters first and then the body. The
 * body is parsed as multipart parts when the Content-Type is multipart and names a boundary, and
 * as a url-encoded form otherwise, so a body field overwrites a query field of the same name. The
 * accessors treat a blank field as absent. Refusals are thrown as Fail, with code 1 through fail
 * and 401 from user. parseMultipart prefixes the body with CRLF so that the first boundary matches
 * the same delimiter as the later ones.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server: one request with its query, form (url-encoded or
 * multipart) and file parts, and the helpers the endpoints use to read them.
 */
public final class Req {

    /** A refused request: answered as the envelope's non-zero code and message. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    public static final class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final State state;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();

    Req(HttpExchange ex, String path, State state) throws IOException {
        this.path = path;
        this.state = state;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    /** The field as sent, or null when absent. */
    public String raw(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The trimmed field, or null when absent or blank. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** The field, or a failure with msg when it is absent or blank. */
    public String need(String name, String msg) {
        String v = str(name);
        if (v == null) {
            throw fail(msg);
        }
        return v;
    }

    /** The field as a number, null when absent; a failure when it is no number. */
    public Integer integer(String name) {
        String v = str(name);
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw fail("参数有误: " + name);
        }
    }

    public Part file(String name) {
        Part p = files.get(name);
        if (p == null || p.bytes.length == 0) {
            throw fail("请选择要上传的文件");
        }
        return p;
    }

    /** The user the query parameter jsessionid names, or null. */
    public State.User userOrNull() {
        Integer id = state.sessions.get(String.valueOf(params.get("jsessionid")));
        return id == null ? null : state.users.get(id);
    }

    /** The logged-in user, or a failure asking to log in. */
    public State.User user() {
        State.User u = userOrNull();
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    /** The page pageNo (from 1) of pageSize (default 20) items. */
    public <T> List<T> page(List<T> all) {
        int no = Math.max(1, integer("pageNo") == null ? 1 : integer("pageNo"));
        int size = Math.max(1, integer("pageSize") == null ? 20 : integer("pageSize"));
        int from = (int) Math.min(all.size(), (long) (no - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null && filename != null) {
                files.put(name, new Part(filename, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
