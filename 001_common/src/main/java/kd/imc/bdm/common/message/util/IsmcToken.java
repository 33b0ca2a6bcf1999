/*
 * Logs in to a remote service over HTTP and keeps the resulting access token in a cache under
 * TOKEN_KEY. getToken returns the cached token when one is present and otherwise calls putToken.
 * putToken reloads the settings map stored under "bdm_ismc_config", logs it with the app secret
 * removed, rejects an empty map, runs the two-step login and caches the token with lifetime
 * argument 3600. The static login methods can also be called directly with explicit settings. They
 * post to getAppTokenUrl and then to loginUrl on the same base URL, and accept a reply only when
 * its "state" is "success".
 */
package kd.imc.bdm.common.message.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * @Description 使用发票云token登录类
 */
public class IsmcToken {
    private static Log LOGGER = LogFactory.getLog(IsmcToken.class);
    /**
     * Filled once when the object is built and replaced on every putToken call, so getConfig and
     * getRequestUrl read whichever map was loaded last.
     */
    private Map<String, String> paramMap = ImcConfigUtil.getValue("bdm_ismc_config");

    public String getConfig(String key) {
        return paramMap.get(key);
    }

    public String getRequestUrl(String url) {
        // Plain concatenation with no separator, so url needs its own leading slash, the way
        // getAppTokenUrl and loginUrl have one.
        return paramMap.get("bdm_ismc_config_url") + url;
    }

    public String getToken() {
        // A cached value is returned without contacting the service; removeCache clears it so that
        // the next call logs in again.
        String tokenCache = CacheHelper.get(TOKEN_KEY);
        if (tokenCache != null) {
            return tokenCache;
        }
        return putToken();
    }

    public String putToken() {
        paramMap = ImcConfigUtil.getValue("bdm_ismc_config");
        if (LOGGER.isInfoEnabled()) {
            // 日志中不输出应用密钥
            Map<String, String> logMap = new HashMap<>(paramMap);
            logMap.remove("bdm_ismc_config_appsecuret");
            LOGGER.info("获取税控系统云信息：" + SerializationUtils.toJsonString(logMap));
        }
        if (paramMap.isEmpty()) {
            throw new MsgException("未配置税控系统云信息,请前往发票云=》系统管理=》云应用参数配置菜单进行相关配置");
        }
        String token = login(paramMap.get("bdm_ismc_config_url"), paramMap.get("bdm_ismc_config_url_proxy"), paramMap.get("bdm_ismc_config_appid"),
                paramMap.get("bdm_ismc_config_appsecuret"), paramMap.get("bdm_ismc_config_accountid"), paramMap.get("bdm_ismc_config_user"));
        // The token is cached only after login returns; a failed login throws before this line and
        // leaves any earlier cache entry as it was.
        CacheHelper.put(TOKEN_KEY, token, 3600);
        return token;
    }

    public void removeCache() {
        CacheHelper.remove(TOKEN_KEY);
    }

    public static String login(String baseUrl, String proxy, String appId, String appSecuret, String accountId, String user) {
        // Same as the seven-argument login with userType fixed to "UserName".
        return login(baseUrl, proxy, appId, appSecuret, accountId, user, "UserName");
    }

    /**
     * Makes two requests in order, because the app token from the first is sent as "apptoken" in
     * the login body. Both requests go through proxy when one is set.
     */
    public static String login(String baseUrl, String proxy, String appId, String appSecuret, String accountId, String user, String userType) {
        String app_token = getAppToken(baseUrl, proxy, appId, appSecuret, accountId);

        // 模拟登录
        JSONObject params = new JSONObject();
        params.put("user", user);
        params.put("usertype", userType);
        params.put("apptoken", app_token);
        params.put("accountId", accountId);
        if (LOGGER.isInfoEnabled()) {
            // 日志中不输出app_token
            JSONObject logMap = new JSONObject();
            logMap.put("user", user);
            logMap.put("usertype", userType);
            logMap.put("accountId", accountId);
            LOGGER.info(String.format("login参数：%s", logMap.toJSONString()));
        }
        try {
            String data = HttpUtil.doPostJson(baseUrl + loginUrl, proxy, null, params.toJSONString());
            JSONObject json = JSONObject.parseObject(data);
            if (LOGGER.isInfoEnabled()) {
                // 日志中不输出access_token
                LOGGER.info(String.format("getToken_result:state=%s,errorMsg=%s", json.getString("state"), json.getString("errorMsg")));
            }
            if ("success".equals(json.getString("state"))) {
                JSONObject respData = json.getJSONObject("data");
                return respData.getString("access_token");
            } else {
                // Any state other than exactly "success" ends in a MsgException carrying the
                // service's errorMsg.
                throw new MsgException("登录税控系统云失败：" + json.getString("errorMsg"));
            }
        } catch (IOException e) {
            throw new MsgException(e, "登录税控系统云异常");
        }
    }

    private static String getAppToken(String baseUrl, String proxy, String appId, String appSecuret, String accountId) {
        // 调用第三方接上的token
        JSONObject map = new JSONObject();
        map.put("appId", appId);
        map.put("appSecuret", appSecuret);
        map.put("accountId", accountId);
        try {
            if (LOGGER.isInfoEnabled()) {
                // 日志中不输出应用密钥
                JSONObject logMap = new JSONObject();
                logMap.put("appId", appId);
                logMap.put("accountId", accountId);
                LOGGER.info(String.format("请求地址是：%s,请求参数是：%s", baseUrl + getAppTokenUrl, JSON.toJSONString(logMap)));
            }
            String data = HttpUtil.doPostJson(baseUrl + getAppTokenUrl, proxy, null, map.toJSONString());
            if (StringUtils.isBlank(data)) {
                // A blank reply raises KDBizException rather than MsgException, and it leaves the
                // method unwrapped because only IOException is caught.
                throw new KDBizException("请求税控云AppToken返回结果为空");
            }
            JSONObject json = JSON.parseObject(data);
            if (LOGGER.isInfoEnabled()) {
                // 日志中不输出app_token
                LOGGER.info(String.format("请求返回的state是：%s,errorMsg是：%s", json.getString("state"), json.getString("errorMsg")));
            }
            if ("success".equals(json.getString("state"))) {
                JSONObject respData = json.getJSONObject("data");
                return respData.getString("app_token");
            } else {
                throw new MsgException(String.format("获取税控系统云app_token失败：%s", json.getString("errorMsg")));
            }
        } catch (IOException e) {
            throw new MsgException(e, String.format("获取税控系统云app_token异常:%s", e.getMessage()));
        }
    }

    /**
     * Both paths are appended to the configured base URL, so a base B gives B +
     * "/api/getAppToken.do" and B + "/api/login.do".
     */
    public static final String getAppTokenUrl = "/api/getAppToken.do";
    public static final String loginUrl = "/api/login.do";

    /**
     * Single cache key used by getToken, putToken and removeCache.
     */
    public static final String TOKEN_KEY = "ismc_token";
}
