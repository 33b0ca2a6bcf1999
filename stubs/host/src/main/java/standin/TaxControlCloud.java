// Replacement for the tax-control cloud: POST /api/getAppToken.do gives an app token for the app id, secret and
// account id it holds, POST /api/login.do an access token for that app token, account and one of the app's users.
// $servers.taxControlCloud = {"apps":[{"appId","appSecuret","accountId","users":["name"]}]}
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TaxControlCloud {
    private static final Map<String, JSONObject> APPS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> APP_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ACCESS_TOKENS = new ConcurrentHashMap<>();

    private TaxControlCloud() {
    }

    public static void install() {
        StandinServer.seeder("taxControlCloud", data -> {
            APPS.clear();
            APP_TOKENS.clear();
            ACCESS_TOKENS.clear();
            data.getJSONArray("apps").forEach(a -> APPS.put(((JSONObject) a).getString("appId"), (JSONObject) a));
        });
        StandinServer.route("/api/getAppToken.do", req -> {
            JSONObject body = JSON.parseObject(req.body);
            JSONObject app = APPS.get(String.valueOf(body.get("appId")));
            if (app == null || !app.getString("appSecuret").equals(body.getString("appSecuret"))) {
                return fail("appId或appSecuret错误");
            }
            if (!app.getString("accountId").equals(body.getString("accountId"))) {
                return fail("accountId不存在");
            }
            return success("app_token", APP_TOKENS, app);
        });
        StandinServer.route("/api/login.do", req -> {
            JSONObject body = JSON.parseObject(req.body);
            JSONObject app = APP_TOKENS.get(String.valueOf(body.get("apptoken")));
            if (app == null || !app.getString("accountId").equals(body.getString("accountId"))) {
                return fail("apptoken无效");
            }
            if (!app.getJSONArray("users").contains(body.getString("user"))) {
                return fail("用户" + body.getString("user") + "不存在");
            }
            return success("access_token", ACCESS_TOKENS, app);
        });
    }

    private static String success(String key, Map<String, JSONObject> issued, JSONObject app) {
        String token = UUID.randomUUID().toString().replace("-", "");
        issued.put(token, app);
        JSONObject data = new JSONObject();
        data.put(key, token);
        JSONObject reply = new JSONObject();
        reply.put("state", "success");
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("state", "fail");
        reply.put("errorMsg", msg);
        return reply.toJSONString();
    }
}
