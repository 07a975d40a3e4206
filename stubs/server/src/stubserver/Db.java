// Stand-in for the app's server-side data store: the tables of the replacement server, in memory,
// seeded from stubs/server/seed.json. Relative times in the seed ("+2d10h", "-3d", "+30m") become
// epoch seconds at load time, counted from today's midnight when they hold days, else from now.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Db {
    static final Gson GSON = new Gson();
    private static final Pattern REL_TIME = Pattern.compile("([+-])(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?");

    final JsonObject config;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Uploaded photos by id; seeded photos are drawn from the "photos" table on demand. */
    final Map<String, byte[]> photos = new HashMap<>();

    Db(InputStream seed) throws IOException {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        resolveTimes(root);
        config = root.has("config") ? root.getAsJsonObject("config") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    rows.add(r.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Turns every "+1d10h"-style string under a key ending in "time" into epoch seconds. */
    private static void resolveTimes(JsonElement el) {
        if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (e.getKey().endsWith("time") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = REL_TIME.matcher(v.getAsString());
                    if (m.matches()) {
                        e.setValue(new JsonPrimitive(relTime(m)));
                    }
                } else {
                    resolveTimes(v);
                }
            }
        } else if (el.isJsonArray()) {
            for (JsonElement v : el.getAsJsonArray()) {
                resolveTimes(v);
            }
        }
    }

    private static long relTime(Matcher m) {
        int sign = "-".equals(m.group(1)) ? -1 : 1;
        long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
        long hours = m.group(3) == null ? 0 : Long.parseLong(m.group(3));
        long mins = m.group(4) == null ? 0 : Long.parseLong(m.group(4));
        long base = m.group(2) != null ? todayStart() : now();
        return base + sign * days * 86400 + hours * 3600 + mins * 60;
    }

    List<JsonObject> all(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : all(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    JsonObject get(String table, long id) {
        return first(table, o -> l(o, "id") == id);
    }

    /** Adds a row, giving it the next free id when it has none. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject o : all(table)) {
                max = Math.max(max, l(o, "id"));
            }
            row.addProperty("id", max + 1);
        }
        all(table).add(row);
        return row;
    }

    // ---- small JSON helpers shared by the server classes ----

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                return Long.parseLong(e.getAsString().trim());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return e.isJsonPrimitive() ? e.getAsLong() : 0;
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                out.add(v.getAsLong());
            }
        }
        return out;
    }

    /** Builds an object from key, value pairs; values go through Gson, nulls are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** A shallow copy without the given keys. */
    static JsonObject without(JsonObject src, String... keys) {
        JsonObject c = src.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }
}
