/*
 * Sends one request to the tax platform and wraps the reply. newInstance reads the request class's
 * LqAbilityAnnotation, creates the named subclass or this class, and fixes the ability and
 * interface codes. doBusiness then serializes and signs the body, posts it to
 * baseUrl/ability/interface, and maps data onto a response class found by name; saveLog records
 * the call afterwards. An instance keeps the body it last sent, so each instance serves one call.
 */
package kd.imc.bdm.lqpt.service.ability;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptErrorCode;
import kd.imc.bdm.lqpt.model.LqEpConfig;
import kd.imc.bdm.lqpt.model.request.LqptRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

/**
 * 乐企能力服务：按请求体的 LqAbilityAnnotation 创建，POST {baseurl}/{能力编码}/{接口编码}，
 * 请求头带接入单位、使用单位平台编号、时间戳和签名（接入单位密钥 HmacSHA256，Base64）
 */
public class LqptAbilityService {

    private static final Log log = LogFactory.getLog(LqptAbilityService.class);

    private static final String HMAC = "HmacSHA256";

    protected LqptRequest request;

    protected LqEpConfig config;

    private String abilityId;

    private String serviceId;

    /**
     * Body as sent, kept for saveLog; null until doBusiness runs.
     */
    private String body;

    /**
     * 请求体上的能力编码、接口编码优先于注解；注解未配置或实现类无法创建时返回 null
     */
    public static LqptAbilityService newInstance(LqptRequest request, LqEpConfig config) {
        // LqAbilityAnnotation is not @Inherited, so a request class sees only an annotation on
        // itself, not one on a superclass.
        LqAbilityAnnotation annotation = request.getClass().getAnnotation(LqAbilityAnnotation.class);
        if (annotation == null) {
            log.error(String.format("请求体[%s]未配置乐企能力", request.getClass().getName()));
            return null;
        }
        LqptAbilityService service;
        try {
            // A named class needs a public no-argument constructor and must extend this class;
            // otherwise the error is logged and null is returned, which callers must check.
            service = StringUtils.isBlank(annotation.className()) ? new LqptAbilityService()
                    : (LqptAbilityService) Class.forName(annotation.className()).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            log.error("创建乐企能力服务失败:" + annotation.className(), e);
            return null;
        }
        // request and config must be set before abilityAndService, because
        // ElectInvoiceUploadAbilityService reads request there.
        service.request = request;
        service.config = config;
        String[] ids = service.abilityAndService(annotation);
        // Example: DownLoadXmlScheduleService sets only serviceId, so its second send keeps the
        // annotation's ability code and uses INVOICE_XML_FEEDBACK.
        service.abilityId = StringUtils.isBlank(request.getAbilityId()) ? ids[0] : request.getAbilityId();
        service.serviceId = StringUtils.isBlank(request.getServiceId()) ? ids[1] : request.getServiceId();
        return service;
    }

    /**
     * 默认的能力编码、接口编码
     */
    protected String[] abilityAndService(LqAbilityAnnotation annotation) {
        return new String[]{annotation.ability(), annotation.service()};
    }

    protected String buildBody() {
        return JSONObject.toJSONStringWithDateFormat(request, DateUtils.YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * body 为空时由请求体生成；返回成功时 data 转为对应的 Response 类（无对应类时为 JSONObject）
     */
    public LqptResponse doBusiness(String body) {
        if (StringUtils.isBlank(config.getBaseUrl()) || StringUtils.isBlank(config.getJrdwptbh())
                || StringUtils.isBlank(config.getLqSecret())) {
            throw new KDBizException(LqptErrorCode.CONFIG_EMPTY);
        }
        // Only null triggers buildBody; an empty string is sent as given.
        this.body = body == null ? buildBody() : body;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>(8);
        headers.put("jrdwptbh", config.getJrdwptbh());
        headers.put("sydwptbh", config.getSydwptbh());
        headers.put("timestamp", timestamp);
        // The signed text is jrdwptbh, sydwptbh, ability, interface, timestamp and body joined
        // without separators, so the body must be sent exactly as signed.
        headers.put("sign", sign(config.getJrdwptbh() + config.getSydwptbh() + abilityId + serviceId + timestamp + this.body));
        if (StringUtils.isNotBlank(config.getSxcsbz())) {
            headers.put("sxcsbz", config.getSxcsbz());
        }
        String url = config.getBaseUrl() + "/" + abilityId + "/" + serviceId;
        JSONObject result;
        try {
            result = JSONObject.parseObject(HttpUtil.doPostJson(url, config.getProxy(), headers, this.body,
                    config.getConnectTimeout(), config.getSocketTimeout()));
        } catch (IOException e) {
            log.error(String.format("请求乐企失败:[%s]", url), e);
            throw new KDBizException(LqptErrorCode.REQUEST_ERROR);
        }
        // fastjson returns null for an empty reply, which counts as a failed request.
        if (result == null) {
            throw new KDBizException(LqptErrorCode.REQUEST_ERROR);
        }
        // A code other than 0000 is returned, not thrown, so callers must test success().
        LqptResponse response = new LqptResponse(result.getString("code"), result.getString("message"));
        if (response.success() && result.get("data") != null) {
            Class<?> dataClass = responseClass();
            // Data is mapped only on success; without a response class it stays a JSONObject,
            // which DownLoadXmlScheduleService relies on.
            response.setData(dataClass == null ? result.getJSONObject("data") : result.getObject("data", dataClass));
        }
        return response;
    }

    /**
     * model.request...XxxRequest 对应 model.response...XxxResponse
     */
    private Class<?> responseClass() {
        // Example: ...model.request.base.electinvoiceupload.ElectInvoiceUploadResultRequest
        // becomes ...model.response.base.electinvoiceupload.ElectInvoiceUploadResultResponse; the
        // $ limits the swap to the end of the name, and a missing class gives null.
        String name = request.getClass().getName().replace(".model.request.", ".model.response.");
        try {
            return Class.forName(name.replaceAll("Request$", "Response"));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Builds a new Mac for each call, keyed with lqSecret as UTF-8; security errors become
     * IllegalStateException.
     */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(config.getLqSecret().getBytes(StandardCharsets.UTF_8), HMAC));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 记录乐企调用日志
     */
    public void saveLog(LqptResponse response, long cost) {
        // Call after doBusiness so that body is set; success() is not a getter, so the logged JSON
        // holds code, message and data.
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_log");
        obj.set("nsrsbh", config.getNsrsbh());
        obj.set("abilityid", abilityId);
        obj.set("serviceid", serviceId);
        obj.set("request", body);
        obj.set("code", response.getCode());
        obj.set("response", JSONObject.toJSONString(response));
        obj.set("costtime", cost);
        obj.set("create_time", new Date());
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
