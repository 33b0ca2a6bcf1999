// Replacement for the Lqpt tax platform: POST /lqpt/{ability}/{service}, checked against the units it holds
// (headers jrdwptbh, sydwptbh, timestamp, sign = Base64 HmacSHA256 with the access unit's secret of
// jrdwptbh+sydwptbh+ability+service+timestamp+body; the body's nsrsbh must be the using unit's). It keeps the
// uploaded invoices (status 00, or 02 when its credit yxzwsyed is short), answers results, credit query /
// validity / download-return (sqlx 0 / 1) from the credit it holds, and the XML of an uploaded invoice
// (FPWJSQXZ, FPWJSQJGFK, then GET /lqpt/xml/{sqlsh}).
// $servers.lqpt = {"units":[{"ptbh","secret","nsrsbh","jrdwptbh"}],
//                  "credit":{"<nsrsbh>":{"bysxed","kysyed","yxzed","yxzwsyed","sq","ztsxbz","syqjq","syqjz"}},
//                  "uploads":{"<sllsh>":{"status","message","invoice":{"nsrsbh","fphm",...}}}} (uploads optional)
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LqptPlatform {
    private static final List<String> UPLOAD = Arrays.asList("QDFPSC", "QDFPSC_JZFW", "BDCJYZLFPSC", "QDFPSC_BDCXS",
            "HWYSFPSC", "QDFPSC_CPY");
    private static final Map<String, JSONObject> UNITS = new HashMap<>();
    private static final Map<String, JSONObject> CREDIT = new HashMap<>();
    private static final Map<String, JSONObject> UPLOADS = new HashMap<>();
    private static final Map<String, JSONObject> DOWNLOADS = new HashMap<>();
    private static int seq;

    private LqptPlatform() {
    }

    public static void install() {
        StandinServer.seeder("lqpt", LqptPlatform::seed);
        StandinServer.route("/lqpt/", LqptPlatform::call);
        StandinServer.route("/lqpt/xml/", LqptPlatform::xml);
    }

    private static synchronized void seed(JSONObject data) {
        UNITS.clear();
        CREDIT.clear();
        UPLOADS.clear();
        DOWNLOADS.clear();
        data.getJSONArray("units").forEach(u -> UNITS.put(((JSONObject) u).getString("ptbh"), (JSONObject) u));
        JSONObject credit = data.getJSONObject("credit");
        credit.keySet().forEach(k -> CREDIT.put(k, credit.getJSONObject(k)));
        JSONObject uploads = data.getJSONObject("uploads");
        if (uploads != null) {
            uploads.keySet().forEach(k -> UPLOADS.put(k, uploads.getJSONObject(k)));
        }
    }

    private static synchronized String call(StandinServer.Request req) throws Exception {
        String[] segments = req.path.split("/");
        String ability = segments[2];
        String service = segments[3];
        JSONObject jrdw = UNITS.get(req.headers.get("jrdwptbh"));
        JSONObject sydw = UNITS.get(req.headers.get("sydwptbh"));
        if (jrdw == null || sydw == null || !(sydw == jrdw || jrdw.getString("ptbh").equals(sydw.getString("jrdwptbh")))) {
            return reply("1001", "接入单位或使用单位平台编号错误", null);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(jrdw.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String text = jrdw.getString("ptbh") + sydw.getString("ptbh") + ability + service + req.headers.get("timestamp") + req.body;
        if (!Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).equals(req.headers.get("sign"))) {
            return reply("1002", "签名校验失败", null);
        }
        JSONObject body = JSON.parseObject(req.body);
        String nsrsbh = body.getString("nsrsbh");
        if (!sydw.getString("nsrsbh").equals(nsrsbh)) {
            return reply("1003", "纳税人识别号与使用单位不符", null);
        }
        JSONObject credit = CREDIT.get(nsrsbh);
        JSONObject data = new JSONObject();
        if (UPLOAD.contains(service)) {
            BigDecimal hjje = body.getBigDecimal("hjje") == null ? BigDecimal.ZERO : body.getBigDecimal("hjje");
            boolean enough = credit != null && credit.getBigDecimal("yxzwsyed").compareTo(hjje) >= 0;
            if (enough) {
                credit.put("yxzwsyed", credit.getBigDecimal("yxzwsyed").subtract(hjje));
            }
            JSONObject upload = new JSONObject();
            upload.put("invoice", body);
            upload.put("status", enough ? "00" : "02");
            upload.put("message", enough ? "上传成功" : "授信额度不足");
            do {
                seq++;
            } while (UPLOADS.containsKey("SL" + seq));
            data.put("sllsh", "SL" + seq);
            UPLOADS.put(data.getString("sllsh"), upload);
        } else if (service.startsWith("CXQDFPSCJG")) {
            JSONObject upload = UPLOADS.get(body.getString("sllsh"));
            if (upload == null || !nsrsbh.equals(upload.getJSONObject("invoice").getString("nsrsbh"))) {
                return reply("2001", "受理流水号不存在", null);
            }
            JSONObject item = new JSONObject();
            item.put("fphm", upload.getJSONObject("invoice").get("fphm"));
            item.put("status", upload.get("status"));
            item.put("message", upload.get("message"));
            data.put("resultList", Arrays.asList(item));
        } else if (credit == null && service.contains("SXED")) {
            return reply("3001", "未下发授信额度", null);
        } else if ("CXSXED".equals(service)) {
            data = credit;
        } else if ("TZSXEDYXQ".equals(service)) {
            data.put("sxedsq", credit.get("sq"));
            data.put("syqjq", credit.get("syqjq"));
            data.put("syqjz", credit.get("syqjz"));
        } else if ("XZTHSXED".equals(service)) {
            BigDecimal sqed = "1".equals(body.getString("sqlx")) ? body.getBigDecimal("sqed").negate() : body.getBigDecimal("sqed");
            if (credit.getBigDecimal("kysyed").compareTo(sqed) < 0 || credit.getBigDecimal("yxzwsyed").add(sqed).signum() < 0) {
                return reply("3002", "申请额度超出可用额度", null);
            }
            credit.put("kysyed", credit.getBigDecimal("kysyed").subtract(sqed));
            credit.put("yxzed", credit.getBigDecimal("yxzed").add(sqed));
            credit.put("yxzwsyed", credit.getBigDecimal("yxzwsyed").add(sqed));
            data.put("syqjq", credit.get("syqjq"));
            data.put("syqjz", credit.get("syqjz"));
        } else if ("FPWJSQXZ".equals(service)) {
            JSONObject upload = UPLOADS.values().stream().filter(u -> "00".equals(u.get("status"))
                    && nsrsbh.equals(u.getJSONObject("invoice").getString("nsrsbh"))
                    && Objects.equals(body.get("fphm"), u.getJSONObject("invoice").get("fphm"))).findFirst().orElse(null);
            if (upload == null) {
                return reply("4001", "未找到已上传的发票" + body.get("fphm"), null);
            }
            data.put("sqlsh", "XZ" + (++seq));
            DOWNLOADS.put(data.getString("sqlsh"), upload);
        } else if ("FPWJSQJGFK".equals(service)) {
            if (!DOWNLOADS.containsKey(body.getString("sqlsh"))) {
                return reply("4002", "申请流水号不存在", null);
            }
            data.put("xzdz", StandinServer.url() + "/lqpt/xml/" + body.getString("sqlsh"));
        } else {
            return reply("9999", "不支持的接口" + service, null);
        }
        return reply("0000", "成功", data);
    }

    private static synchronized String xml(StandinServer.Request req) {
        JSONObject upload = DOWNLOADS.get(req.path.substring("/lqpt/xml/".length()));
        if (upload == null) {
            throw new StandinServer.HttpError(404, "no such file");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EInvoice>");
        upload.getJSONObject("invoice").forEach((k, v) -> {
            if (!(v instanceof JSON)) {
                xml.append('<').append(k).append('>').append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</").append(k).append('>');
            }
        });
        return xml.append("</EInvoice>").toString();
    }

    private static String reply(String code, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply.toJSONString();
    }
}
