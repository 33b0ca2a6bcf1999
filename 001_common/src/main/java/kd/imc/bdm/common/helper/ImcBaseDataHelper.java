/*
 * Builds query filters for invoice cloud base data.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

/**
 * 发票云基础资料过滤条件
 */
public class ImcBaseDataHelper {

    /**
     * 红字确认单按所属组织隔离
     */
    public static QFilter getRedConfirmFilter(Long orgId) {
        // The org id is passed as given, so a null id filters on org = null.
        return new QFilter("org", "=", orgId);
    }
}
