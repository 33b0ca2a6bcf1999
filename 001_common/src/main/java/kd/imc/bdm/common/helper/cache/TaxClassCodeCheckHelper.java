/*
 * Looks up a tax classification code record by its number through the platform's cached single
 * load, and skips the query for blank input.
 */
package kd.imc.bdm.common.helper.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税收分类编码（er_taxclasscode）
 */
public class TaxClassCodeCheckHelper {

    /**
     * 按编码取税收分类编码（含 simplename 简称、taxrate 税率），未找到返回 null
     */
    public static DynamicObject geTaxCode(String taxClassCode) {
        if (StringUtils.isBlank(taxClassCode)) {
            return null;
        }
        // Only the four listed fields are loaded and filled for callers.
        return BusinessDataServiceHelper.loadSingleFromCache("er_taxclasscode", "id,number,simplename,taxrate",
                new QFilter("number", "=", taxClassCode).toArray());
    }
}
