/*
 * Tests three EasBusinessHelper steps with records from common-a.json: whether a red invoice may
 * be cancelled given the bills linked to its blue invoice, how a payload is wrapped into a
 * request, and how an error reply is flattened into top-level errorCode and message.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import standin.DataStore;

class EasBusinessHelperTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
    }

    /**
     * Builds an unsaved red invoice (issuetype "1") for buyer type "1", pointing at blue invoice
     * 031001 with the given number.
     */
    private static DynamicObject redInvoice(String originalInvoiceNo) {
        DynamicObject red = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        red.set("issuetype", "1");
        red.set("buyertype", "1");
        red.set("originalinvoicecode", "031001");
        red.set("originalinvoiceno", originalInvoiceNo);
        return red;
    }

    @Test
    void redInvoiceCannotBeCancelledWhileALinkedBillOfItsBlueInvoiceIsClosed() {
        // blue 0001 is linked to B6 (open) and B5 (closed); blue 0002 only to B6
        assertFalse(EasBusinessHelper.billCanCancel(redInvoice("0001")));
        // Blue 0002 has no closed linked bill and 9999 matches no blue invoice, so both may be
        // cancelled.
        assertTrue(EasBusinessHelper.billCanCancel(redInvoice("0002")));
        assertTrue(EasBusinessHelper.billCanCancel(redInvoice("9999")));
        // Buyer type "4" or a blue issue type skips the check, so even 0001 passes.
        DynamicObject personal = redInvoice("0001");
        personal.set("buyertype", "4");
        assertTrue(EasBusinessHelper.billCanCancel(personal));
        DynamicObject blue = redInvoice("0001");
        blue.set("issuetype", "0");
        assertTrue(EasBusinessHelper.billCanCancel(blue));
    }

    @Test
    void requestDataCarriesTheBase64Payload() {
        // The payload holds non-ASCII text, so the base64 field has to be decoded as UTF-8 to
        // compare equal.
        JSONObject request = JSONObject.parseObject(EasBusinessHelper.getEasRequestData("{\"发票\":1}", "INVOICE.OPEN"));
        assertEquals("IMWebServiceFacade-messageReceived", request.getString("api"));
        JSONArray data = request.getJSONArray("data");
        // data is a two-element array: the fixed "003" first, then the object with the interface
        // code.
        assertEquals("003", data.getString(0));
        JSONObject item = data.getJSONObject(1);
        assertEquals("INVOICE.OPEN", item.getString("interfaceCode"));
        assertEquals("{\"发票\":1}", new String(Base64.getDecoder().decode(item.getString("data")), StandardCharsets.UTF_8));
    }

    @Test
    void errorResponseJoinsTheFirstMessageOfEachBillError() {
        JSONObject response = JSONObject.parseObject("{\"message\":\"old\",\"data\":{\"result\":{\"errorCode\":\"2\","
                + "\"billErrors\":[{\"errorMsgs\":[\"a\",\"x\"]},{\"errorMsgs\":[\"b\"]}]}}}");
        // errorCode is copied up from data.result; with "2" the message becomes the first
        // errorMsgs entry of each billErrors item joined by commas, so [a,x] and [b] give "a,b".
        EasBusinessHelper.handleEasResponse(response);
        assertEquals("2", response.getString("errorCode"));
        assertEquals("a,b", response.getString("message"));

        JSONObject ok = JSONObject.parseObject("{\"message\":\"old\",\"data\":{\"result\":{\"errorCode\":\"0\"}}}");
        // With errorCode "0" the message stays "old".
        EasBusinessHelper.handleEasResponse(ok);
        assertEquals("0", ok.getString("errorCode"));
        assertEquals("old", ok.getString("message"));
    }
}
