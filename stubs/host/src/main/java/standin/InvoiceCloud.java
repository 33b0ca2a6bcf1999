// Replacement for the invoice cloud's token service: POST base/oauth/token gives an access token to a client it
// holds ($servers.invoiceCloud = {"clients":[{"clientId","clientSecret","encryptKey"}]}) whose sign is the MD5 hex
// of clientId + clientSecret + timestamp. Routes behind the cloud use clientOf and decrypt.
// Also the cloud's SMS, e-mail and zip-link e-mail sending (m5/...?access_token=): checks the token, decodes the
// AES body with the client's key, checks the phone or address, records what would be sent as entity
// "invoicecloud_sent" (kind sms/email/zip, client, target, payload) and answers errcode "0000" or an error.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class InvoiceCloud {
    private static final Map<String, JSONObject> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s;,]+@[^@\\s;,]+\\.[^@\\s;,.]+");

    private InvoiceCloud() {
    }

    public static void install() {
        StandinServer.seeder("invoiceCloud", data -> {
            CLIENTS.clear();
            TOKENS.clear();
            data.getJSONArray("clients").forEach(c -> CLIENTS.put(((JSONObject) c).getString("clientId"), (JSONObject) c));
        });
        StandinServer.route("/base/oauth/token", InvoiceCloud::token);
        StandinServer.route("/m5/ismc/bill/send/sms", req -> send(req, "sms", "phone", MOBILE));
        StandinServer.route("/m5/ismc/bill/send/email", req -> send(req, "email", "email", EMAIL));
        StandinServer.route("/m5/bill/invoice/email/and/message/send/invoicedownloadurl", req -> send(req, "zip", "email", EMAIL));
    }

    private static String send(StandinServer.Request req, String kind, String targetKey, Pattern target) {
        JSONObject client = clientOf(req.query.get("access_token"));
        if (client == null) {
            return reply("1001", "token已经失效，请重新获取");
        }
        JSONObject msg;
        try {
            msg = JSON.parseObject(decrypt(client.getString("encryptKey"), req.body.trim()));
        } catch (Exception e) {
            return reply("0108", "请求报文无法解密: " + e);
        }
        String to = msg.getString(targetKey);
        if (to == null || !target.matcher(to.trim()).matches()) {
            return reply("0005", ("sms".equals(kind) ? "手机号码" : "邮箱地址") + "不正确: " + to);
        }
        boolean zip = "zip".equals(kind);
        if (zip ? msg.getString("zipFileUrl") == null || msg.getJSONArray("invoiceData") == null
                : msg.getJSONObject("data") == null || "sms".equals(kind) && msg.getString("smsCode") == null) {
            return reply("0005", zip ? "缺少zipFileUrl或invoiceData" : "缺少发票数据或短信模板");
        }
        DynamicObject sent = new DynamicObject("invoicecloud_sent");
        sent.set("kind", kind);
        sent.set("client", client.getString("clientId"));
        sent.set("target", to.trim());
        sent.set("payload", msg);
        DataStore.put(sent);
        return reply("0000", "发送成功");
    }

    private static String reply(String errcode, String description) {
        JSONObject reply = new JSONObject(true);
        reply.put("errcode", errcode);
        reply.put("description", description);
        return reply.toJSONString();
    }

    private static String token(StandinServer.Request req) throws Exception {
        JSONObject body = JSON.parseObject(req.body);
        JSONObject client = body == null ? null : CLIENTS.get(String.valueOf(body.get("client_id")));
        JSONObject reply = new JSONObject();
        if (client == null) {
            reply.put("errcode", "0002");
            reply.put("description", "client_id不存在");
        } else if (!md5(client.getString("clientId") + client.getString("clientSecret") + body.getString("timestamp"))
                .equalsIgnoreCase(body.getString("sign"))) {
            reply.put("errcode", "0011");
            reply.put("description", "签名校验失败");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, client.getString("clientId"));
            reply.put("errcode", "0000");
            reply.put("description", "成功");
            reply.put("access_token", token);
        }
        return reply.toJSONString();
    }

    /** The client the token was issued to, or null for a token this cloud never issued. */
    public static JSONObject clientOf(String token) {
        String clientId = token == null ? null : TOKENS.get(token);
        return clientId == null ? null : CLIENTS.get(clientId);
    }

    /** AES/ECB/PKCS5Padding, key = the given key (a client's encryptKey) as UTF-8 cut or zero-padded to 16 bytes, Base64 text. */
    public static String decrypt(String aesKey, String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = Arrays.copyOf(aesKey.getBytes(StandardCharsets.UTF_8), 16);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
