/*
 * Drives SendMsgEmailService with sendmsg.json and a local GreenMail SMTP server: combined SMS and
 * mail sends, mail through a custom mailbox or through the system service, zip mails, and the
 * mapping of two send results to a push status. Custom-mailbox mail lands in GreenMail, while
 * system-service sends are recorded in invoicecloud_sent, which the sent helper filters by kind.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.dto.MultiSendResponseDTO;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.message.model.MsgResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import standin.DataStore;
import standin.OtherApps;
import standin.StandinServer;

class SendMsgEmailServiceTest {

    private static GreenMail mail;

    @BeforeAll
    static void smtp() throws Exception {
        // Opening a socket on port 0 borrows a free port; it is closed before GreenMail binds it,
        // and the port number travels through the smtp.port system property.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("smtp.port", String.valueOf(s.getLocalPort()));
        }
        mail = new GreenMail(new ServerSetup(Integer.getInteger("smtp.port"), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.setUser("kp@seller.cn", "kp@seller.cn", "pw");
        mail.start();
    }

    @AfterAll
    static void stop() {
        mail.stop();
    }

    @BeforeEach
    void seed() throws Exception {
        DataStore.clear();
        StandinServer.reset();
        mail.purgeEmailFromAllMailboxes();
        // Token cache entries are removed so no test starts with a token cached by an earlier one.
        CacheHelper.remove("SmsEmailService_Token91310000MA1FL00001");
        CacheHelper.remove("SmsEmailService_Tokennull");
        DataStore.loadResource("sendmsg.json");
    }

    /**
     * Invoice 901 is sent through a custom mailbox and 902 through the system mail service, as the
     * tests below show.
     */
    private static DynamicObject invoice(long id) {
        return DataStore.get("sim_vatinvoice", id).copy();
    }

    private static List<DynamicObject> sent(String kind) {
        return DataStore.all("invoicecloud_sent").stream().filter(s -> kind.equals(s.getString("kind"))).collect(Collectors.toList());
    }

    private static MultiSendResponseDTO flag(String flag) {
        MultiSendResponseDTO r = new MultiSendResponseDTO();
        r.setFlag(flag);
        return r;
    }

    @Test
    void pushStatusTable() {
        // Rows are first flag, second flag, expected status, with null meaning no result. Matching
        // 0/0 or 1/1 give success or failed and 0/1 gives part_success; a first flag of 4 acts
        // like no result, so 4 with 0, 1 or -1 gives success, failed or none; an unknown flag x
        // gives part_success.
        String[][] table = {{"0", "0", "success"}, {"4", "0", "success"}, {null, "0", "success"}, {"1", "1", "failed"},
            {"4", "1", "failed"}, {"-1", "1", "failed"}, {"4", "-1", "none"}, {null, null, "none"},
            {"0", "1", "part_success"}, {"x", "0", "part_success"}, {"4", "x", "part_success"}};
        for (String[] row : table) {
            assertEquals(PushStatusEnum.valueOf(row[2]).getCode(), SendMsgEmailService.getPushStatus(
                    row[0] == null ? null : flag(row[0]), row[1] == null ? null : flag(row[1])), String.join(",", row));
        }
    }

    @Test
    void multiMsgSavesTypeAndStatusOfRefusedLicence() throws Exception {
        String status = SendMsgEmailService.sendMultiMsg(invoice(901), "13800000001", "a@buyer.cn");
        assertEquals(PushStatusEnum.success.getCode(), status); // SMS "4" (no SMS permission, licence 0) + mail "0"
        DynamicObject saved = DataStore.get("sim_vatinvoice", 901L);
        // Type and status are read back from the stored record, so the service persists them and
        // does not only return them.
        assertEquals("2", saved.getString("pushtype"));
        assertEquals(status, saved.getString("pushstatus"));
        // The permission check is a getInvoiceMsgAuth call to another app; with SMS refused, no
        // sms row is recorded.
        assertTrue(OtherApps.received().stream().anyMatch(c -> "getInvoiceMsgAuth".equals(c.getString("method"))));
        assertTrue(sent("sms").isEmpty());
        assertEquals(1, mail.getReceivedMessages().length);
    }

    @Test
    void customMailboxSendsOneMailPerAddress() throws Exception {
        // Semicolon-separated addresses each get their own message, so two arrive, each with a
        // single recipient.
        MsgResponse r = SendMsgEmailService.emailMultiDefaultOrBySelf(invoice(901), "a@buyer.cn;b@buyer.cn");
        assertEquals("0000", r.getErrorCode(), r.getErrorMsg());
        MimeMessage[] got = mail.getReceivedMessages();
        assertEquals(2, got.length);
        List<String> to = new ArrayList<>();
        for (MimeMessage m : got) {
            assertEquals("发票00000001已开具", m.getSubject());
            assertEquals("<p>A&amp;B</p>", GreenMailUtil.getBody(m).trim());
            to.add(m.getAllRecipients()[0].toString());
        }
        // Delivery order is not fixed, so recipients are sorted before they are compared.
        Collections.sort(to);
        assertTrue(to.get(0).contains("a@buyer.cn") && to.get(1).contains("b@buyer.cn"), to.toString());
    }

    @Test
    void defaultStyleMailShowsTheAmountInPlainDigits() throws Exception {
        // Mail setting 31 switched to option 0 gives the default style; a total of 500.00 must
        // then appear as 500, with trailing zeros dropped.
        DataStore.get("bdm_mail", 31L).set("mailtempoption", "0");
        DynamicObject invoice = invoice(901);
        invoice.set("totalamount", new BigDecimal("500.00"));
        assertEquals("0000", SendMsgEmailService.emailOneDefaultOrBySelf(invoice, "a@buyer.cn").getErrorCode());
        String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
        assertTrue(body.contains(">500</td>"), body);
    }

    @Test
    void systemMailPostsOnlyTheLinksOfTheFormat() {
        MsgResponse r = SendMsgEmailService.emailOneDefaultOrBySelf(invoice(902), "c@buyer.cn");
        assertEquals("0000", r.getErrorCode(), r.getErrorMsg());
        // The system-service send is recorded with its JSON payload; for invoice 902 only pdfurl
        // is kept and the other link fields are absent.
        JSONObject data = ((JSONObject) sent("email").get(0).get("payload")).getJSONObject("data");
        assertEquals("http://f/2.pdf", data.getString("pdfurl"));
        for (String dropped : new String[] {"ofdurl", "xmlurl", "jpgurl", "invoiceurl"}) {
            assertFalse(data.containsKey(dropped), dropped);
        }
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    void noMatchingMailSettingAnswers0005() {
        // With mail setting 32 disabled, invoice 902 matches no setting, so the answer is 0005 and
        // no HTTP request reaches the server.
        DataStore.get("bdm_mail", 32L).set("status", "0");
        MsgResponse r = SendMsgEmailService.emailOneDefaultOrBySelf(invoice(902), "c@buyer.cn");
        assertEquals("0005", r.getErrorCode());
        assertTrue(StandinServer.received().isEmpty());
    }

    @Test
    void zipMailPostsLinkAndThrowsOnRefusal() throws Exception {
        ArrayList<DynamicObject> invoices = new ArrayList<>(Collections.singletonList(invoice(901)));
        SendMsgEmailService.sendEmailZip("z@buyer.cn", "http://f/all.zip", invoices);
        JSONObject payload = (JSONObject) sent("zip").get(0).get("payload");
        assertEquals("http://f/all.zip", payload.getString("zipFileUrl"));
        assertEquals("00000001", payload.getJSONArray("invoiceData").getJSONObject(0).getString("invoiceno"));
        // A malformed address is refused with a KDBizException whose message contains the address
        // error.
        KDBizException e = assertThrows(KDBizException.class,
                () -> SendMsgEmailService.sendEmailZip("not-a-mail", "http://f/all.zip", invoices));
        assertTrue(e.getMessage().contains("邮箱地址不正确"), e.getMessage());
    }

}
