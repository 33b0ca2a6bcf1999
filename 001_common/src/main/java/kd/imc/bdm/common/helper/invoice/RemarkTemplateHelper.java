/*
 * Builds the remark (备注) text for invoices and bills from fixed templates. Red invoices cite the
 * original invoice code and number, deduction-tax (差额征税) documents state the deduction, and red
 * info sheets get a sheet-number remark. The entity-based generateRemark picks one of three
 * outcomes: red info entities get an empty string, records with an infocode get
 * generateRedInfoRemark or null, and everything else goes to the field-based overload. That
 * overload puts the getRedRemarkTemplate prefix in front of the existing remark.
 */
package kd.imc.bdm.common.helper.invoice;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 单据备注模板
 *
 */
public class RemarkTemplateHelper {
    //红字发票备注模板:对应正数发票代码:%s号码:%s
    public static final String RED_INVOICE_REMARK_TEMPLATE = "对应正数发票代码:%s号码:%s";
    //红字发票差额征税备注模板:差额征税：%s。对应正数发票代码:%s号码:%s
    public static final String DEDUCTION_RED_INVOICE_REMARK_TEMPLATE = "差额征税：%s。对应正数发票代码:%s号码:%s";
    //差额征税单据备注模板:差额征税：%s。
    public static final String DEDUCTION_INVOICE_REMARK_TEMPLATE = "差额征税：%s。";
    //全电差额征税单据备注模板:扣除额：%s。
    public static final String ALL_DEDUCTION_INVOICE_REMARK_TEMPLATE = "扣除额：%s。";
    //发票备注模板:开具红字增值税专用发票信息表编号
    public static final String RED_INFO_REMARK_TEMPLATE = "开具红字增值税专用发票信息表编号";

    //发票类型
    public static final String BLUE = "0";
    public static final String RED = "1";

    //全电红字发票备注模板
    public static final String RED_ALL_ELE_REMARK_TEMPLATE = "被红冲蓝字数电票号码：%s  红字发票信息确认单编号：%s";

    public static String getRedInvoiceWithDeductionRemarkTemplate(BigDecimal deduction, String blueInvoiceCode, String blueInvoiceNo) {
        return String.format(DEDUCTION_RED_INVOICE_REMARK_TEMPLATE, deduction, blueInvoiceCode, blueInvoiceNo);
    }

    public static String getRedInvoiceRemarkTemplate(String blueInvoiceCode, String blueInvoiceNo) {
        return String.format(RED_INVOICE_REMARK_TEMPLATE, blueInvoiceCode, blueInvoiceNo);
    }

    /**
     * 生成发票备注
     */
    public static String generateRemark(DynamicObject obj) {
        if ("sim_red_info".equals(obj.getDataEntityType().getName())) {
            //红字信息表不生成备注
            return "";
        }
        // A non-empty infocode makes this record use the red info sheet remark instead of the
        // red/deduction prefix.
        if (!StringUtils.isEmpty(obj.getString("infocode" ))) {
            // 全电发票或电子纸质发票不拼接备注
            String isElePaper = obj.getString("iselepaper");
            boolean elePaper = AllEleAuthHelper.isElePaper(isElePaper);
            // Only types that fail InvoiceUtils.isAllEInvoice and are not electronic paper get the
            // generated sheet remark.
            if (!InvoiceUtils.isAllEInvoice(obj.getString("invoicetype")) && !elePaper) {
                return generateRedInfoRemark(obj);
            }
            // Returns null rather than the empty string used for sim_red_info, so callers can tell
            // the two cases apart.
            return null;
        }
        //拼接红冲及差额征税备注
        return generateRemark(obj.getString("remark"), obj.getString("issuetype"), obj.getInt("taxedtype"),
                obj.getBigDecimal("totalamount"), obj.getBigDecimal("deduction"), obj.getString("originalinvoicecode"), obj.getString("originalinvoiceno"));
    }

    public static String generateRemark(String invoiceRemark,
                                        String issueType,
                                        int taxedType,
                                        BigDecimal totalAmount,
                                        BigDecimal deduction,
                                        String originalInvoiceCode,
                                        String originalInvoiceNo) {

        //红票或差额征税备注置于原备注之前
        StringBuilder sb = getRedRemarkTemplate(issueType, taxedType, totalAmount, deduction, originalInvoiceCode, originalInvoiceNo);
        // The line separator is added only when a prefix exists, so a plain remark is returned
        // with no leading blank line.
        if(sb.length() != 0){
            sb.append(System.lineSeparator());
        }
        sb.append(invoiceRemark);
        return sb.toString();
    }

    public static StringBuilder getRedRemarkTemplate(String issueType, int taxedType, BigDecimal totalAmount, BigDecimal deduction, String originalInvoiceCode, String originalInvoiceNo) {
        StringBuilder sb = new StringBuilder();
        // Either condition alone marks the document red: the red issue-type code, or a negative
        // total amount.
        boolean isRed = IssueType.RED_INVOICE.getTypeCode().equals(issueType) || totalAmount.compareTo(BigDecimal.ZERO) < 0;
        // Either condition alone marks the document as deduction-taxed: taxedType 2, or a positive
        // deduction.
        boolean isDeduction = 2 == taxedType || deduction.compareTo(BigDecimal.ZERO) > 0;
        if(isRed){
            // Both the original code and number must be non-blank; otherwise the builder stays
            // empty and only the original remark survives.
            if (StringUtils.isNotBlank(originalInvoiceCode) && StringUtils.isNotBlank(originalInvoiceNo)) {
                //红票
                if (isDeduction) {
                    // Here the deduction goes through %s unscaled, so 12.345 prints as "12.345",
                    // unlike the blue branch.
                    sb.append(String.format(RemarkTemplateHelper.DEDUCTION_RED_INVOICE_REMARK_TEMPLATE, deduction, originalInvoiceCode, originalInvoiceNo));
                } else {
                    sb.append(String.format(RemarkTemplateHelper.RED_INVOICE_REMARK_TEMPLATE, originalInvoiceCode, originalInvoiceNo));
                }
            }
        }else {
            //蓝票
            if (isDeduction) {
                // The blue branch rounds to two places with HALF_UP, so 12.345 becomes
                // "差额征税：12.35。".
                sb.append(String.format(RemarkTemplateHelper.DEDUCTION_INVOICE_REMARK_TEMPLATE, deduction.setScale(2, RoundingMode.HALF_UP)));
            }
        }
        // Returns the builder itself so generateRemark can keep appending to it.
        return sb;
    }

    /**
     * 生成红字信息表备注
     */
    public static String generateRedInfoRemark(DynamicObject dynamicRedInfo) {
        String remark = RED_INFO_REMARK_TEMPLATE;
        String originalInvoiceCode = dynamicRedInfo.getString("originalinvoicecode");
        String originalInvoiceNumber = dynamicRedInfo.getString("originalinvoiceno");
        String infoCode = dynamicRedInfo.getString("infocode");
        //红字发票信息表编号
        if (StringUtils.isNotBlank(infoCode)) {
            remark += infoCode + "。";
        }
        //蓝字发票代码
        if (StringUtils.isNotBlank(originalInvoiceCode)) {
            remark += "对应正数发票代码:" + originalInvoiceCode;
        }
        //蓝字发票号码
        if (StringUtils.isNotBlank(originalInvoiceNumber)) {
            remark += "号码:" + originalInvoiceNumber;
        }
        return remark;
    }

    /**
     * 全电红字发票备注
     */
    public static String generateRedAllEleRemark(String redConfirmBillNo, String invoiceNo) {
        //被红冲蓝字数电票号码   红字发票确认单编号
        return String.format(RED_ALL_ELE_REMARK_TEMPLATE, invoiceNo, redConfirmBillNo);
    }

}
