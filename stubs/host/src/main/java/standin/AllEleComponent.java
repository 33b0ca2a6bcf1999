// Replacement for the all-electronic component behind the invoice cloud (alle/v1|v2/<request path>): checks the
// token InvoiceCloud issued to the taxpayer's client, decodes the AES body {"data"} with that client's key (GET:
// the query), answers login check / status, credit quota, issue query and paper cancel from what it holds. Seed:
// {"taxpayers":[{"taxNo","clientId","creditQuota","accounts":[{"account","loggedIn","loginType","etaxAccountType"}],
//   "paperInvoices":[{"invoiceCode","invoiceNo"}],"invoices":[{"serialNo",...}]}]}
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AllEleComponent {
    private static final Map<String, JSONObject> TAXPAYERS = new ConcurrentHashMap<>();

    private AllEleComponent() {
    }

    public static void install() {
        StandinServer.seeder("allEleComponent", data -> {
            TAXPAYERS.clear();
            data.getJSONArray("taxpayers").forEach(t -> TAXPAYERS.put(((JSONObject) t).getString("taxNo"), (JSONObject) t));
        });
        StandinServer.route("/alle/", AllEleComponent::handle);
    }

    /** The taxpayer as held now (a cancelled paper invoice carries "cancelReason"). */
    public static JSONObject taxpayer(String taxNo) {
        return TAXPAYERS.get(taxNo);
    }

    private static String handle(StandinServer.Request req) throws Exception {
        String path = req.path.replaceFirst("^/alle/v\\d+", "");
        JSONObject client = InvoiceCloud.clientOf(req.query.get("access_token"));
        JSONObject taxpayer = TAXPAYERS.get(String.valueOf(req.query.get("taxNo")));
        if (client == null) {
            return reply("1001", "token已经失效，请重新获取", null);
        }
        if (taxpayer == null || !client.getString("clientId").equals(taxpayer.getString("clientId"))) {
            return reply("0005", "税号" + req.query.get("taxNo") + "未授权给当前客户端", null);
        }
        JSONObject request = new JSONObject();
        request.putAll(req.query);
        if ("POST".equals(req.method)) {
            request.putAll(JSON.parseObject(InvoiceCloud.decrypt(client.getString("encryptKey"), JSON.parseObject(req.body).getString("data"))));
            if (!path.equals(request.getString("request_path"))) {
                return reply("0108", "request_path与请求地址不符", null);
            }
        }
        JSONObject data = new JSONObject();
        switch (path) {
            case "/login/check": {
                JSONObject account = find(taxpayer.getJSONArray("accounts"), "account", request.getString("account"));
                if (account == null) {
                    return reply("0999", "数电账号[" + request.getString("account") + "]不存在", null);
                }
                data.put("needAuth", request.getBooleanValue("checkAuth") && !account.getBooleanValue("loggedIn"));
                data.put("loginType", account.getString("loginType"));
                data.put("etaxAccountType", account.containsKey("etaxAccountType") ? account.getIntValue("etaxAccountType") : -1);
                data.put("longLinkName", taxpayer.getString("taxNo") + "_" + account.getString("account"));
                data.put("loginWebUrl", StandinServer.url() + "/alle/login?name=" + data.getString("longLinkName"));
                return reply("0000", "成功", data);
            }
            case "/login/status": {
                String name = request.getString("name");
                JSONObject account = name == null ? null
                        : find(taxpayer.getJSONArray("accounts"), "account", name.substring(name.indexOf('_') + 1));
                if (account == null) {
                    return reply("0999", "登录链接[" + name + "]不存在", null);
                }
                data.put("longLinkName", name);
                data.put("loginStatus", account.getBooleanValue("loggedIn") ? "1" : "0");
                return reply("0000", "成功", data);
            }
            case "/credit/quota/query":
                data.put("availableCreditQuota", taxpayer.getString("creditQuota"));
                return reply("0000", "成功", data);
            case "/invoice/issue/query": {
                JSONObject invoice = find(taxpayer.getJSONArray("invoices"), "serialNo", request.getString("serialNo"));
                return invoice == null ? reply("1304", "流水号" + request.getString("serialNo") + "的发票不存在", null)
                        : reply("0000", "成功", invoice);
            }
            case "/paperinvoice/cancel": {
                JSONObject invoice = find(taxpayer.getJSONArray("paperInvoices"), "invoiceNo", request.getString("invoiceNo"));
                if (invoice == null || !invoice.getString("invoiceCode").equals(request.getString("invoiceCode"))
                        || !taxpayer.getString("taxNo").equals(request.getString("salerTaxNo"))) {
                    return reply("0012", "未查询到该纸质发票", null);
                }
                if (invoice.containsKey("cancelReason")) {
                    return reply("0999", "发票已作废，不能重复作废", null);
                }
                if (!Arrays.asList("01", "03", "04", "05").contains(request.getString("reason"))) {
                    return reply("0001", "作废原因代码不正确", null);
                }
                invoice.put("cancelReason", request.getString("reason"));
                data.put("errcode", "0000");
                data.put("description", "发票" + invoice.getString("invoiceNo") + "已作废");
                return reply("0000", "作废成功", data);
            }
            default:
                return reply("0999", "组件不支持的接口" + path, null);
        }
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String reply(String errcode, String description, JSONObject data) {
        JSONObject reply = new JSONObject(true);
        reply.put("errcode", errcode);
        reply.put("description", description);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toJSONString();
    }
}
