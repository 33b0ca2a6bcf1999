// Stand-in for the host platform's save operation: writes copies into standin.DataStore.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.DataStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        Object[] pks = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            pks[i] = DataStore.put(objects[i]).getPkValue();
        }
        return pks;
    }
}
