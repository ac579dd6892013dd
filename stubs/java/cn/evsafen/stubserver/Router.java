/*
 * Stand-in for the app's backend: routes the stand-in server's requests to the areas' handlers
 * and writes the app's envelope {"code","message","data"}.
 */
package cn.evsafen.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okio.Buffer;

/**
 * Uploaded files are served under their "/uploads/…" path, the data files' pictures under
 * "/static/…" and their seeded uploads under "/uploads/…" (stubs/resources/stubserver/static and
 * …/uploads), on any host. Other paths are matched without
 * host, "/zuul" and "/group-app" ("configs/codecity/list"); a handler registered as "host/path"
 * wins over one for the bare path. A handler answers the envelope's
 * data (a JsonElement, any object Gson writes, or a {@link Page}) or throws {@link Fail}.
 * Handlers registered with {@link #auth} answer code 401 unless X-Access-Token names a user.
 */
public class Router {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final String JSON = "application/json;charset=UTF-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> loginOnly = new HashMap<>();

    Router(Store store) {
        this.store = store;
    }

    /** A path anyone may call. */
    public void on(String path, Handler handler) {
        put(path, handler, false);
    }

    /** A path for signed-in users only. */
    public void auth(String path, Handler handler) {
        put(path, handler, true);
    }

    private void put(String path, Handler handler, boolean needsLogin) {
        if (handlers.put(path, handler) != null) {
            Store.log("registered twice, the later handler answers: " + path);
        }
        loginOnly.put(path, needsLogin);
    }

    /** Data a handler answers as it is, without the envelope (for clients with a format of their own). */
    public static class Raw {
        final int status;
        final JsonElement json;

        public Raw(JsonElement json) {
            this(200, json);
        }

        public Raw(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    /** An answer: status, content type and body. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    Reply dispatch(String method, HttpUrl url, Headers headers, byte[] body) {
        String rawPath = url.encodedPath();
        synchronized (store) {
            Store.StoredFile file = store.file(rawPath);
            if (file != null) {
                return new Reply(200, file.contentType, file.data);
            }
            if ((rawPath.startsWith("/static/") || rawPath.startsWith("/uploads/")) && !rawPath.contains("..")) {
                InputStream in = getClass().getClassLoader().getResourceAsStream("stubserver" + rawPath);
                if (in != null) {
                    try (InputStream stream = in) {
                        return new Reply(200, contentType(rawPath), new Buffer().readFrom(stream).readByteArray());
                    } catch (IOException e) {
                        return envelope(500, 500, e.toString(), null);
                    }
                }
            }
            String path = rawPath;
            if (path.startsWith("/zuul/")) {
                path = path.substring(5);
            }
            if (path.startsWith("/group-app/")) {
                path = path.substring(10);
            }
            path = path.substring(1);
            String key = handlers.containsKey(url.host() + "/" + path) ? url.host() + "/" + path : path;
            Handler handler = handlers.get(key);
            if (handler == null) {
                Store.log("no handler: " + method + " " + url);
                return envelope(404, 404, "Not Found", null);
            }
            JsonObject user = store.userByToken(headers.get("X-Access-Token"));
            if (user == null && loginOnly.get(key)) {
                return envelope(200, 401, "请先登录", null);
            }
            try {
                Object data = handler.handle(new Req(method, url, path, headers, body, user));
                if (data instanceof Raw) {
                    return new Reply(((Raw) data).status, JSON, GSON.toJson(((Raw) data).json).getBytes(StandardCharsets.UTF_8));
                }
                if (data instanceof Page) {
                    JsonObject json = envelopeJson(200, "success", ((Page) data).data);
                    json.add("pagination", ((Page) data).pagination);
                    return new Reply(200, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
                }
                return envelope(200, 200, "success", data);
            } catch (Fail fail) {
                return envelope(200, fail.code, fail.getMessage(), null);
            } catch (Exception e) {
                Store.log("error in " + path + ": " + e);
                return envelope(200, 500, "服务器错误", null);
            }
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
    }

    private static Reply envelope(int status, int code, String message, Object data) {
        return new Reply(status, JSON, GSON.toJson(envelopeJson(code, message, data)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject envelopeJson(int code, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return json;
    }
}
