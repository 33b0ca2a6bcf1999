/*
 * Saves single data packages by wrapping each in a one-element array for SaveServiceHelper.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 单个数据包的保存/更新
 */
public class ImcSaveServiceHelper {

    /**
     * 保存并返回已保存的数据包（新数据包在保存时获得主键）
     */
    public static Object save(DynamicObject obj) {
        // Returns the same object that was passed in, so after saving the caller reads the new
        // primary key from it.
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    /**
     * Performs the same save as save and only drops the return value.
     */
    public static void update(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }
}
