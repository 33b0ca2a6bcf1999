// Stand-in for the host platform's business-data loader: copies of whole matching records from standin.DataStore
// (select lists are not needed, every field is loaded).
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.DataStore;

import java.util.List;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entity, filters);
        DynamicObject[] result = new DynamicObject[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = found.get(i).copy();
        }
        return result;
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entity, filters);
        return found.isEmpty() ? null : found.get(0).copy();
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject o = DataStore.get(entity, pk);
        return o == null ? null : o.copy();
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectFields, QFilter[] filters) {
        // No cache in this stub: each call reads the store again, unlike the platform, which
        // serves this from its cache.
        return loadSingle(entity, selectFields, filters);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}
