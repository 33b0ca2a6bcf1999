/*
 * Reads and summarises rows of sim_bill_inv_relation, which link source bills to the invoices
 * issued from them, and tells red invoices apart. getRelationByInvoice is the base query, keyed on
 * tbillid. getOriBlueInvoiceRelation reuses it once it has found the blue invoice named by a red
 * invoice's original code and number. countRelation folds any such row array into one entry per
 * source bill with summed amounts. All methods are static and keep no state.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.dto.BillRelationDTO;
import kd.imc.bdm.common.dto.Relations;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 单据与发票的关联关系（sim_bill_inv_relation：sbillid/sbillno 为原始单据，tbillid 为发票或红字确认单/信息表）
 */
public class RelationHelper {

    /**
     * getRelationByInvoice loads four fields from this entity, and countRelation reads those same
     * fields, so the two must change together.
     */
    public static final String RELATION_ENTITY = "sim_bill_inv_relation";

    /**
     * 发票的关联关系，无关联返回空数组
     */
    public static DynamicObject[] getRelationByInvoice(DynamicObject invoice) {
        // Matches on the invoice primary key, so the invoice must already have an id.
        return BusinessDataServiceHelper.load(RELATION_ENTITY, "sbillid,sbillno,tbillid,amount",
                new QFilter("tbillid", "=", invoice.getPkValue()).toArray());
    }

    public static boolean isRedInvoice(DynamicObject invoice) {
        return IssueType.RED_INVOICE.getTypeCode().equals(invoice.getString("issuetype"));
    }

    /**
     * 红票按红字确认单开具（数电票或电子纸票），其关联的 tbillid 是红字确认单 id
     */
    public static boolean isRedConfirmInvoice(DynamicObject invoice) {
        // A red invoice qualifies by either an all-electronic invoice type or the iselepaper flag.
        // A blue invoice never qualifies, whatever those fields hold.
        return isRedInvoice(invoice) && (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))
                || AllEleAuthHelper.isElePaper(invoice.get("iselepaper")));
    }

    /**
     * 红票对应的原蓝票的关联关系；找不到蓝票返回空数组
     */
    public static DynamicObject[] getOriBlueInvoiceRelation(DynamicObject invoice) {
        // Only the original number is tested for blank; a blank original code still goes into the
        // lookup.
        if (StringUtils.isBlank(invoice.getString("originalinvoiceno"))) {
            return new DynamicObject[0];
        }
        QFilter filter = InvoiceQueryUtil.getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"),
                invoice.getString("originalinvoiceno"));
        // Only the id is loaded, because getRelationByInvoice needs nothing but the primary key.
        DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id", filter.toArray());
        if (blueInvoice == null) {
            return new DynamicObject[0];
        }
        return getRelationByInvoice(blueInvoice);
    }

    /**
     * 发票关联的原始单据（含关闭状态 closestatus），无关联返回空数组
     */
    public static DynamicObject[] getOriBillByInvoice(DynamicObject invoice) {
        return InvoiceUtils.queryInvoiceRelateOriBill(invoice, false);
    }

    /**
     * 统计关系数据：每张原始单据一条，关联金额合计；isReverse 为 true 时金额取负
     */
    public static Relations countRelation(DynamicObject[] relations, boolean isReverse) {
        // LinkedHashMap keeps source bills in the order they first appear, so the result follows
        // the input order.
        Map<Long, BillRelationDTO> bills = new LinkedHashMap<>();
        for (DynamicObject relation : relations) {
            BigDecimal amount = relation.getBigDecimal("amount");
            // The first row for a sbillid creates the DTO with a zero amount and that row's
            // sbillno; later rows for the same bill only add to the amount. Example: rows (bill 1,
            // 100), (bill 1, 50), (bill 2, 30) give bill 1 = 150 and bill 2 = 30, or -150 and -30
            // when isReverse is true.
            BillRelationDTO dto = bills.computeIfAbsent(relation.getLong("sbillid"), billId -> {
                BillRelationDTO newDto = new BillRelationDTO();
                newDto.settBillId(billId);
                newDto.settBillNo(relation.getString("sbillno"));
                newDto.setAmount(BigDecimal.ZERO);
                return newDto;
            });
            // amount is used without a null check, so each row must carry an amount.
            dto.setAmount(dto.getAmount().add(isReverse ? amount.negate() : amount));
        }
        Relations result = new Relations();
        bills.values().forEach(result::add);
        return result;
    }
}
