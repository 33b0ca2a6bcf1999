/*
 * Runs one queued XML download task from its row. Step 1 applies for the file and, on success,
 * stores the returned sqlsh in content and sets step 2; the same run then goes straight on to step
 * 2, which fetches the result and writes the download address to the matching sim_vatinvoice. A
 * false result means the task is not done; row changes are made in memory only and are not saved
 * here.
 */
package kd.imc.bdm.lqpt.service.schedule;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.collect.InvoiceXmlDownloadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.service.LqptService;

/**
 * 发票XML下载任务：step 1 申请下载（记下申请流水号，转 step 2），
 * step 2 获取下载结果，把下载地址写到发票的 xmlfileurl
 */
public class DownLoadXmlScheduleService {

    private static final Log log = LogFactory.getLog(DownLoadXmlScheduleService.class);

    public boolean execute(DynamicObject row) {
        InvoiceXmlDownloadRequest request = JSONObject.parseObject(row.getString("content"), InvoiceXmlDownloadRequest.class);
        LqptService lqptService = new LqptService();
        // Any step other than "1" starts at the result query, using the sqlsh already in content.
        if ("1".equals(row.getString("step"))) {
            // 1.申请下载
            LqptResponse response = lqptService.send(request);
            if (!response.success()) {
                log.info(String.format("发票XML下载申请失败:%s,%s", response.getCode(), response.getMessage()));
                return false;
            }
            // The cast relies on data arriving as a JSONObject.
            request.setSqlsh(((JSONObject) response.getData()).getString("sqlsh"));
            row.set("content", JSONObject.toJSONString(request));
            row.set("step", "2");
        }
        // 2.获取下载结果
        request.setServiceId(LqptInterfaceConstant.INVOICE_XML_FEEDBACK);
        LqptResponse response = lqptService.send(request);
        // A failed reply and a reply without xzdz both return false.
        String url = response.success() ? ((JSONObject) response.getData()).getString("xzdz") : null;
        if (StringUtils.isBlank(url)) {
            log.info(String.format("发票XML下载结果未返回:%s,%s", response.getCode(), response.getMessage()));
            return false;
        }
        // Matched on seller tax number and invoice number; when nothing matches, the method
        // returns false and the address is not kept.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id,xmlfileurl",
                new QFilter("salertaxno", "=", request.getNsrsbh()).and("invoiceno", "=", request.getFphm()).toArray());
        if (invoice == null) {
            log.info(String.format("未找到发票:%s,%s", request.getNsrsbh(), request.getFphm()));
            return false;
        }
        invoice.set("xmlfileurl", url);
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return true;
    }
}
