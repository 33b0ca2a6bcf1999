/*
 * Tests AllEleServiceHelper against records loaded from allele.json into DataStore and the HTTP
 * requests that StandinServer records. Before each test the store is cleared, the server reset and
 * the cached tokens and credit quota removed, since CacheHelper entries outlive a single test. The
 * tests cover login and its bdm_api_log record, GET and POST calls by request path, account checks
 * that fail before any request, token expiry, replies for the MOCK tax number, the login-dialog
 * decision and paper invoice cancel.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleLoginRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleLoginResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseListDTO;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.CacheHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.AllEleComponent;
import standin.DataStore;
import standin.StandinServer;

class AllEleServiceHelperTest {

    private static final String TAX = "91330000AE0000001X";
    private static final String MOCK = "91330000MOCK00001X";

    /** Invoice-path request as the callers outside this part send it. */
    public static class InvoiceRequest extends AllEleRequestDTO {
        public String serialNo;
        public String redConfirmBillNo;
        public String originalInvoiceNo;
        public String confirmationType;
        public String salerTaxNo;
        public String govRedConfirmBillUuid;

        /**
         * Only the request path is set here; each test fills just the public fields it needs and
         * leaves the rest null.
         */
        InvoiceRequest(AllEleInterfaceTypeEnum type) {
            setRequest_path(type.getRequestPath());
        }
    }

    @BeforeEach
    void seed() {
        DataStore.clear();
        StandinServer.reset();
        for (String taxNo : new String[] {TAX, "91330000NOACC001X", "91330000NODEF001X"}) {
            // Tokens are cached under accessToken + taxNo, so a token left by an earlier test
            // would let eleLogin skip the /base/oauth/token request that
            // expiredTokenReplyClearsCachedToken counts.
            CacheHelper.remove(AllEleServiceHelper.accessToken + taxNo);
        }
        // Cleared so mockAsyncQueryPadsNumberAndLowersCredit starts only from the quota it puts
        // itself.
        CacheHelper.remove(AllEleServiceHelper.creditQuota + MOCK);
        DataStore.loadResource("allele.json");
    }

    /**
     * Counts recorded requests whose path starts with the prefix; "/alle/" matches every request
     * under that path.
     */
    private static long requests(String path) {
        return StandinServer.received().stream().filter(r -> r.getString("path").startsWith(path)).count();
    }

    @Test
    void loginCheckThroughComponentIsLogged() {
        // A successful login's long link name is the tax number, an underscore and the account,
        // here TAX + "_13800000001".
        AllEleResponseDTO<AllEleLoginResponseDTO> r = AllEleServiceHelper.eleLogin(TAX, AllEleInterfaceTypeEnum.LOGIN_CHECK);
        assertTrue(r.getSuccess(), r.getDescription());
        assertEquals(TAX + "_13800000001", r.getData().getLongLinkName());
        // Exactly one bdm_api_log record is written, holding the request path, the request body
        // with the account and the response with the link name.
        List<DynamicObject> logs = DataStore.all("bdm_api_log");
        assertEquals(1, logs.size());
        assertEquals("/login/check", logs.get(0).getString("requestpath"));
        assertTrue(logs.get(0).getString("request").contains("\"account\":\"13800000001\""));
        assertTrue(logs.get(0).getString("response").contains(TAX + "_13800000001"));

        AllEleLoginRequestDTO status = new AllEleLoginRequestDTO();
        status.setRequest_path(AllEleInterfaceTypeEnum.GET_LOGIN_STATUS.getRequestPath());
        status.setLongLinkName(r.getData().getLongLinkName());
        // The login status query answers loginStatus "1"; the log count staying at 1 shows this
        // GET adds no record.
        assertEquals("1", AllEleServiceHelper.doGet(TAX, status, JSONObject.class, null).getData().getString("loginStatus"));
        assertEquals(1, DataStore.all("bdm_api_log").size());
    }

    @Test
    void issueQueryAnswersAndNotFoundIsNotLogged() {
        Map<String, String> query = new HashMap<>();
        query.put("serialNo", "SN-1");
        InvoiceRequest req = new InvoiceRequest(AllEleInterfaceTypeEnum.ASYNC_ISSUE_INVOICE_QUERY);
        // SN-1 yields an issued invoice number while SN-2 yields errcode 1304; the single log
        // record afterwards means the 1304 reply adds none.
        assertEquals("24330000000000000009", AllEleServiceHelper.doGet(TAX, req, JSONObject.class, query).getData().getString("invoiceNo"));
        query.put("serialNo", "SN-2");
        assertEquals("1304", AllEleServiceHelper.doGet(TAX, req, JSONObject.class, query).getErrcode());
        assertEquals(1, DataStore.all("bdm_api_log").size());
    }

    @Test
    void accountChecksAnswer9999() {
        // Each tax number trips a different account check, and each fails with errcode 9999 and a
        // description containing the listed text.
        String[][] cases = {
            {"91330000UNKNOWN1X", "未查询到税号91330000UNKNOWN1X的aws租户信息"},
            {"91330000BLANK001X", "进行更新或者导入激活码"},
            {"91330000NOACC001X", "税号:[91330000NOACC001X]未查询到账号信息"},
            {"91330000NODEF001X", "税号:[91330000NODEF001X]未查询到默认的数电账号"}};
        for (String[] c : cases) {
            AllEleResponseDTO<AllEleLoginResponseDTO> r = AllEleServiceHelper.eleLogin(c[0], AllEleInterfaceTypeEnum.LOGIN_CHECK);
            assertEquals("9999", r.getErrcode());
            assertTrue(r.getDescription().contains(c[1]), r.getDescription());
        }
        // No request reached any /alle/ path, so all four checks fail before the helper calls out.
        assertEquals(0, requests("/alle/"));
    }

    @Test
    void expiredTokenReplyClearsCachedToken() {
        String key = AllEleServiceHelper.accessToken + TAX;
        // A stale token is cached first, so the login uses it and gets the expired-token reply.
        CacheHelper.put(key, "stale", 60);
        AllEleResponseDTO<AllEleLoginResponseDTO> r = AllEleServiceHelper.eleLogin(TAX, AllEleInterfaceTypeEnum.LOGIN_CHECK);
        assertTrue(r.getDescription().contains("token已经失效"), r.getDescription());
        // The expired reply removes the cached token, which is what lets the next login fetch a
        // new one.
        assertNull(CacheHelper.get(key));
        assertTrue(AllEleServiceHelper.eleLogin(TAX, AllEleInterfaceTypeEnum.LOGIN_CHECK).getSuccess());
        assertTrue(AllEleServiceHelper.eleLogin(TAX, AllEleInterfaceTypeEnum.LOGIN_CHECK).getSuccess());
        // Two successful logins but one token request: the second reuses the token the first
        // fetched and cached.
        assertEquals(1, requests("/base/oauth/token"));
    }

    @Test
    void mockOpenInvoiceWritesRedRemarkAndRefusesUnconfirmedBill() {
        InvoiceRequest req = new InvoiceRequest(AllEleInterfaceTypeEnum.OPEN_INVOICE);
        req.serialNo = "MOCK-RED-1";
        req.redConfirmBillNo = "RC001";
        req.originalInvoiceNo = "24330000000000000001";
        // Opening on the MOCK tax number echoes serialNo and writes into sim_vatinvoice 41 a
        // remark joining the original invoice number and the confirm bill number.
        AllEleResponseDTO<JSONObject> r = AllEleServiceHelper.doPost(MOCK, req, JSONObject.class);
        assertTrue(r.getSuccess());
        assertEquals("MOCK-RED-1", r.getData().getString("serialNo"));
        assertEquals("被红冲蓝字数电票号码：24330000000000000001 红字发票信息确认单编号：RC001",
                DataStore.get("sim_vatinvoice", 41L).getString("remark"));

        // This confirm bill is still unconfirmed, so issuing is refused with errcode 91401 and a
        // description carrying its status.
        req.redConfirmBillNo = "X066574780154360004";
        r = AllEleServiceHelper.doPost(MOCK, req, JSONObject.class);
        assertEquals("91401", r.getErrcode());
        assertEquals("开票失败，当前红字发票确认单状态为：销方录入待购方确认", r.getDescription());
    }

    @Test
    void mockAsyncQueryPadsNumberAndLowersCredit() {
        // The quota is cached as the comma-grouped text "1,000.00", so the helper has to parse the
        // grouping before it can lower it.
        CacheHelper.put(AllEleServiceHelper.creditQuota + MOCK, "1,000.00", 60);
        Map<String, String> query = new HashMap<>();
        query.put("serialNo", "MOCK-BLUE-1");
        AllEleResponseDTO<JSONObject> r = AllEleServiceHelper.doGet(MOCK,
                new InvoiceRequest(AllEleInterfaceTypeEnum.ASYNC_ISSUE_INVOICE_QUERY), JSONObject.class, query);
        // The invoice number comes back as twenty digits, and availableVolume drops from 1,000.00
        // to 700.00; compareTo ignores scale.
        assertEquals("42000000000000000000", r.getData().getString("invoiceNo"));
        assertEquals(0, new BigDecimal("700.00").compareTo(r.getData().getBigDecimal("availableVolume")));
    }

    @Test
    void mockRedConfirmAndPagedQueries() {
        InvoiceRequest apply = new InvoiceRequest(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_APPLY);
        apply.redConfirmBillNo = "X066574780154360002";
        // Applying returns status "02" and a generated bill number of "1234567890" followed by ten
        // digits, twenty in all.
        JSONObject data = AllEleServiceHelper.doPost(MOCK, apply, JSONObject.class).getData();
        assertEquals("02", data.getString("redConfirmBillStatus"));
        assertTrue(data.getString("redConfirmBillNo").matches("1234567890\\d{10}"));

        InvoiceRequest update = new InvoiceRequest(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_UPDATE);
        update.salerTaxNo = MOCK;
        assertEquals("06", AllEleServiceHelper.doPost(MOCK, update, JSONObject.class).getData().getString("redConfirmBillStatus"));

        InvoiceRequest detail = new InvoiceRequest(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_DETAIL_QUERY);
        detail.govRedConfirmBillUuid = "GOV-51";
        // The detail query by govRedConfirmBillUuid "GOV-51" returns that stored bill with status
        // "02".
        data = AllEleServiceHelper.doPost(MOCK, detail, JSONObject.class).getData();
        assertEquals("X066574780154360004", data.getString("redConfirmBillNo"));
        assertEquals("02", data.getString("redConfirmBillStatus"));

        AllEleResponseListDTO<JSONObject> page = AllEleServiceHelper.doPostList(MOCK,
                new InvoiceRequest(AllEleInterfaceTypeEnum.PAGE_QUERY_INVOICE_BODY), JSONObject.class);
        // The paged query reports one element in total and returns one row.
        assertEquals(Integer.valueOf(1), page.getTotalElement());
        assertEquals(1, page.getData().size());
    }

    @Test
    void isNeedLoginOpensDialogOrShowsError() {
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        Map<String, Object> param = new HashMap<>();
        param.put("salertaxno", TAX);
        param.put("account", "13800000002");
        // For account 13800000002 isNeedLogin answers true and opens bdm_tax_login carrying the
        // tax number, the long link name taxNo_account and the login URLs.
        assertTrue(AllEleServiceHelper.isNeedLogin(plugin, param));
        FormShowParameter form = plugin.getView().openedForms().get(0);
        assertEquals("bdm_tax_login", form.getFormId());
        assertEquals(TAX, form.getCustomParams().get("taxNo"));
        assertEquals(TAX + "_13800000002", form.getCustomParams().get("longLinkName"));
        assertNotNull(form.getCustomParams().get("loginWebUrls"));

        param.put("account", "13800000009");
        // A fresh plugin keeps the earlier form out of the check; an unknown account still answers
        // true but only shows a notification and opens no form.
        AbstractFormPlugin failed = new AbstractFormPlugin();
        assertTrue(AllEleServiceHelper.isNeedLogin(failed, param));
        assertEquals("数电账号[13800000009]不存在", failed.getView().notifications().get(0));
        assertTrue(failed.getView().openedForms().isEmpty());

        param.put("account", "13800000001");
        // Account 13800000001 needs no login, and neither does tax number 91330000LQPT0001X even
        // with that account still set.
        assertFalse(AllEleServiceHelper.isNeedLogin(failed, param));
        param.put("salertaxno", "91330000LQPT0001X");
        assertFalse(AllEleServiceHelper.isNeedLogin(failed, param));
    }

    @Test
    void paperCancelSendsReasonCodeAndRefusesBlankReason() {
        DynamicObject invoice = DataStore.get("sim_vatinvoice", 43L);
        // A blank reason is refused with KDBizException before any /alle/ request is sent.
        assertThrows(KDBizException.class, () -> AllEleServiceHelper.elePaperInvoiceAbolish(invoice, " "));
        assertEquals(0, requests("/alle/"));

        MsgResponse r = AllEleServiceHelper.elePaperInvoiceAbolish(invoice, "销货退回");
        assertEquals("0000", r.getErrorCode(), r.getErrorMsg());
        // The reason text reaches the taxpayer's stored paper invoice as cancelReason "04".
        assertEquals("04", AllEleComponent.taxpayer(TAX).getJSONArray("paperInvoices").getJSONObject(0).getString("cancelReason"));
    }
}
