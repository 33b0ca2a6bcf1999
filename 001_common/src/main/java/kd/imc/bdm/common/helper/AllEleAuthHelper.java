/*
 * Helpers for all-electronic accounts. One checks whether an invoice is electronic paper. Another
 * loads a tax number's account configuration. A third picks the default account from it, and
 * getEpDefaultAccount expects the object that getAccountByTaxNo returns.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.VatInvoice;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 数电账号与电子纸票判断
 */
public class AllEleAuthHelper {

    public static final String ACCOUNT_ENTITY = "bdm_etax_account";

    /**
     * iselepaper 为 "1"（VatInvoice.IsElePaper.YES）即电子纸质发票；null 为否
     */
    public static boolean isElePaper(Object flag) {
        // String.valueOf lets a String, Integer or other flag type match "1"; an Integer 1 gives
        // true and "0" gives false.
        return flag != null && VatInvoice.IsElePaper.YES.equals(String.valueOf(flag));
    }

    /**
     * 税号的数电账号配置（分录 items：account 账号、isdefault 默认、enable 启用），无配置返回 null
     */
    public static DynamicObject getAccountByTaxNo(String taxNo) {
        // Loads every property of the account entity, so the items entry rows are there for
        // getEpDefaultAccount.
        return BusinessDataServiceHelper.loadSingle(ACCOUNT_ENTITY,
                PropertieUtil.getAllPropertiesSplitByComma(ACCOUNT_ENTITY, true), new QFilter("taxno", "=", taxNo).toArray());
    }

    /**
     * 默认数电账号，没有时返回 null
     * @param onlyEnable 只取已启用（enable 为 "1"）的账号
     */
    public static String getEpDefaultAccount(DynamicObject account, boolean onlyEnable) {
        // The account must not be null. Rows are scanned in order and the first default row that
        // passes the enable check wins. With onlyEnable true, a default but disabled row is
        // skipped, which gives null.
        for (DynamicObject row : account.getDynamicObjectCollection("items")) {
            if (row.getBoolean("isdefault") && (!onlyEnable || row.getBoolean("enable"))) {
                return row.getString("account");
            }
        }
        return null;
    }
}
