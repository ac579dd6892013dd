/*
 * Stand-in for the app's backend: the stand-in server's in-memory data, seeded from data files
 * in stubs/resources/stubserver.
 */
package cn.evsafen.stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Tables of JSON rows (each with a numeric "id"), config values, sign-in tokens and uploaded
 * files. A data file is a JSON object: every array member is a table whose rows are appended,
 * "configs" an object of string values. The router runs one request at a time on the store.
 */
public class Store {

    /** An uploaded file. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final List<String> seeds = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int fileCount;

    /** Loads a data file from the class path now and again on every reset. */
    public synchronized void seed(String resource) {
        if (!seeds.contains(resource)) {
            seeds.add(resource);
            load(resource);
        }
    }

    synchronized void reset() {
        tables.clear();
        configs.clear();
        tokens.clear();
        files.clear();
        for (String resource : seeds) {
            load(resource);
        }
    }

    private void load(String resource) {
        try (Reader reader = new InputStreamReader(StubServer.resource(resource), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        table(entry.getKey()).add(row.getAsJsonObject());
                    }
                } else if (entry.getKey().equals("configs")) {
                    for (Map.Entry<String, JsonElement> config : entry.getValue().getAsJsonObject().entrySet()) {
                        configs.put(config.getKey(), config.getValue().getAsString());
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** The rows of a table (created empty when new); the list itself may be changed. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized JsonObject find(String table, long id) {
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row, giving it the next id and a createTime when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject other : table(table)) {
                max = Math.max(max, other.get("id").getAsLong());
            }
            row.addProperty("id", max + 1);
        }
        if (!row.has("createTime")) {
            row.addProperty("createTime", now());
        }
        table(table).add(row);
        return row;
    }

    public synchronized int removeWhere(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    /** A config value, or null. */
    public synchronized String config(String key) {
        return configs.get(key);
    }

    public synchronized void setConfig(String key, String value) {
        configs.put(key, value);
    }

    /** Signs a user in: the token names that user in X-Access-Token from now on. */
    public synchronized String issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The user row a token names, or null. */
    public synchronized JsonObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", id);
    }

    /** Keeps an uploaded file and answers the URL it is served under. */
    public synchronized String putFile(String origin, String fileName, String contentType, byte[] data) {
        String safeName = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/uploads/" + (++fileCount) + "/" + safeName;
        files.put(path, new StoredFile(contentType, data));
        return origin + path;
    }

    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    /** The time as the backend writes it, e.g. "2024-05-01 08:30:00". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A line of the server's log (standard output), e.g. an SMS code it "sends". */
    public static void log(String message) {
        System.out.println("[stubserver] " + message);
    }
}
