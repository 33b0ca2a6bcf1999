/*
 * Runs the upload service against data loaded from lqpt.json and against StandinServer, which
 * records each request it answers. The tests check the credit deducted on upload and the path and
 * body sent, the refusal when credit is short, confirmation or rollback of the deduction by the
 * result query, invoice-number marking, and the queued XML download with its retries.
 */
package kd.imc.bdm.lqpt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.lqpt.constant.LqptErrorCode;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.request.collect.InvoiceXmlDownloadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import standin.DataStore;
import standin.StandinServer;

class ElectInvoiceUploadServiceTest {

    private static final String NSRSBH = "91330100MA001";

    private static final String FPHM = "24330000000000000001";

    private final ElectInvoiceUploadService service = new ElectInvoiceUploadService();

    /**
     * Each test starts from the same seed: a cleared store, a cleared server log and a reloaded
     * lqpt.json.
     */
    @BeforeEach
    void seed() {
        DataStore.clear();
        StandinServer.reset();
        DataStore.loadResource("lqpt.json");
    }

    /**
     * Builds the body from sim_vatinvoice 31 through the BeanFieldAnnotation mapping; a non-null
     * hjje replaces the total and so sets the amount deducted.
     */
    private ElectInvoiceUploadRequest request(String hjje) {
        ElectInvoiceUploadRequest request = DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadRequest.class,
                DataStore.get("sim_vatinvoice", 31L));
        request.setNsrsbh(NSRSBH);
        if (hjje != null) {
            request.setHjje(new BigDecimal(hjje));
        }
        return request;
    }

    /**
     * Fails the test on a non-success reply and returns the sllsh that the result query needs.
     */
    private String upload(String hjje) {
        LqptResponse response = service.uploadInvoiceData(request(hjje));
        assertTrue(response.success(), response.getMessage());
        return ((JSONObject) response.getData()).getString("sllsh");
    }

    private int kyed() {
        // Balance row 21, seeded at 1000.
        return DataStore.get("bdm_lqpt_sxed", 21L).getInt("kyed");
    }

    private String lastPath() {
        List<JSONObject> received = StandinServer.received();
        return received.get(received.size() - 1).getString("path");
    }

    @Test
    void uploadDeductsCreditAndSendsInvoice() {
        upload(null);
        // The seeded 1000 less this invoice's 300 leaves 700.
        assertEquals(700, kyed());
        JSONObject got = StandinServer.received().get(0);
        // Ability 202007 and interface QDFPSC follow /lqpt, in the /ability/interface form
        // doBusiness builds.
        assertEquals("/lqpt/202007/QDFPSC", got.getString("path"));
        JSONObject body = JSONObject.parseObject(got.getString("body"));
        assertEquals(FPHM, body.getString("fphm"));
        assertEquals("LQ001", body.getString("ptbh"));
        // kprq shows that buildBody applies the yyyy-MM-dd HH:mm:ss format.
        assertEquals("2024-05-10 10:00:00", body.getString("kprq"));
        assertEquals("*纸制品*打印纸", body.getJSONArray("fpmxList").getJSONObject(0).getString("spmc"));
    }

    @Test
    void tooLittleCreditSendsNothingAndNullRequestThrows() {
        // 1000.01 is one cent over the 1000 balance: the reply is SXED_LESS, no request is sent
        // and the balance is unchanged.
        LqptResponse response = service.uploadInvoiceData(request("1000.01"));
        assertFalse(response.success());
        assertEquals(LqptErrorCode.SXED_LESS.getCode(), response.getCode());
        assertTrue(StandinServer.received().isEmpty());
        assertEquals(1000, kyed());
        // A null request throws PARAM_EMPTY instead of returning a response.
        KDBizException e = assertThrows(KDBizException.class, () -> service.uploadInvoiceData(null));
        assertSame(LqptErrorCode.PARAM_EMPTY, e.getErrorCode());
    }

    @Test
    void successResultConfirmsCreditOnce() {
        String sllsh = upload(null);
        assertEquals("0000", service.uploadResult(NSRSBH, sllsh, "00").getCode());
        // The second query, with E01, goes to CXQDFPSCJG_CPY, yet the balance stays 700 and only
        // one invoice-number row exists, because the deduction is confirmed once.
        assertEquals("0000", service.uploadResult(NSRSBH, sllsh, "E01").getCode());
        assertEquals("/lqpt/202055/CXQDFPSCJG_CPY", lastPath());
        assertEquals(700, kyed());
        assertEquals("1", DataStore.all("bdm_lqpt_sxed_detail").get(0).getString("status"));
        List<DynamicObject> numbers = DataStore.all("bdm_lqpt_invoiceno");
        assertEquals(1, numbers.size());
        assertEquals("1", numbers.get(0).getString("status"));
        // An unknown serial number returns code 01 rather than throwing.
        assertEquals("01", service.uploadResult(NSRSBH, "SL-UNKNOWN", null).getCode());
    }

    @Test
    void failedResultGivesCreditBackOnce() {
        // 平台已下载未使用额度 500，不足 600
        String sllsh = upload("600");
        assertEquals(400, kyed());
        // Code 02 rolls back 600, so 400 + 600 gives 1000; the repeat finds the detail already at
        // 2 and adds nothing.
        assertEquals("02", service.uploadResult(NSRSBH, sllsh, null).getCode());
        assertEquals("02", service.uploadResult(NSRSBH, sllsh, null).getCode());
        assertEquals(1000, kyed());
        assertEquals("2", DataStore.all("bdm_lqpt_sxed_detail").get(0).getString("status"));
        assertTrue(DataStore.all("bdm_lqpt_invoiceno").isEmpty());
    }

    @Test
    void queuedXmlDownloadRunsToTheEnd() {
        upload(null);
        service.downloadXml(downloadRequest(FPHM));
        // One run finishes both steps, so the task row is gone and the invoice has its address.
        new LqptScheduleService().execute();
        assertTrue(DataStore.all("bdm_lqpt_schedule").isEmpty());
        assertNotNull(DataStore.get("sim_vatinvoice", 31L).getString("xmlfileurl"));
    }

    @Test
    void failingDownloadEndsWithStatus2() {
        service.downloadXml(downloadRequest("24330000000000000009"));
        LqptScheduleService schedule = new LqptScheduleService();
        // Five runs leave the row in place with deal_times 5 and status 2.
        for (int i = 0; i < 5; i++) {
            schedule.execute();
        }
        DynamicObject row = DataStore.all("bdm_lqpt_schedule").get(0);
        assertEquals("2", row.getString("status"));
        assertEquals(5, row.getInt("deal_times"));
    }

    /**
     * sqlsh is left empty for the apply step to fill.
     */
    private InvoiceXmlDownloadRequest downloadRequest(String fphm) {
        InvoiceXmlDownloadRequest request = new InvoiceXmlDownloadRequest();
        request.setNsrsbh(NSRSBH);
        request.setFphm(fphm);
        return request;
    }
}
