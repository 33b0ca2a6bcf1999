package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * description: 企业助手类
 */
public class EnterpriseHelper {

    /**
     * 判断纳税人的开票渠道是否为 lqpt 渠道（issuechannel 为 2）
     *
     * @param taxNo 纳税人税号
     * @return true - lqpt 渠道，false - 非 lqpt 渠道
     */
    public static boolean isLqptChannel(final String taxNo) {
        final DynamicObject epInfo =
                BusinessDataServiceHelper.loadSingleFromCache("bdm_enterprise_baseinfo",
                        "issuechannel", new QFilter("number", "=", taxNo).toArray());
        // A taxpayer with no enterprise record counts as not lqpt, so this never fails on an
        // unknown tax number.
        return epInfo != null && "2".equals(epInfo.getString("issuechannel"));
    }
}
