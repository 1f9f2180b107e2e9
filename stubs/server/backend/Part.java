// Part of the backend stand-in (see BackendServer): shared JSON, date and data-lookup helpers of the resource groups.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

abstract class Part {
    interface Handler { JsonElement handle(Req r) throws Exception; }

    static final Random RND = new Random();
    final BackendServer srv;
    final JsonObject db;

    Part(BackendServer srv) { this.srv = srv; this.db = srv.db; }

    abstract void routes();

    /** Registers an endpoint under /owner/v1/. */
    void on(String method, String pattern, Handler h) { srv.route(method, "owner/v1/" + pattern, h); }

    // ---- envelopes ----
    static JsonObject ok(JsonElement data) { return o("code", 0, "msg", "ok", "data", data); }
    static JsonObject ok(JsonElement data, String msg) { return o("code", 0, "msg", msg, "data", data); }
    static JsonObject ok() { return ok(new JsonObject()); }
    static JsonObject err(int code, String msg) { return o("code", code, "msg", msg, "data", new JsonObject()); }

    // ---- JSON building and reading ----
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Collection<?> c) {
        JsonArray a = new JsonArray();
        for (Object x : c) a.add(el(x));
        return a;
    }

    static <T> List<JsonElement> map(Collection<T> c, Function<T, JsonElement> f) {
        List<JsonElement> l = new ArrayList<>();
        for (T t : c) l.add(f.apply(t));
        return l;
    }

    static JsonElement get(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k);
        return null;
    }

    static String s(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = get(o, k);
            if (e == null) continue;
            String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    static double d(JsonObject o, String... keys) {
        try { return Double.parseDouble(s(o, keys).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int i(JsonObject o, String... keys) { return (int) d(o, keys); }

    /** An array field; a comma-joined string is split into an array. */
    static JsonArray a(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonPrimitive())
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject copy(JsonObject x) { return x.deepCopy(); }

    /** The file name of an uploaded image given either as a name or as its URL. */
    static String fileName(String v) { return v.substring(v.lastIndexOf('/') + 1); }

    static JsonArray fileNames(JsonArray a) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) r.add(fileName(e.getAsString()));
        return r;
    }

    String url(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("http://") || name.startsWith("https://")) return name;
        return srv.rootUrl() + "files/" + name;
    }

    JsonArray urls(JsonArray names) {
        JsonArray r = new JsonArray();
        for (JsonElement e : names) r.add(url(e.getAsString()));
        return r;
    }

    // ---- dates ----
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String today() { return LocalDate.now().format(DAY); }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String plusDays(String day, int n) { return date(day).plusDays(n).format(DAY); }

    static LocalDate date(String v) {
        try { return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v, DAY); } catch (Exception e) { return null; }
    }

    /** Days from today to the given day (negative when past); 0 when the day cannot be read. */
    static int daysFromToday(String day) {
        LocalDate d = date(day);
        return d == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), d);
    }

    // ---- store ----
    String id() { return srv.nextId(); }

    static String hex(int chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < chars; i++) b.append("0123456789ABCDEF".charAt(RND.nextInt(16)));
        return b.toString();
    }

    JsonArray col(String name) { return db.getAsJsonArray(name); }

    List<JsonObject> all(String col) { return objs(col(col)); }

    List<JsonObject> where(String col, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : all(col)) if (p.test(x)) l.add(x);
        return l;
    }

    List<JsonObject> where(String col, String key, String val) { return where(col, x -> s(x, key).equals(val)); }

    JsonObject find(String col, String key, String val) {
        if (val == null || val.isEmpty()) return null;
        for (JsonObject x : all(col)) if (s(x, key).equals(val)) return x;
        return null;
    }

    int removeWhere(String col, Predicate<JsonObject> p) {
        int n = 0;
        for (Iterator<JsonElement> it = col(col).iterator(); it.hasNext(); )
            if (p.test(it.next().getAsJsonObject())) { it.remove(); n++; }
        return n;
    }

    /** Copies the given keys from the request into a record, where the request carries them. */
    static void put(JsonObject rec, JsonObject from, String... keys) {
        for (String k : keys) { JsonElement e = get(from, k); if (e != null) rec.add(k, e); }
    }

    static <T> List<T> page(List<T> l, Req r) {
        int page = Math.max(1, r.i("page")), size = r.i("pagesize");
        if (size <= 0) return l;
        int from = (page - 1) * size;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    // ---- landlord data ----
    /** The landlord a request acts for: the token header's user, else the path's user id, else the last one logged in. */
    String user(Req r) {
        String t = r.token();
        if (!t.isEmpty() && db.getAsJsonObject("tokens").has(t)) return db.getAsJsonObject("tokens").get(t).getAsString();
        for (String k : new String[]{"operator_id", "userid"}) if (!r.v(k).isEmpty()) return r.v(k);
        return s(db, "last_user");
    }

    JsonObject building(String id) { return find("buildings", "building_id", id); }
    JsonObject apartment(String id) { return find("apartments", "apartment_id", id); }
    List<JsonObject> buildingsOf(String user) { return where("buildings", "operator_id", user); }

    List<JsonObject> apartmentsOf(String buildingId) {
        List<JsonObject> l = where("apartments", "building_id", buildingId);
        l.sort((x, y) -> {
            int c = s(x, "unit_name").compareTo(s(y, "unit_name"));
            if (c == 0) c = Integer.compare(i(x, "floor"), i(y, "floor"));
            if (c == 0) c = s(x, "apartment_name").compareTo(s(y, "apartment_name"));
            return c;
        });
        return l;
    }

    List<JsonObject> apartmentsOfUser(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : buildingsOf(user)) l.addAll(apartmentsOf(s(b, "building_id")));
        return l;
    }

    List<JsonObject> tenantsOf(String apartmentId) { return where("tenants", "apartment_id", apartmentId); }

    List<JsonObject> tenantsOfUser(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject ap : apartmentsOfUser(user)) l.addAll(tenantsOf(s(ap, "apartment_id")));
        return l;
    }

    int letStatus(JsonObject ap) { return tenantsOf(s(ap, "apartment_id")).isEmpty() ? 2 : 1; }

    Set<String> units(String buildingId) {
        Set<String> u = new LinkedHashSet<>();
        for (JsonObject ap : apartmentsOf(buildingId)) u.add(s(ap, "unit_name"));
        return u;
    }

    /** "Building Unit Room" label of an apartment. */
    String houseName(JsonObject ap) {
        if (ap == null) return "";
        return s(building(s(ap, "building_id")), "building_name") + s(ap, "unit_name") + s(ap, "apartment_name");
    }

    static JsonElement nul() { return JsonNull.INSTANCE; }
}
