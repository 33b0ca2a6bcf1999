// Stand-in for the host platform's serialiser: a DynamicObject becomes a JSON object of its values (references as
// nested objects, entry collections as arrays, dates as yyyy-MM-dd HH:mm:ss); anything else goes through fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class SerializationUtils {

    public static String toJsonString(Object o) {
        return JSON.toJSONString(o instanceof DynamicObject ? toJson((DynamicObject) o, 0) : o,
                SerializerFeature.WriteDateUseDateFormat);
    }

    private static JSONObject toJson(DynamicObject o, int depth) {
        JSONObject json = new JSONObject(true);
        for (String key : o.values().keySet()) {
            Object v = o.get(key);
            if (v instanceof DynamicObjectCollection) {
                JSONArray rows = new JSONArray();
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(toJson(row, depth));
                }
                v = rows;
            } else if (v instanceof DynamicObject) {
                // references are nested a few levels deep, then given by id
                v = depth < 3 ? toJson((DynamicObject) v, depth + 1) : ((DynamicObject) v).getPkValue();
            }
            json.put(key, v);
        }
        return json;
    }
}
