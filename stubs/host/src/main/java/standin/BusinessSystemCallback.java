// Stand-in for the business systems' callback URLs (POST /callback/<system code>): decodes the posted "data" with
// its own code - Base64 for XKQJ or a system it holds no key for, else AES/ECB/PKCS5Padding with the system's key
// (InvoiceCloud.decrypt) - records request and payload as entity "bizsys_callback",
// and answers success, or failure when the body or its data cannot be decoded into JSON.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusinessSystemCallback {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    private BusinessSystemCallback() {
    }

    /** $servers.callback = {"<system code>": "<AES key>", ...} */
    static void install() {
        StandinServer.seeder("callback", s -> s.forEach((code, key) -> KEYS.put(code, String.valueOf(key))));
        StandinServer.route("/callback/", BusinessSystemCallback::receive);
    }

    private static String receive(StandinServer.Request req) {
        String code = req.path.substring("/callback/".length());
        DynamicObject got = new DynamicObject("bizsys_callback");
        got.set("system", code);
        JSONObject reply = new JSONObject(true);
        try {
            JSONObject body = JSON.parseObject(req.body);
            got.set("interfacecode", body.getString("interfaceCode"));
            got.set("returncode", body.getString("returnCode"));
            got.set("returnmsg", body.getString("returnMsg"));
            String key = "XKQJ".equals(code) ? null : KEYS.get(code);
            got.set("payload", JSON.parse(key != null ? InvoiceCloud.decrypt(key, body.getString("data"))
                    : new String(Base64.getDecoder().decode(body.getString("data")), StandardCharsets.UTF_8)));
            reply.put("success", true);
            reply.put("errorCode", "0");
            reply.put("message", "接收成功");
        } catch (Exception e) {
            reply.put("success", false);
            reply.put("errorCode", "1");
            reply.put("message", "数据无法解码: " + e);
        }
        got.set("success", reply.get("success"));
        DataStore.put(got);
        return reply.toJSONString();
    }
}
