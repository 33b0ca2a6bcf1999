/*
 * Tests the remarks generateRemark builds from an invoice: a red line pointing at the blue
 * invoice, a deduction line for taxedtype "2", and a red-info line, each placed before the
 * existing remark with a line separator.
 */
package kd.imc.bdm.common.helper.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class RemarkTemplateHelperTest {

    /**
     * The expected texts join parts with System.lineSeparator(), so they match on any platform.
     */
    private static final String SEP = System.lineSeparator();

    /**
     * Every invoice built here has remark "原备注" and points at blue invoice 031001 / 0001.
     */
    private static DynamicObject invoice(String entity, String issueType, String taxedType, String total, String deduction) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("remark", "原备注");
        obj.set("issuetype", issueType);
        obj.set("taxedtype", taxedType);
        obj.set("totalamount", new BigDecimal(total));
        obj.set("deduction", new BigDecimal(deduction));
        obj.set("originalinvoicecode", "031001");
        obj.set("originalinvoiceno", "0001");
        return obj;
    }

    @Test
    void redInvoiceRemarkGoesBeforeTheOriginalRemark() {
        // issuetype red alone is enough (no total yet) ...
        assertEquals("对应正数发票代码:031001号码:0001" + SEP + "原备注",
                RemarkTemplateHelper.generateRemark(invoice("sim_vatinvoice", "1", "0", "0", "0")));
        // ... and a negative total counts as red even when issuetype says blue
        assertEquals("对应正数发票代码:031001号码:0001" + SEP + "原备注",
                RemarkTemplateHelper.generateRemark(invoice("sim_vatinvoice", "0", "0", "-1", "0")));
        // A blue invoice with a positive total keeps its remark unchanged.
        assertEquals("原备注", RemarkTemplateHelper.generateRemark(invoice("sim_vatinvoice", "0", "0", "100", "0")));
    }

    @Test
    void deductionRemarkForBlueAndRedInvoices() {
        // A blue deduction is rounded to two places, 12.345 to 12.35, while a red one keeps
        // -12.345 as given and runs straight into the red line.
        assertEquals("差额征税：12.35。" + SEP + "原备注",
                RemarkTemplateHelper.generateRemark(invoice("sim_vatinvoice", "0", "2", "100", "12.345")));
        assertEquals("差额征税：-12.345。对应正数发票代码:031001号码:0001" + SEP + "原备注",
                RemarkTemplateHelper.generateRemark(invoice("sim_vatinvoice", "1", "2", "-100", "-12.345")));
    }

    @Test
    void redInfoRemarkOnlyForInvoicesOutsideTheAllElectronicChannel() {
        DynamicObject special = invoice("sim_vatinvoice", "1", "0", "-100", "0");
        special.set("infocode", "4403052301000001");
        special.set("invoicetype", "004");
        special.set("iselepaper", "0");
        // A non-electronic 004 red invoice gets the info-code line in front of the red line and
        // loses the original remark.
        assertEquals("开具红字增值税专用发票信息表编号4403052301000001。对应正数发票代码:031001号码:0001",
                RemarkTemplateHelper.generateRemark(special));
        special.set("iselepaper", "1");
        // Electronic paper or 08xdp invoices get null, and the sim_red_info entity gets an empty
        // string.
        assertNull(RemarkTemplateHelper.generateRemark(special));
        special.set("iselepaper", "0");
        special.set("invoicetype", "08xdp");
        assertNull(RemarkTemplateHelper.generateRemark(special));
        assertEquals("", RemarkTemplateHelper.generateRemark(invoice("sim_red_info", "1", "0", "-100", "0")));
    }
}
