// Stand-in for the host platform's database: entity name -> records, in memory, behind every kd.bos service
// helper. Loads JSON data: {"entity":[{...}], "$servers":{...}}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataStore {
    private static final Map<String, List<DynamicObject>> DATA = new ConcurrentHashMap<>();

    private DataStore() {
    }

    public static void clear() {
        DATA.clear();
    }

    /** The live records of entity (an empty list is created for an unknown entity). */
    public static List<DynamicObject> all(String entity) {
        return DATA.computeIfAbsent(entity, k -> new CopyOnWriteArrayList<>());
    }

    public static DynamicObject get(String entity, Object id) {
        for (DynamicObject o : all(entity)) {
            if (QFilter.same(o.getPkValue(), id)) {
                return o;
            }
        }
        return null;
    }

    /** Live records of entity meeting every filter (null filters are skipped). */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject o : all(entity)) {
            boolean ok = true;
            for (int i = 0; ok && filters != null && i < filters.length; i++) {
                ok = filters[i] == null || filters[i].test(o);
            }
            if (ok) {
                found.add(o);
            }
        }
        return found;
    }

    /** Stores a copy of o (replacing the record with its id), giving o a new id when it has none. */
    public static synchronized DynamicObject put(DynamicObject o) {
        if (QFilter.same(o.getPkValue(), 0L)) {
            o.set("id", DBServiceHelper.genGlobalLongId());
        }
        DynamicObject stored = o.copy();
        refsToIds(stored);
        String entity = o.getDataEntityType().getName();
        List<DynamicObject> list = all(entity);
        DynamicObject old = get(entity, o.getPkValue());
        if (old == null) {
            list.add(stored);
        } else {
            list.set(list.indexOf(old), stored);
        }
        return stored;
    }

    /** A referenced record with an id is kept as a reference to it. */
    private static void refsToIds(DynamicObject o) {
        for (Map.Entry<String, Object> e : o.values().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(DataStore::refsToIds);
            } else if (v instanceof DynamicObject && !QFilter.same(((DynamicObject) v).getPkValue(), 0L)) {
                DynamicObject d = (DynamicObject) v;
                e.setValue(DynamicObject.ref(d.getDataEntityType().getName(), d.getPkValue()));
            }
        }
    }

    public static synchronized boolean remove(String entity, Object id) {
        DynamicObject o = get(entity, id);
        return o != null && all(entity).remove(o);
    }

    public static void loadResource(String classpathName) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream(classpathName)) {
            if (in == null) {
                throw new IllegalArgumentException("no classpath resource " + classpathName);
            }
            load(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void load(String json) {
        if (json.contains("${stub.url}")) {
            json = json.replace("${stub.url}", StandinServer.url());
        }
        if (json.contains("${smtp.port}")) {
            json = json.replace("${smtp.port}", Objects.requireNonNull(System.getProperty("smtp.port"), "smtp.port"));
        }
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (!e.getKey().startsWith("$")) {
                for (Object row : (JSONArray) e.getValue()) {
                    put(toObject(e.getKey(), (JSONObject) row));
                }
            }
        }
        JSONObject servers = root.getJSONObject("$servers");
        if (servers != null) {
            StandinServer.url();
            for (String key : servers.keySet()) {
                StandinServer.seed(key, servers.getJSONObject(key));
            }
        }
    }

    private static DynamicObject toObject(String entity, JSONObject row) {
        DynamicObject o = new DynamicObject(entity);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            o.values().put(e.getKey(), toValue(e.getKey(), e.getValue()));
        }
        return o;
    }

    private static Object toValue(String key, Object v) {
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            return j.containsKey("$ref") ? DynamicObject.ref(j.getString("$ref"), toValue("id", j.get("id")))
                    : toObject(key, j);
        }
        if (v instanceof JSONArray && ((JSONArray) v).stream().allMatch(x -> x instanceof JSONObject)) {
            DynamicObjectCollection c = new DynamicObjectCollection(key);
            for (Object row : (JSONArray) v) {
                c.add(toObject(key, (JSONObject) row));
            }
            return c;
        }
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return DynamicObject.parseDate((String) v);
        }
        if ((v instanceof Integer || v instanceof Long) && key.toLowerCase().endsWith("id")) {
            return ((Number) v).longValue();
        }
        return v;
    }
}
