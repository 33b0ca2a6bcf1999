/*
 * Builds the settings for calls to the invoice cloud and fetches its access tokens. newInstance
 * reads the whole config group once, and each getter then looks a parameter up by its short key,
 * falling back to the full key. getAwsConfigByTaxNo combines the base URL and proxy with client
 * credentials, taken either from the tax number's account or from the group. getAccessToken posts
 * a signed request to the token path under the base URL and returns the token, or throws when the
 * reply is not a success.
 */
package kd.imc.bdm.common.service;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.MD5;

import org.apache.commons.lang.StringUtils;

/**
 * 发票云(aws)服务: base url and proxy from the config group dim_imc_config_fpy (url, proxy), and
 * the access token of a client, signed with the lowercase MD5 of clientId + clientSecret + timestamp.
 */
public class AwsFpyService {

    private static final Log LOGGER = LogFactory.getLog(AwsFpyService.class);

    /**
     * Config group name; it also prefixes full keys, e.g. "dim_imc_config_fpy_url".
     */
    private static final String CONFIG_GROUP = "dim_imc_config_fpy";

    /**
     * Relative path; getBaseUrl supplies the trailing slash it is appended to.
     */
    private static final String TOKEN_URL = "base/oauth/token";

    /**
     * Snapshot of the group taken at construction; changes saved to imc_config later are not seen
     * by this instance.
     */
    private final Map<String, String> config;

    private AwsFpyService(Map<String, String> config) {
        this.config = config;
    }

    public static AwsFpyService newInstance() {
        // Each call loads the group again, so a fresh instance reflects the current configuration.
        return new AwsFpyService(ImcConfigUtil.getValue(CONFIG_GROUP));
    }

    /**
     * The tax number's digital-invoice account (bdm_einvoice_account) gives the client and key when
     * it has a client id; otherwise, and for platform mail without a tax number, the platform's own
     * client from dim_imc_config_fpy is used.
     */
    public static AwsConfigDTO getAwsConfigByTaxNo(Object taxNo) {
        AwsFpyService service = newInstance();
        AwsConfigDTO awsConfig = new AwsConfigDTO();
        // getBaseUrl throws MsgException when no url is configured, so this method fails before
        // any account lookup.
        awsConfig.setUrl(service.getBaseUrl());
        awsConfig.setProxyUrl(service.getProxy());
        // A null tax number skips the query and falls through to the group's client.
        DynamicObject[] accounts = taxNo == null ? new DynamicObject[0]
                : BusinessDataServiceHelper.load("bdm_einvoice_account", "clientid,clientsecret,encryptkey",
                        new QFilter("taxno", "=", String.valueOf(taxNo)).toArray());
        // Only the first matching account is used. All three values come from the same source, so
        // an account with a blank clientid never mixes its secret or key with the group's.
        if (accounts.length > 0 && StringUtils.isNotBlank(accounts[0].getString("clientid"))) {
            awsConfig.setClientId(accounts[0].getString("clientid"));
            awsConfig.setClientSecret(accounts[0].getString("clientsecret"));
            awsConfig.setEncryptKey(accounts[0].getString("encryptkey"));
        } else {
            awsConfig.setClientId(service.getConfig("clientid"));
            awsConfig.setClientSecret(service.getConfig("clientsecret"));
            awsConfig.setEncryptKey(service.getConfig("encryptkey"));
        }
        return awsConfig;
    }

    public String getAccessToken(String clientId, String clientSecret) throws IOException {
        long time = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        body.put("client_id", clientId);
        // Example: clientId "c1", clientSecret "s1" and time 1000 give the MD5 of "c1s11000". The
        // same time value is sent as the timestamp so the server can recompute the sign.
        body.put("sign", MD5.md5Hex(clientId + clientSecret + time).toLowerCase());
        body.put("timestamp", String.valueOf(time));
        // No extra headers, so HttpUtil's 30000 ms timeouts apply. A non-2xx status throws
        // HttpResponseException before the reply is parsed.
        String result = HttpUtil.doPostJson(getBaseUrl() + TOKEN_URL, getProxy(), null, body.toJSONString());
        // A blank reply becomes null, which takes the failure branch with the "返回结果为空" message.
        JSONObject json = StringUtils.isBlank(result) ? null : JSONObject.parseObject(result);
        if (json == null || !ErrorType.SUCCESS.getCode().equals(json.getString("errcode"))
                || StringUtils.isBlank(json.getString("access_token"))) {
            // Logs the client id and the raw reply before throwing, since the exception keeps only
            // the description.
            LOGGER.info(String.format("获取发票云token失败,clientid:%s,返回:%s", clientId, result));
            throw new MsgException(ErrorType.FAIL.getCode(),
                    "获取发票云token失败：" + (json == null ? "返回结果为空" : json.getString("description")));
        }
        return json.getString("access_token");
    }

    /**
     * Always ends with "/", so paths are appended directly.
     */
    public String getBaseUrl() {
        String url = getConfig("url");
        if (StringUtils.isBlank(url)) {
            throw new MsgException("未配置发票云地址，请前往系统管理》云应用参数配置进行配置");
        }
        // Example: "x" becomes "x/", while "x/" is kept as is.
        return url.endsWith("/") ? url : url + "/";
    }

    public String getProxy() {
        return getConfig("proxy");
    }

    private String getConfig(String key) {
        // Example: getConfig("url") reads "url" and, if that is blank, "dim_imc_config_fpy_url".
        return ImcConfigUtil.getValue(config, key, CONFIG_GROUP + "_" + key);
    }
}
