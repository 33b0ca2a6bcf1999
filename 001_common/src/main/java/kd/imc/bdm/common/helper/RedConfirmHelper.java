/*
 * Loads red confirmation bills (sim_red_confirm_bill) by bill number and organization, and copies
 * their line items onto a red invoice. The items go either into the invoice JSON as rows of
 * strings or into the invoice DynamicObject as new rows. Both copy paths look up the tax class
 * record of each goods code for its short name, carry the bill's hsbz as taxflag, number rows from
 * 0 and leave invoice-only fields null. The check methods throw KDBizException when a bill is
 * missing, has source 5, is not in issue status 2, is already referenced by a 08xdp/10xdp invoice,
 * or when required red-invoice fields are blank.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 红字确认单替换为发票行项目
 *
 */
public class RedConfirmHelper {

    /**
     * Requires uploadstatus 1 and issuestatus 2; issuestatus 2 is the state that
     * checkRedConfirmBillNoUsed demands before a bill can be used.
     */
    public static QFilter getNormalUsefulFilter(){
        QFilter filter = new QFilter("uploadstatus", "=", "1");
        filter = filter.and("issuestatus", "=", "2");
        return filter;
    }

    // 是否是销方申请红字确认单
    public static QFilter getApplicantFilter(){
        return new QFilter("applicant", "=", "2");
    }

    /**
     * Excludes source 5, which checkRedConfirmBillNoUsed treats as a bill already taken.
     */
    public static QFilter getBillUsedFilter(){
        return new QFilter("source","!=", "5");
    }

    /**
     * Maps the confirmation bill's reason code to the billing reason code, e.g. "02" gives "1".
     * Any other value, including null, returns null. Because equals is called on the String
     * literals, a non-String argument such as an Integer never matches.
     */
    public static String matchBillRedReason(Object redReason) {
        String billRedReason = null;
        if ("01".equals(redReason)) {
            // 发票抵扣联认证不符(除更换发票代码号码)
            billRedReason = "2";
        } else if ("03".equals(redReason)) {
            // 发票退票
            billRedReason = "3";
        } else if ("04".equals(redReason)) {
            // 服务中止
            billRedReason = "4";
        } else if ("02".equals(redReason)) {
            // 销货折让
            billRedReason = "1";
        }
        return billRedReason;
    }

    /**
     * Works only on red invoices whose type is all-electronic or whose iselepaper flag marks
     * paper; any other JSON is left unchanged. Throws KDBizException when no bill matches.
     */
    public static void dealRedConfirmBillItem(JSONObject invoiceJson) {
        String invoiceType = invoiceJson.getString("invoicetype");
        Object issueType = invoiceJson.get("issuetype");
        Object isElePaper = invoiceJson.get("iselepaper");
        // 只针对全电或纸票才处理
        if (IssueType.RED_INVOICE.getTypeCode().equals(issueType) && (InvoiceUtils.isAllEInvoice(invoiceType)
                || AllEleAuthHelper.isElePaper(isElePaper))) {
            String redConfirmBillNo = (String)invoiceJson.get("infocode"); //红字确认单编号
            String orgId = invoiceJson.getString("orgid");
            // orgid must be a numeric string; Long.parseLong throws NumberFormatException on null
            // or non-numeric text.
            Long orgPk = Long.parseLong(orgId);
            QFilter filter;
            // The unit-test branch matches only number and org and skips the extra conditions from
            // ImcBaseDataHelper.getRedConfirmFilter.
            if (UnitTestHelper.isUnitTest()) {
                filter = new QFilter("number", "=", redConfirmBillNo).and("org", "=", orgPk);
            } else {
                filter = getFilter(redConfirmBillNo, orgPk);
            }
            DynamicObject[] array =
                BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
            if (array.length == 0) {
                throw new KDBizException(String.format("未查找到对应的红字确认单,billNo:%s,OrgPk:%s", redConfirmBillNo, orgPk));
            }
            // If several bills match, only the first one is used.
            DynamicObject redConfirmBill = array[0];
            DynamicObjectCollection items = redConfirmBill.getDynamicObjectCollection("items");
            JSONArray newItems = new JSONArray();
            // Any existing items are replaced. The new array is put in before it is filled, so
            // rows added later by dealItem appear in the JSON. A bill with no items leaves an
            // empty items array.
            invoiceJson.put("items", newItems);
            int i = 0;
            String hsbz = redConfirmBill.getString("hsbz");
            for (DynamicObject item : items) {
                // dealItem returns the next sequence number, so rows are numbered 0, 1, 2 in bill
                // order.
                i = dealItem(newItems, i, hsbz, item);
            }
        }
    }

    /**
     * Appends one JSON row built from a confirmation bill item and returns i + 1. seq holds i
     * before the increment, so the first row gets "0". Values pass through getStrValue, so numbers
     * become strings while null stays null. billsourceid is kept as the raw object, and the row's
     * id is a fresh global long id written as text.
     */
    public static int dealItem(JSONArray newItems, int i, String hsbz, DynamicObject item) {
        JSONObject newItem = new JSONObject();
        newItems.add(newItem);
        String goodsCode = getStrValue(item.get("goodscode"));
        DynamicObject taxClassCode = TaxClassCodeCheckHelper.geTaxCode(goodsCode);
        String simpleName = taxClassCode.getString("simplename");
        newItem.put("simplegoodsname", simpleName);
        newItem.put("num", getStrValue(item.get("num")));
        newItem.put("goodsname", getStrValue(item.get("goodsname")));
        // Fields with no counterpart on the confirmation bill are put explicitly as null so that
        // the keys exist in the JSON.
        newItem.put("itemremainredamount", null);
        newItem.put("startdate", null);
        newItem.put("unitprice", getStrValue(item.get("unitprice")));
        newItem.put("tableName", "items");
        newItem.put("discountamount", null);
        newItem.put("itemremainredtax", null);
        newItem.put("id", String.valueOf(DBServiceHelper.genGlobalLongId()));
        newItem.put("spbm", null);
        newItem.put("seq", getStrValue(i));
        newItem.put("taxunitprice", getStrValue(item.get("taxunitprice")));
        newItem.put("taxpremark", null);
        newItem.put("taxrate", getStrValue(item.get("taxrate")));
        newItem.put("amount", getStrValue(item.get("amount")));
        newItem.put("goodscode", goodsCode);
        newItem.put("zzstsgl", null);
        newItem.put("rowtype", getStrValue(item.get("rowtype")));
        newItem.put("specification", getStrValue(item.get("specification")));
        newItem.put("zerotaxmark", null);
        newItem.put("vehplate", null);
        newItem.put("tax", getStrValue(item.get("tax")));
        newItem.put("writeoffqty", null);
        newItem.put("discountrate", null);
        newItem.put("zxbm", null);
        newItem.put("unit", getStrValue(item.get("unit")));
        newItem.put("enddate", null);
        newItem.put("taxflag", hsbz);
        newItem.put("taxamount", getStrValue(item.get("taxamount")));
        newItem.put("billsourceid", item.get("billsourceid"));
        newItem.put("originalinvoiceitemid", null);
        i++;
        return i;
    }

    /**
     * Returns null rather than the text "null" that String.valueOf would give for a null value.
     */
    private static String getStrValue(Object value) {
        if (null == value) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * ANDs the bill number with the organization filter from ImcBaseDataHelper;
     * dealRedConfirmBillItem, loadConfirmBill and checkRedConfirmBillNoUsed all use it.
     */
    public static QFilter getFilter(String redConfirmBillNo, Long orgId) {
        QFilter baseFilter = ImcBaseDataHelper.getRedConfirmFilter(orgId);
        return new QFilter("number", "=", redConfirmBillNo).and(baseFilter);
    }

    /**
     * Same lookup as dealRedConfirmBillItem, but returns null instead of throwing when nothing
     * matches; the first match wins.
     */
    public static DynamicObject loadConfirmBill(String redConfirmBillNo, Long orgId) {
        QFilter filter = getFilter(redConfirmBillNo, orgId);
        DynamicObject[] array =
            BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
        if (array.length == 0) {
            return null;
        }
        return array[0];
    }

    /**
     * True only when billproperties is "-1" and the invoice is all-electronic or marked as paper;
     * these are the same type conditions dealRedConfirmBillItem checks.
     */
    public static boolean isRedConfirmBill(DynamicObject bill) {
        String billProperty = bill.getString("billproperties");
        String invoiceType = bill.getString("invoicetype");
        String isElePaper = bill.getString("iselepaper");
        return "-1".equals(billProperty) && (InvoiceUtils.isAllEInvoice(invoiceType) || AllEleAuthHelper.isElePaper(isElePaper));
    }

    /**
     * DynamicObject counterpart of dealItem. The invoice's existing rows are cleared first, so
     * they are lost. Values keep their original types instead of being turned into strings, except
     * goodscode and seq. id is set as a long.
     */
    public static void replaceItems(DynamicObject confirmBill, DynamicObject invoice) {
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        items.clear();
        DynamicObjectCollection confirmItems = confirmBill.getDynamicObjectCollection("items");
        int i = 0;
        String hsbz = confirmBill.getString("hsbz");
        for (DynamicObject confirmItem : confirmItems) {
            DynamicObject newItem = items.addNew();
            String goodsCode = getStrValue(confirmItem.get("goodscode"));
            DynamicObject taxClassCode = TaxClassCodeCheckHelper.geTaxCode(goodsCode);
            String simpleName = taxClassCode.getString("simplename");
            newItem.set("simplegoodsname", simpleName);
            newItem.set("num", confirmItem.get("num"));
            newItem.set("goodsname", confirmItem.get("goodsname"));
            newItem.set("itemremainredamount", null);
            newItem.set("startdate", null);
            newItem.set("unitprice", confirmItem.get("unitprice"));
            newItem.set("discountamount", null);
            newItem.set("itemremainredtax", null);
            newItem.set("id",  DBServiceHelper.genGlobalLongId());
            newItem.set("spbm", null);
            newItem.set("seq", getStrValue(i));
            newItem.set("taxunitprice", confirmItem.get("taxunitprice"));
            newItem.set("taxpremark", null);
            newItem.set("taxrate", confirmItem.get("taxrate"));
            newItem.set("amount", confirmItem.get("amount"));
            newItem.set("goodscode", goodsCode);
            newItem.set("zzstsgl", null);
            newItem.set("rowtype", confirmItem.get("rowtype"));
            newItem.set("specification", confirmItem.get("specification"));
            newItem.set("zerotaxmark", null);
            newItem.set("vehplate", null);
            newItem.set("tax", confirmItem.get("tax"));
            newItem.set("writeoffqty", null);
            newItem.set("discountrate", null);
            newItem.set("zxbm", null);
            newItem.set("unit", confirmItem.get("unit"));
            newItem.set("enddate", null);
            newItem.set("taxflag", hsbz);
            newItem.set("taxamount", confirmItem.get("taxamount"));
            newItem.set("billsourceid", confirmItem.get("billsourceid"));
            newItem.set("originalinvoiceitemid", null);

            i++;
        }
    }

    /**
     * Returns normally only when no sim_vatinvoice of type 08xdp or 10xdp carries this
     * confirmation number. When one exists, the message depends on the first match: a blank
     * invoiceno means pending issue data, otherwise an issued invoice.
     */
    public static void checkInvoiceExistConfirmBillNo(String confirmBillNo) {
        QFilter filter = new QFilter("infocode", "=", confirmBillNo).and("invoicetype", "in", new String[]{"08xdp", "10xdp"});
        DynamicObject[] array = BusinessDataServiceHelper.load("sim_vatinvoice", "invoicecode,invoiceno,billno", filter.toArray());
        if (array.length == 0) {
            return ;
        }
        String invoiceNo = array[0].getString("invoiceno");
        if (StringUtils.isBlank(invoiceNo)) {
            throw new KDBizException(String.format("存在红字确认单标号为%s的待开数据，请重新选择", confirmBillNo));
        }
        throw new KDBizException(String.format("存在红字确认单标号为%s的发票数据，请重新选择", confirmBillNo));
    }

    /**
     * Checks run in order: the bill must exist, its source must not be 5, and its issuestatus must
     * be 2. The first failure throws. The orgid reference on oriBill must be set, since its id
     * feeds the filter.
     */
    public static void checkRedConfirmBillNoUsed(DynamicObject oriBill){
        String redConfirmBillNo = oriBill.getString("infocode"); //CP对应红字确认单编号
        DynamicObject org = oriBill.getDynamicObject("orgid"); //CP对应组织
        QFilter filter = getFilter(redConfirmBillNo, org.getLong("id"));
        DynamicObject[] array = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
        if (array.length == 0) {
            throw new KDBizException(String.format("未找到红字确认单单据编号为：%s的红字确认单", redConfirmBillNo));
        }
        String billNo = oriBill.getString("billno");
        String source = array[0].getString("source");
        if("5".equals(source)){
            throw new KDBizException(String.format("单据:%s的红字确认单:%s已经被占用，请检查确认", billNo,redConfirmBillNo));
        }
        //红字确认单为未开票状态的才能对接
        String issueStatus = array[0].getString("issuestatus");
        if(!"2".equals(issueStatus)){
            throw new KDBizException(String.format("单据:%s的红字确认单:%s非未开票状态，请检查确认", billNo,redConfirmBillNo));
        }
    }

    public static void checkOriginalBillRedConfirmInfo(DynamicObject bill) {
        String redConfirmBillNo = bill.getString("infocode"); //CP对应红字确认单编号
        String blueInvoiceNo = bill.getString("blueinvoiceno");
        String redReason = bill.getString("redreason");
        Date blueIssueTime = bill.getDate("originalissuetime");
        String blueInvoiceType = bill.getString("blueinvoicetype");

        // All five fields must be present; the message names the bill so the user can find it.
        if (StringUtils.isBlank(redConfirmBillNo) || StringUtils.isBlank(blueInvoiceNo) || StringUtils.isBlank(redReason) || null == blueIssueTime || StringUtils.isBlank(blueInvoiceType)) {
            throw new KDBizException(String.format("单据：%s,红字确认单编号、待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填", bill.getString("billno")));
        }
    }
}
