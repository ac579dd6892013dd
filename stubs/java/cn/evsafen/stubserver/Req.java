/*
 * Stand-in for the app's backend: one request as the stand-in server's handlers read it.
 */
package cn.evsafen.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Parameters are read from the query, a form body or a JSON object body, in that order; a
 * multipart body gives its text fields as parameters and its files as {@link #files()}.
 */
public class Req {

    public final String method;
    public final HttpUrl url;
    /** The path without "/zuul" and "/group-app", e.g. "configs/codecity/list". */
    public final String path;
    public final Headers headers;
    final byte[] body;
    private final JsonObject user;
    private final List<String[]> fields = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    private JsonElement json;

    /** A file of a multipart body. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Req(String method, HttpUrl url, String path, Headers headers, byte[] body, JsonObject user) {
        this.method = method;
        this.url = url;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.user = user;
        String type = headers.get("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + new String(body, StandardCharsets.UTF_8).trim());
            for (int i = 0; i < form.querySize(); i++) {
                fields.add(new String[]{form.queryParameterName(i), form.queryParameterValue(i)});
            }
        } else if (type.startsWith("multipart/")) {
            parseMultipart(headers.get("Content-Type"));
        } else if (body.length > 0 && (type.contains("json") || body[0] == '{' || body[0] == '[')) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> values = params(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a parameter (a repeated query value, a form field or a JSON array). */
    public List<String> params(String name) {
        List<String> values = new ArrayList<>(url.queryParameterValues(name));
        for (String[] field : fields) {
            if (field[0].equals(name)) {
                values.add(field[1]);
            }
        }
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
            JsonElement value = json.getAsJsonObject().get(name);
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    values.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            } else if (!value.isJsonNull()) {
                values.add(value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        values.removeAll(Collections.singleton(null));
        return values;
    }

    public int intParam(String name, int missing) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return missing;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: " + name);
        }
    }

    /** A parameter that must be there; answered with code 400 otherwise. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, "缺少参数: " + name);
        }
        return value;
    }

    /** The JSON body as an object (an empty one when the body is none). */
    public JsonObject bodyObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public List<Part> files() {
        return parts;
    }

    /** The user the X-Access-Token names, or null. */
    public JsonObject user() {
        return user;
    }

    /** The signed-in user's id (handlers registered with Router.auth always have one). */
    public long userId() {
        if (user == null) {
            throw new Fail(401, "请先登录");
        }
        return user.get("id").getAsLong();
    }

    /** scheme://host of this request, for URLs the server hands out. */
    public String origin() {
        return url.scheme() + "://" + url.host();
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                break;
            }
            headStart += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(next - 2 - (headEnd + 4), 0)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                parts.add(new Part(name, fileName, type, data));
            } else if (name != null) {
                fields.add(new String[]{name, new String(data, StandardCharsets.UTF_8)});
            }
            start = next;
        }
    }

    private static String headerValue(String head, String key) {
        String marker = " " + key + "=\"";
        int at = head.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = head.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
