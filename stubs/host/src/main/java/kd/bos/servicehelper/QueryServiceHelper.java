// Stand-in for the host platform's query service: plain rows built from the select list
// ("a.b" follows a reference, "ref_id" gives its id, "x as y" renames; a reference column gives its id).
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.DataStore;

import java.util.List;
import java.util.Map;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entity);
        for (DynamicObject o : DataStore.find(entity, filters)) {
            DynamicObject row = rows.addNew();
            if (selectFields == null || selectFields.trim().isEmpty()) {
                for (Map.Entry<String, Object> e : o.values().entrySet()) {
                    row.set(e.getKey(), plain(o.get(e.getKey())));
                }
                continue;
            }
            for (String field : selectFields.split(",")) {
                String[] parts = field.trim().split("(?i)\\s+as\\s+");
                row.set(parts[parts.length - 1].trim(), plain(o.get(parts[0].trim())));
            }
        }
        return rows;
    }

    private static Object plain(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !DataStore.find(entity, filters).isEmpty();
    }
}
