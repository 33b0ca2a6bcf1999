/*
 * Checks the tax control equipment table for an enabled device.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 税控设备（bdm_equipment）
 */
public class EquipmentHelper {

    /**
     * 设备编号属于该税号且已启用（enable 为 "1"）
     */
    public static boolean isEnable(String taxNo, String devNo) {
        // Blank input returns false at once, with no query.
        if (StringUtils.isBlank(taxNo) || StringUtils.isBlank(devNo)) {
            return false;
        }
        // All three conditions must hold on one row, so a device registered to another tax number
        // counts as not enabled.
        QFilter filter = new QFilter("taxno", "=", taxNo).and("number", "=", devNo).and("enable", "=", "1");
        return QueryServiceHelper.exists("bdm_equipment", filter.toArray());
    }
}
