/*
 * Asks the license service for the SMS push license count.
 */
package kd.imc.bdm.common.helper;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 许可服务
 */
public class ImcLicenseServiceHelper {

    /**
     * 发票短信推送的许可数量，由许可服务给出
     *
     * @return 许可数量，0 表示未许可
     */
    public static int getInvoiceMsgAuth() {
        // Calls getInvoiceMsgAuth of ImcLicenseService in the imc cloud's bdm app through the
        // dispatch service.
        Object count = DispatchServiceHelper.invokeBizService("imc", "bdm", "ImcLicenseService", "getInvoiceMsgAuth");
        // Parses the text of the result, so Integer 5 and "5" both give 5, and null gives 0.
        return count == null ? 0 : Integer.parseInt(count.toString());
    }
}
