/*
 * Decides whether an org may send SMS. It follows the org to its enterprise, then looks for an
 * authorized SMS permission row for that enterprise.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 短信发送权限
 */
public class MsgSendAuthHelper {

    /**
     * 许可授权（bdm_invoice_permission）中短信推送服务的服务分组
     */
    private static final String SMS_SERVER_GROUP = "3";

    /**
     * 组织对应的企业是否已授权短信推送服务
     *
     * @param orgId 开票组织id
     * @return true - 已开通短信权限
     */
    public static boolean msgSendAuthByOrgId(Long orgId) {
        // A null id or 0 means no org, so the lookup is skipped.
        if (orgId == null || orgId == 0L) {
            return false;
        }
        // Loads only the enterprise reference of the org.
        DynamicObject org = BusinessDataServiceHelper.loadSingle("bdm_org", "epinfo", new QFilter("id", "=", orgId).toArray());
        // Both a missing org and an org with no enterprise mean no SMS right.
        if (org == null || org.getDynamicObject("epinfo") == null) {
            return false;
        }
        // The permission must be authorized, with authstate "1", and must be in the SMS server
        // group; an authorized row in another group does not count.
        QFilter filter = new QFilter("epinfo", "=", org.getDynamicObject("epinfo").getPkValue())
                .and("authstate", "=", "1")
                .and("servergroup", "=", SMS_SERVER_GROUP);
        return QueryServiceHelper.exists("bdm_invoice_permission", filter.toArray());
    }
}
