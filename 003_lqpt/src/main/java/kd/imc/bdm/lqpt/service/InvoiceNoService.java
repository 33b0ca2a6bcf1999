/*
 * Marks an invoice number as used in bdm_lqpt_invoiceno, creating its row for the taxpayer when
 * none exists; the test expects one row after two successful result queries and none after a
 * failed one.
 */
package kd.imc.bdm.lqpt.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 乐企发票号码：bdm_lqpt_invoiceno 每个号码一行，status 1 为已使用
 */
public class InvoiceNoService {

    private static final String ENTITY = "bdm_lqpt_invoiceno";

    private static final String USED = "1";

    /**
     * 标记发票号码已使用，已标记的不再处理
     */
    public void invoiceSuccess(String nsrsbh, String fphm) {
        // A blank number writes nothing.
        if (StringUtils.isBlank(fphm)) {
            return;
        }
        DynamicObject invoiceNo = BusinessDataServiceHelper.loadSingle(ENTITY, "id,nsrsbh,fphm,status",
                new QFilter("nsrsbh", "=", nsrsbh).and("fphm", "=", fphm).toArray());
        if (invoiceNo == null) {
            invoiceNo = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            invoiceNo.set("nsrsbh", nsrsbh);
            invoiceNo.set("fphm", fphm);
        } else if (USED.equals(invoiceNo.getString("status"))) {
            return;
        }
        invoiceNo.set("status", USED);
        invoiceNo.set("use_time", new Date());
        SaveServiceHelper.save(new DynamicObject[]{invoiceNo});
    }
}
