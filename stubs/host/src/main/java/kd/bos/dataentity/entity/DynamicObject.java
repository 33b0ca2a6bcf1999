// Stand-in for the host platform's data object: an entity name and a map of values. A value is a plain value,
// a reference (another DynamicObject; a "ref" one holds only entity and id and is resolved in standin.DataStore)
// or an entry collection (DynamicObjectCollection).
package kd.bos.dataentity.entity;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import standin.DataStore;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final String entity;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean ref;

    public DynamicObject(String entity) {
        this.entity = entity;
    }

    /** A reference to record id of entity, resolved from the store when read. */
    public static DynamicObject ref(String entity, Object id) {
        DynamicObject o = new DynamicObject(entity);
        o.ref = true;
        o.values.put("id", id);
        return o;
    }

    /** The live value map (used by the stand-in's store, query and serialisation). */
    public Map<String, Object> values() {
        return values;
    }

    /** Deep copy: entry collections and embedded objects are copied, references stay references. */
    public DynamicObject copy() {
        DynamicObject c = new DynamicObject(entity);
        c.ref = ref;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                v = ((DynamicObjectCollection) v).copy();
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).copy();
            }
            c.values.put(e.getKey(), v);
        }
        return c;
    }

    public MainEntityType getDataEntityType() {
        // Each call builds fresh metadata from the records now in the store in this stub, whereas
        // the platform's metadata comes from the entity's design.
        return EntityMetadataCache.getDataEntityType(entity);
    }

    public Object getPkValue() {
        Object id = values.get("id");
        if (id == null) {
            return 0L;
        }
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String s = id.toString().trim();
        return s.matches("-?\\d+") ? Long.valueOf(s) : s;
    }

    /** Value of prop: "a.b" follows references, "ref_id" gives the id of reference ref. */
    public Object get(String prop) {
        if (values.containsKey(prop)) {
            return resolve(values.get(prop));
        }
        int dot = prop.indexOf('.');
        if (dot > 0) {
            Object head = get(prop.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(prop.substring(dot + 1)) : null;
        }
        if (prop.endsWith("_id")) {
            Object base = values.get(prop.substring(0, prop.length() - 3));
            return base instanceof DynamicObject ? ((DynamicObject) base).getPkValue() : base;
        }
        return null;
    }

    private static Object resolve(Object v) {
        if (v instanceof DynamicObject && ((DynamicObject) v).ref) {
            DynamicObject r = (DynamicObject) v;
            DynamicObject live = DataStore.get(r.entity, r.values.get("id"));
            return live == null ? r : live.copy();
        }
        return v;
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    public String getString(String prop) {
        Object v = get(prop);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public int getInt(String prop) {
        return getBigDecimal(prop).intValue();
    }

    public long getLong(String prop) {
        return getBigDecimal(prop).longValue();
    }

    public BigDecimal getBigDecimal(String prop) {
        Object v = get(prop);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v == null ? "" : v.toString().trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    public boolean getBoolean(String prop) {
        String v = getString(prop);
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    public Date getDate(String prop) {
        Object v = get(prop);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return parseDate(v.toString());
    }

    /** Parses yyyy-MM-dd or yyyy-MM-dd HH:mm:ss; null for blank text. */
    public static Date parseDate(String s) {
        s = s.trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    public DynamicObject getDynamicObject(String prop) {
        Object v = get(prop);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        Object v = values.get(prop);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection c = new DynamicObjectCollection(prop);
        values.put(prop, c);
        return c;
    }

    @Override
    public String toString() {
        return entity + values;
    }
}
