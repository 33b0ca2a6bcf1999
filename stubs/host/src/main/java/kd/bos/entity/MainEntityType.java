// Stand-in for the host platform's entity metadata: its name, and as properties the union of the field names
// of the records stored for it.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import standin.DataStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Property name -> kind: "field", "reference" or "entries" (then the entry's fields follow as "entry.field"). */
    public Map<String, String> getAllFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        for (DynamicObject o : DataStore.all(name)) {
            for (Map.Entry<String, Object> e : o.values().entrySet()) {
                Object v = e.getValue();
                fields.putIfAbsent(e.getKey(), v instanceof DynamicObjectCollection ? "entries"
                        : v instanceof DynamicObject ? "reference" : "field");
                if (v instanceof DynamicObjectCollection) {
                    for (DynamicObject row : (DynamicObjectCollection) v) {
                        row.values().keySet().forEach(k -> fields.putIfAbsent(e.getKey() + "." + k, "field"));
                    }
                }
            }
        }
        return fields;
    }
}
