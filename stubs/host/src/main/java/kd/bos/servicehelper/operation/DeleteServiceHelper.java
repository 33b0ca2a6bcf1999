// Stand-in for the host platform's delete operation: removes records from standin.DataStore by pk.
package kd.bos.servicehelper.operation;

import kd.bos.entity.MainEntityType;
import standin.DataStore;

public class DeleteServiceHelper {

    public static int delete(MainEntityType type, Object[] pks) {
        int n = 0;
        for (Object pk : pks) {
            n += DataStore.remove(type.getName(), pk) ? 1 : 0;
        }
        return n;
    }
}
