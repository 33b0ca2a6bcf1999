/*
 * Maps an invoice data package, with its entries, onto the all-electric invoice request bean by
 * reflection, through DynamicObjectUtil.dynamicObject2Bean.
 */
package kd.imc.bdm.common.openapi.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 全电发票开放接口报文转换
 */
public class AllEApiHelper {

    /**
     * 发票（含明细）转全电发票报文
     */
    public AllEInvoiceRequestDTO transferAllEInvoiceVO(DynamicObject invoice) {
        // The DTO declares no fields of its own, so every value filled here comes from fields
        // inherited from BaseInvoice.
        return DynamicObjectUtil.dynamicObject2Bean(AllEInvoiceRequestDTO.class, invoice);
    }
}
