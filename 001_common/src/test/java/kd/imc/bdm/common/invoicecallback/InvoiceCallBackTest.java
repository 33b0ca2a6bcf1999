/*
 * Tests the invoice callback services, InvoiceCallBackConsumer and SendCallBackHelper with records
 * from callback.json. Business systems answer at StandinServer URLs, and what their receiver
 * decodes lands in bizsys_callback, read back through received(); calls to other applications are
 * read through OtherApps and the entity each writes. seed() is public and static, callable outside
 * this class, and subscribes the consumer to the callback queue, so a published log id is handled
 * by the time publish returns.
 */
package kd.imc.bdm.common.invoicecallback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.SendCallBackHelper;
import kd.imc.bdm.common.invoicecallback.impl.BlankItemsCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.InvoiceCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.OcposInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.ProjectCloudCallBackServiceImpl;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import standin.DataStore;
import standin.MessageQueue;
import standin.OtherApps;
import standin.StandinServer;

public class InvoiceCallBackTest {

    /**
     * seed() does not reset MessageQueue along with DataStore and StandinServer, so this flag
     * subscribes the consumer only on the first call.
     */
    private static boolean subscribed;

    /** Seeds callback.json and lets the queue deliver pushed callback logs to the callback task. */
    public static void seed() {
        DataStore.clear();
        StandinServer.reset();
        DataStore.loadResource("callback.json");
        if (!subscribed) {
            MessageQueue.subscribe(CallbackHelperUtil.CALLBACK_QUEUE, new InvoiceCallBackConsumer());
            subscribed = true;
        }
    }

    /** What the business systems' callback receiver decoded. */
    public static List<DynamicObject> received() {
        return DataStore.all("bizsys_callback");
    }

    /**
     * Builds an unsaved invsm_callback_log; a null url leaves the service to find the system's
     * configured callback address.
     */
    static CallbackLogVo log(String type, long fid, String businessType, String system, String url) {
        DynamicObject log = new DynamicObject("invsm_callback_log");
        log.set("callbacktype", type);
        log.set("business_fid", fid);
        log.set("business_type", businessType);
        log.set("business_system_code", system);
        log.set("callback_url", url);
        return new CallbackLogVo(log);
    }

    static DynamicObject invoice(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "sim_vatinvoice");
    }

    @BeforeEach
    void setUp() {
        seed();
    }

    @Test
    void urlCallbackPostsTheInvoiceEncryptedForItsSystem() {
        // With no URL on the log, the service fills in the one configured for SYS1, which the test
        // reads back from the log.
        CallbackLogVo log = log("invoice", 101, "INVOICE.OPEN", "SYS1", null);
        CallbackResponseVo response = new InvoiceCallBackServiceImpl().callBack(log, invoice(101));
        assertEquals("0", response.getCode(), response.getMessage());
        assertEquals(StandinServer.url() + "/callback/SYS1", log.getCallbackUrl());
        DynamicObject got = received().get(0);
        // The receiver decoded the payload and reports success, so invoice number, bill number and
        // interface code arrived intact.
        assertEquals(Boolean.TRUE, got.get("success"));
        JSONObject payload = (JSONObject) got.get("payload");
        assertEquals("24310000000000000101", payload.getString("invoiceNum"));
        assertEquals("B1", payload.getString("billNo"));
        assertEquals("INVOICE.OPEN", got.getString("interfacecode"));
    }

    @Test
    void missingSystemOrCallbackUrlEndsTheCallback() {
        InvoiceCallBackServiceImpl service = new InvoiceCallBackServiceImpl();
        // An unknown system code and a system without a callback URL each end the callback with a
        // MsgException, and nothing is sent.
        assertEquals("无此业务系统，结束任务", assertThrows(MsgException.class,
                () -> service.callBack(log("invoice", 101, "INVOICE.OPEN", "NOSYS", null), invoice(101))).getErrorMsg());
        assertEquals("未配置业务系统回调地址", assertThrows(MsgException.class,
                () -> service.callBack(log("invoice", 101, "INVOICE.OPEN", "NOURL", null), invoice(101))).getErrorMsg());
        assertTrue(received().isEmpty());
    }

    @Test
    void allElectronicIssueWaitsForItsFilesThenSendsTheAllEBodyToXkqj() {
        CallbackLogVo log = log("invoice", 104, "INVOICE.OPEN", "XKQJ", StandinServer.url() + "/callback/XKQJ");
        InvoiceCallBackServiceImpl service = new InvoiceCallBackServiceImpl();
        // While the invoice's file is not ready the call returns null and sends nothing; setting
        // localfilestatus "1" on the stored file lets the next call through.
        assertNull(service.callBack(log, invoice(104)));
        assertTrue(received().isEmpty());
        DataStore.all("sim_vatinvoice_file").get(0).set("localfilestatus", "1");
        assertEquals("0", service.callBack(log, invoice(104)).getCode());
        // The XKQJ body uses lower-case keys such as invoiceno and salername, unlike SYS1's
        // invoiceNum.
        JSONObject payload = (JSONObject) received().get(0).get("payload");
        assertEquals("24310000000000000104", payload.getString("invoiceno"));
        assertEquals("乙公司", payload.getString("salername"));
    }

    @Test
    void taskHandsFillInLogsToTheFillInServiceAndSendsEachLineOfAnAllEInvoice() {
        // The stored file is marked ready first, as the previous test shows the all-electronic
        // invoice is held back otherwise.
        DataStore.all("sim_vatinvoice_file").get(0).set("localfilestatus", "1");
        // Log ids are fed to the consumer directly, and received() keeps their order: 902, 905,
        // 903.
        for (long id : new long[] {902, 905, 903}) {
            JSONObject message = new JSONObject();
            message.put("id", id);
            new InvoiceCallBackConsumer().accept(message);
        }
        assertEquals("B1", ((JSONObject) received().get(0).get("payload")).getString("billNo"));
        // Log 905 sends its bill numbers joined by a comma, "A,B", and 903's payload lists both
        // lines of its invoice, the second with tax 1.2.
        assertEquals("A,B", ((JSONObject) received().get(1).get("payload")).getString("billNo"));
        JSONArray items = ((JSONObject) received().get(2).get("payload")).getJSONArray("invoiceItemList");
        assertEquals(2, items.size());
        assertEquals("咨询费", items.getJSONObject(1).getString("goodsname"));
        assertEquals(0, new BigDecimal("1.2").compareTo(items.getJSONObject(1).getBigDecimal("tax")));
    }

    @Test
    void ocposAndProjectCloudReachTheirApplications() {
        // The OCPOS service writes an ocpos_invoice_entry carrying billno SO-1, invoicetype "B"
        // and the PDF URL.
        assertEquals("0", new OcposInvoiceCallBackServiceImpl()
                .callBack(log("invoice", 301, "INVOICE.OPEN", "OCPOS_SALEORDER", null), invoice(301)).getCode());
        DynamicObject entry = DataStore.all("ocpos_invoice_entry").get(0);
        assertEquals("SO-1", entry.getString("billno"));
        assertEquals("B", entry.getString("invoicetype"));
        assertEquals("http://files/O301.pdf", entry.getString("invoicepdfurl"));

        ProjectCloudCallBackServiceImpl service = new ProjectCloudCallBackServiceImpl();
        assertEquals("0", service.callBack(log("invoice", 401, "INVOICE.OPEN", "PMGT_BILL", null), invoice(401)).getCode());
        // Invoice 402 for REPC_BILL answers code "1" with "BillInfos为空", yet OtherApps still shows
        // a call to renpcon after ocpos and pmct.
        CallbackResponseVo failed = service.callBack(log("invoice", 402, "INVOICE.OPEN", "REPC_BILL", null), invoice(402));
        assertEquals("1", failed.getCode());
        assertEquals("BillInfos为空", failed.getMessage());
        assertEquals("[ocpos, pmct, renpcon]", OtherApps.received().stream().map(c -> c.getString("app")).collect(Collectors.toList()).toString());
        // The regex pulls the contractno value out of the stored BillInfos JSON text.
        assertEquals("HT-1", DataStore.all("contract_invoice_info").get(0).getString("BillInfos").replaceAll(".*\"contractno\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    void blankItemsFlipsTheSignTwiceForACancelledRedInvoiceOnBorrowedRelations() {
        CallbackLogVo log = log("invoice", 201, "INVOICE.CANCEL", "BOTPSYS", null);
        BlankItemsCallBackServiceImpl service = new BlankItemsCallBackServiceImpl();
        // The two calls on invoice 201 write back amounts of opposite sign: 100 for the cancel,
        // -100 once invoicestatus is "0".
        assertTrue(service.support(log));
        assertEquals("0", service.callBack(log, invoice(201)).getCode());
        // The stored invoice is changed and then reloaded by invoice(201), so the second call sees
        // status "0".
        DataStore.get("sim_vatinvoice", 201L).set("invoicestatus", "0");
        assertEquals("0", service.callBack(log, invoice(201)).getCode());
        List<DynamicObject> calls = DataStore.all("ar_botp_writeback");
        JSONObject cancelled = (JSONObject) ((List<?>) calls.get(0).get("relation")).get(0);
        JSONObject issued = (JSONObject) ((List<?>) calls.get(1).get("relation")).get(0);
        assertEquals(100, cancelled.getIntValue("amount"));
        assertEquals(-100, issued.getIntValue("amount"));
        // The relation also carries sBillId 9001 from the stored data.
        assertEquals(9001L, cancelled.getLongValue("sBillId"));
    }

    @Test
    void fiAndCqomsCallbacksAreChosenByTheirSystemsAndNeedTheInvoicesBill() {
        CallbackLogVo ar = log("invoice", 103, "INVOICE.OPEN", "ar_invoice", null);
        CallbackLogVo cqoms = log("invoice", 101, "INVOICE.OPEN", "CQOMS", null);
        // Each service is picked by support(log); get() fails the test if none supports the log.
        IInvoiceCallBackService arService = InvoiceCallBackFactory.getService().stream().filter(s -> s.support(ar)).findFirst().get();
        IInvoiceCallBackService cqomsService = InvoiceCallBackFactory.getService().stream().filter(s -> s.support(cqoms)).findFirst().get();
        CallbackResponseVo noBill = arService.callBack(ar, invoice(103));
        // Invoice 103 has no bill for the ar_invoice service, which answers "1"; CQOMS succeeds
        // and stores a record with billno B1.
        assertEquals("1", noBill.getCode());
        assertEquals("0", cqomsService.callBack(cqoms, invoice(101)).getCode());
        assertEquals("B1", DataStore.all("cqoms_invoice_callback").get(0).getString("billno"));
    }

    @Test
    void taskEndsAMissingInvoiceAndRefusesACancelBeforeItsOpenCallbackSucceeded() {
        String url = StandinServer.url() + "/callback/SYS1";
        DynamicObject open = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        open.set("business_fid", 101L);
        open.set("business_type", "INVOICE.OPEN");
        open.set("callback_url", url);
        // An open log for invoice 101 with callback_status "1" is stored, so a cancel for the same
        // invoice is refused until the open callback is pushed again.
        open.set("callback_status", "1");
        DataStore.put(open);
        CallbackLogVo cancel = log("invoice", 101, "INVOICE.CANCEL", "SYS1", url);
        assertTrue(assertThrows(MsgException.class, () -> new InvoiceCallBackServiceImpl().getInvoiceForCallBack(cancel))
                .getErrorMsg().startsWith("请先手动回推发票号码为"));

        DynamicObject missing = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        missing.set("callbacktype", "invoice");
        missing.set("business_fid", 999L);
        missing.set("business_system_code", "SYS1");
        DynamicObject saved = DataStore.put(missing);
        JSONObject message = new JSONObject();
        message.put("id", saved.getPkValue());
        // Publishing runs the consumer at once: the log for missing invoice 999 ends with status
        // "0", an ending message and nothing sent.
        MessageQueue.publish(CallbackHelperUtil.CALLBACK_QUEUE, message);
        DynamicObject ended = DataStore.get("invsm_callback_log", saved.getPkValue());
        assertEquals("0", ended.getString("callback_status"));
        assertEquals("无此发票信息，结束任务", ended.getString("callback_message"));
        assertTrue(received().isEmpty());
    }

    @Test
    void billCallbackPostsOnceAllInvoicesOfTheBillHaveEndedAndResendsOnItsLog() {
        String url = StandinServer.url() + "/callback/SYS1";
        DataStore.get("sim_vatinvoice", 102L).set("issuestatus", "2");
        // Invoice 102 of the same bill has issuestatus "2", so the bill callback waits; once it is
        // "1" both invoices go out in one array payload.
        SendCallBackHelper.invoiceAllEndCallback(invoice(101), "SYS1", "INVOICE.OPEN", url, null);
        assertTrue(received().isEmpty());
        DataStore.get("sim_vatinvoice", 102L).set("issuestatus", "1");
        SendCallBackHelper.invoiceAllEndCallback(invoice(101), "SYS1", "INVOICE.OPEN", url, null);
        JSONArray payload = (JSONArray) received().get(0).get("payload");
        assertEquals("[24310000000000000101, 24310000000000000102]",
                payload.stream().map(v -> ((JSONObject) v).getString("invoiceNum")).collect(Collectors.toList()).toString());
        // Bill 500 gets exactly one log, of type bill with status "0"; a later call for invoice
        // 102 sends again but reuses that log.
        List<DynamicObject> logs = DataStore.all("invsm_callback_log").stream().filter(l -> l.getLong("business_fid") == 500).collect(Collectors.toList());
        assertEquals(1, logs.size());
        assertEquals("0", logs.get(0).getString("callback_status"));
        assertEquals("bill", logs.get(0).getString("callbacktype"));
        SendCallBackHelper.invoiceAllEndCallback(invoice(102), "SYS1", "INVOICE.OPEN", url, null);
        assertEquals(2, received().size());
        assertEquals(1, DataStore.all("invsm_callback_log").stream().filter(l -> l.getLong("business_fid") == 500).count());
    }

    @Test
    void anInvoiceWithoutRelationsReachesItsSystemThroughTheQueue() {
        // With no URL given the callback goes through the queue, and the log for invoice 103 ends
        // with status "0" and SYS1's configured URL.
        SendCallBackHelper.invoiceAllEndCallback(invoice(103), "SYS1", "INVOICE.OPEN", null, null);
        assertEquals("B3", ((JSONObject) received().get(0).get("payload")).getString("billNo"));
        DynamicObject log = DataStore.all("invsm_callback_log").stream().filter(l -> l.getLong("business_fid") == 103).findFirst().get();
        assertEquals("0", log.getString("callback_status"));
        assertEquals(StandinServer.url() + "/callback/SYS1", log.getString("callback_url"));
    }

    @Test
    void errorCallbackTaskTriesThreeTimesAndSendsBotpSystemsAFailureMessage() {
        // Four attempts on log 900 but only three sends: retry_times stops at 3, and each failure
        // goes out with returncode "9999".
        for (int i = 0; i < 4; i++) {
            SendCallBackHelper.handlerErrorCallBackTask(BusinessDataServiceHelper.loadSingle(900L, "invsm_callback_log"));
        }
        assertEquals(3, received().size());
        assertEquals("9999", received().get(0).getString("returncode"));
        assertEquals(3, DataStore.get("invsm_callback_log", 900L).getInt("retry_times"));
        // Log 901's failure is stored in ar_botp_callback with errorcode "0999".
        SendCallBackHelper.handlerErrorCallBackTask(BusinessDataServiceHelper.loadSingle(901L, "invsm_callback_log"));
        assertEquals("0999", DataStore.all("ar_botp_callback").get(0).getString("errorcode"));
    }

    @Test
    void errorCallbackRetryAfterAFailureAnswerResendsTheOriginalError() {
        // the XKQJ receiver cannot decode SYS1's AES data and answers failure
        DataStore.get("invsm_callback_log", 900L).set("callback_url", StandinServer.url() + "/callback/XKQJ");
        for (int i = 0; i < 2; i++) {
            SendCallBackHelper.handlerErrorCallBackTask(BusinessDataServiceHelper.loadSingle(900L, "invsm_callback_log"));
        }
        // The second attempt, made after the first was answered as failure, still sends returnmsg
        // "开票失败".
        assertEquals("开票失败", received().get(1).getString("returnmsg"));
    }

    @Test
    void billLogTaskMatchingNoInvoiceCountsTheAttempt() {
        DynamicObject log = BusinessDataServiceHelper.loadSingle(914L, "invsm_callback_log");
        // No invoice has this number, yet the bill log's retry_times still goes to 1.
        log.set("invoiceno", "99999999");
        SendCallBackHelper.handlerAllCallBackTask(log, true);
        assertEquals(1, DataStore.get("invsm_callback_log", 914L).getInt("retry_times"));
    }
}
