/*
 * Classifies invoices by fixed lists of type codes and loads invoices, and the original bills
 * linked to them. Type checks are exact, case-sensitive list lookups, so null or unknown codes
 * give false.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.helper.RelationHelper;

/**
 * 发票种类判断及发票查询
 */
public class InvoiceUtils {

    // 数电（全电）专票、普票
    private static final List<String> ALL_E_TYPES = Arrays.asList("08xdp", "10xdp");
    // 纸质专票、纸质普票、卷票
    private static final List<String> PAPER_TYPES = Arrays.asList("004", "007", "025");
    // 需要红字信息表的专票：纸质专票、电子专票
    private static final List<String> SPECIAL_TYPES = Arrays.asList("004", "028");

    public static boolean isAllEInvoice(String invoiceType) {
        return ALL_E_TYPES.contains(invoiceType);
    }

    public static boolean isPaperInvoice(String invoiceType) {
        return PAPER_TYPES.contains(invoiceType);
    }

    /**
     * 负数专票（非数电）需开具红字信息表
     */
    public static boolean isRedInfo(BigDecimal invoiceAmount, String invoiceType) {
        // Example: amount -100 with type "028" gives true. An all-electric type or an amount of
        // zero gives false, since signum must be negative.
        return invoiceAmount != null && invoiceAmount.signum() < 0 && SPECIAL_TYPES.contains(invoiceType);
    }

    /**
     * 销方走乐企（lqpt）开票渠道的发票
     */
    public static boolean isFromLeqi(DynamicObject invoice) {
        // Decided only by the seller tax number.
        return EnterpriseHelper.isLqptChannel(invoice.getString("salertaxno"));
    }

    /**
     * 按发票代码、号码查询发票；代码为空时只按号码
     */
    public static DynamicObject[] getInvoice(Object invoiceCode, Object invoiceNo) {
        // Non-string arguments are converted with String.valueOf. A null code, like a blank one,
        // leaves only the number condition.
        QFilter filter = InvoiceQueryUtil.getInvoiceByCodeAndNo(invoiceCode == null ? null : String.valueOf(invoiceCode),
                invoiceNo == null ? null : String.valueOf(invoiceNo));
        // Loads the header and entry fields, because the second argument is true.
        return BusinessDataServiceHelper.load("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), filter.toArray());
    }

    /**
     * 发票关联的原始单据（sim_original_bill），无关联返回空数组
     * @param withEntry 是否带出分录字段
     */
    public static DynamicObject[] queryInvoiceRelateOriBill(DynamicObject invoice, boolean withEntry) {
        // Several relations to the same bill yield its id once.
        List<Long> billIds = Stream.of(RelationHelper.getRelationByInvoice(invoice))
                .map(relation -> relation.getLong("sbillid")).distinct().collect(Collectors.toList());
        if (billIds.isEmpty()) {
            // With no relations the query is skipped and an empty array returned, not null.
            return new DynamicObject[0];
        }
        return BusinessDataServiceHelper.load("sim_original_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_original_bill", withEntry),
                new QFilter("id", "in", billIds).toArray());
    }
}
