/*
 * Sends requests to the platform. The short send overloads resolve an LqEpConfig from the
 * request's taxpayer number and delegate to the three-argument send. That method builds the
 * ability service through LqptAbilityService.newInstance, runs doBusiness with the optional body
 * and saves a call log with the elapsed time. getLqEpConfig combines the enterprise base-info rows
 * with the system settings stored under "bdm_lqpt".
 */
package kd.imc.bdm.lqpt.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.lqpt.constant.LqptErrorCode;
import kd.imc.bdm.lqpt.model.LqEpConfig;
import kd.imc.bdm.lqpt.model.request.LqptRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.service.ability.LqptAbilityService;

/**
 * 乐企发起请求
 */
public class LqptService {

	static Log log = LogFactory.getLog(LqptService.class);


    /**
     * This method has three outcomes: the service's response, a response carrying a caught
     * KDBizException's error code, or SERVICE_ERROR when newInstance returns null. Any other
     * exception propagates to the caller.
     */
    public LqptResponse send(LqptRequest request, LqEpConfig config, String body) {
        try {
            LqptAbilityService service = LqptAbilityService.newInstance(request, config);
			if (service != null) {
				long start = System.currentTimeMillis();
				// The isInfoEnabled guard avoids serializing the request to JSON when info logging
				// is off.
				if (log.isInfoEnabled()) {
					log.info(String.format("请求乐企能力编码:[%s], 接口编码:[%s], 参数:[%s]", service.getAbilityId(), service.getServiceId(), JSONObject.toJSONString(request)));
				}
				LqptResponse response = service.doBusiness(body);
				if (log.isInfoEnabled()) {
					log.info(String.format("请求乐企能力编码:[%s], 接口编码:[%s], 返回:[%s]", service.getAbilityId(), service.getServiceId(), JSONObject.toJSONString(response)));
				}
				// Elapsed time is measured from before the request log line, so it includes both
				// log serializations when info logging is on.
				service.saveLog(response, System.currentTimeMillis() - start);
				return response;
			}
        } catch (KDBizException e) {
            log.error("请求乐企失败{},{}",e.getErrorCode(),e.getMessage());
            return new LqptResponse(e.getErrorCode());
        }
        return new LqptResponse(LqptErrorCode.SERVICE_ERROR);
    }

	/**
	 * Passes a null body to the three-argument send.
	 */
	public LqptResponse send(LqptRequest request){
       LqEpConfig config = getLqEpConfig(request.getNsrsbh());
        return send(request, config, null);
    }

    public LqptResponse send(LqptRequest request, String body){
       LqEpConfig config = getLqEpConfig(request.getNsrsbh());
        return send(request, config, body);
    }

	/**
	 * Always returns a config object. When no channel "2" enterprise has this number, every field
	 * keeps its default value, including the base URL.
	 */
	public LqEpConfig getLqEpConfig(String nsrsbh) {
		LqEpConfig lqEpConfig = new LqEpConfig();

		QFilter channelFilter = new QFilter("issuechannel", "=", "2");
		QFilter taxNoFilter = new QFilter("number", "=", nsrsbh);
		DynamicObject ep = QueryServiceHelper.queryOne("bdm_enterprise_baseinfo",
				"enterpriserole,leqiid,leqisecret,accessepinfo_id as accessepinfo", new QFilter[]{channelFilter, taxNoFilter});
		if (ep != null) {
			lqEpConfig.setNsrsbh(nsrsbh);
			lqEpConfig.setSydwptbh(ep.getString("leqiid"));
			lqEpConfig.setLqSecret(ep.getString("leqisecret"));
			String enterpriserole = ep.getString("enterpriserole");
			// Role "1" uses its own leqiid as jrdwptbh. Any other role takes jrdwptbh and the
			// secret from the enterprise linked by accessepinfo, which replaces the secret set
			// above.
			if ("1".equals(enterpriserole)) {
				lqEpConfig.setJrdwptbh(lqEpConfig.getSydwptbh());
			} else {
				QFilter accessEpFilter = new QFilter("id", "=", ep.getLong("accessepinfo"));
				DynamicObject objEp = QueryServiceHelper.queryOne("bdm_enterprise_baseinfo",
						"enterpriserole,leqiid,leqisecret", new QFilter[]{accessEpFilter});
				// If the linked row is missing, jrdwptbh stays unset and the enterprise's own
				// secret is kept.
				if (objEp != null) {
					lqEpConfig.setJrdwptbh(objEp.getString("leqiid"));
					lqEpConfig.setLqSecret(objEp.getString("leqisecret"));
				}

			}
			// The timeouts are parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException, which send does not catch. A blank value leaves LqEpConfig's
			// default.
			Map<String, String> map = ImcConfigUtil.getValue("bdm_lqpt");
			lqEpConfig.setBaseUrl(map.get("baseurl"));
			lqEpConfig.setProxy(map.get("proxy"));
			if (!StringUtils.isBlank(map.get("connect_timeout"))) {
				lqEpConfig.setConnectTimeout(Integer.parseInt(map.get("connect_timeout")));
			}
			if (!StringUtils.isBlank(map.get("socket_timeout"))) {
				lqEpConfig.setSocketTimeout(Integer.parseInt(map.get("socket_timeout")));
			}
			// sxcsbz is overwritten only when the setting is non-blank.
			if (!StringUtils.isBlank(map.get("sxcsbz"))) {
				lqEpConfig.setSxcsbz(map.get("sxcsbz"));
			}
		}
		return lqEpConfig;
	}

}
