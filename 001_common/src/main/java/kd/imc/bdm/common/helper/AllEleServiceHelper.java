/*
 * Sends typed requests for one tax number to a remote invoicing component and turns the JSON reply
 * into response DTOs. When the per-tax-number config all_ele_mock_invoice is non-blank, it instead
 * builds the reply locally from classpath mock files. doPost, doGet and doPostList all take the
 * same path: getWebSocketUrl builds the URL with a cached access token, getClientResponse fills
 * the default account, encrypts the body and calls HTTP, and the caller parses errcode,
 * description and data. Access tokens are cached per tax number and dropped by clearCache when a
 * reply reports token expiry. Internal failures travel as MsgException and become "9999" responses
 * at those three entry points.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.constant.allele.AllEleLonType;
import kd.imc.bdm.common.dto.allele.AllEleLoginRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleLoginResponseDTO;
import kd.imc.bdm.common.dto.allele.AllElePaperInvoiceCancelRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseListDTO;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.helper.honortest.AllEleDownLoadHonorDTO;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.service.ApiLogService;
import kd.imc.bdm.common.service.AwsFpyService;
import kd.imc.bdm.common.util.AES128;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RandomString;
import kd.imc.bdm.common.util.ViewUtil;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * @Description: 数电组件service
 */
public class AllEleServiceHelper {

    /**
     * Form id of the login dialog that isNeedLogin opens; it is passed twice to
     * ViewUtil.openDialog.
     */
    public static final String BDM_TAX_LOGIN = "bdm_tax_login";

    private static Log LOGGER = LogFactory.getLog(AllEleServiceHelper.class);
    /**
     * Cache key prefix for access tokens; the full key is this prefix plus the tax number.
     * getAwsAccessToken writes it and clearCache removes it.
     */
    public static final String accessToken = "accessToken_";
    /**
     * Cache key prefix, joined with the tax number. In this class it is read only by
     * virtualAllEle, to compute a mock availableVolume.
     */
    public static final String creditQuota = "creditQuota_";
    public static final String totalCreditQuota = "totalCreditQuota_";

    /**
     * Prefix that virtualAllEle puts before a random string to form mock red confirm bill numbers.
     */
    public static final String TEST_CONFIRM_NO = "1234567890";

    public static String getAwsAccessToken(String taxNo) {
        // A non-blank cached token is returned as is. Otherwise the client id and secret come from
        // getAwsConfig, which throws its own MsgException outside the try below, so its message
        // reaches the caller unchanged.
        String accessTokenCacheKey = AllEleServiceHelper.accessToken + taxNo;
        String accessTokenCache = CacheHelper.get(accessTokenCacheKey);
        if (StringUtils.isNotBlank(accessTokenCache)) {
            return accessTokenCache;
        }
        AwsConfigDTO awsConfig = getAwsConfig(taxNo);
        AwsFpyService awsFpyService = AwsFpyService.newInstance();
        try {
            String accessToken = awsFpyService.getAccessToken(awsConfig.getClientId(), awsConfig.getClientSecret());
            // The token is cached for 1*24*60*60 = 86400 seconds. If it stops working sooner,
            // clearCache removes it once a reply description mentions expiry.
            CacheHelper.put(accessTokenCacheKey, accessToken, 1 * 24 * 60 * 60);
            return accessToken;
        }
        catch (Exception e) {
            // Any token fetch failure is rewrapped with the FAIL code and the original message.
            throw new MsgException(ErrorType.FAIL.getCode(), e.getMessage());
        }
    }

    /**
     * 获取aws配置
     * @param taxNo
     * @return
     */
    public static AwsConfigDTO getAwsConfig(String taxNo) {
        // Only the first matching bdm_einvoice_account record is used. Two different messages
        // separate "no record for this tax number" from "record exists but clientid is blank".
        QFilter filter = new QFilter("taxno", "=", taxNo);
        DynamicObject[] accounts = BusinessDataServiceHelper.load("bdm_einvoice_account",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_einvoice_account"),
                filter.toArray());
        if (accounts.length == 0) {
            throw new MsgException(String.format(
                    "未查询到税号%s的aws租户信息，请前往发票云》基础资料》企业管理》数电配置列表，进行升级数电发票", taxNo));
        }
        String clientId = accounts[0].getString("clientid");
        if (StringUtils.isBlank(clientId)) {
            throw new MsgException(String.format(
                    "未查询到税号%s的aws租户信息，请前往发票云》基础资料》企业管理》数电配置列表，进行更新或者导入激活码(已导入对应企业的激活码选择更新，未导入选择导入激活码)", taxNo));
        }
        AwsConfigDTO awsConfig = new AwsConfigDTO();
        awsConfig.setClientId(clientId);
        // The secret and encrypt key are copied without checks; getClientResponse later uses
        // encryptKey to encrypt the request body.
        awsConfig.setClientSecret(accounts[0].getString("clientsecret"));
        awsConfig.setEncryptKey(accounts[0].getString("encryptkey"));
        return awsConfig;
    }

    private static String getWebSocketUrl(String taxNo, AllEleRequestDTO request) {
        // The URL is the base URL, then a version segment picked by request path, then the query
        // string. For example, base + version +
        // "?taxNo=T&fpdk_type=4&access_token=A&reqid=X-r&operationType=1" when no name is
        // configured.
        StringBuilder urlBuilder = new StringBuilder(AwsFpyService.newInstance().getBaseUrl());

        // 数电版本
        urlBuilder.append(AllEleInterfaceTypeEnum.getVersionByRequestPath(request.getRequest_path()));

        urlBuilder.append('?').append("taxNo=").append(taxNo);
        urlBuilder.append("&fpdk_type=4");

        // Fetching the token here means a config or token failure aborts before any HTTP call.
        // requestWebSocket then turns it into a "9999" response.
        String accessToken = getAwsAccessToken(taxNo);
        urlBuilder.append('&').append("access_token=").append(accessToken);

        // reqid combines the current trace id, a hyphen and a random string, so repeated calls
        // within one trace can be told apart.
        urlBuilder.append('&').append("reqid=").append(RequestContext.get().getTraceId()).append('-')
                .append(RandomString.nextString(6, false, false));

        // When a name is configured here, getClientResponse sees "&name=" in the URL and does not
        // add the login long link name.
        String nameConfig = ImcConfigUtil.getValue("websocket_config_name", taxNo);
        if (StringUtils.isNotBlank(nameConfig)) {
            urlBuilder.append('&').append("name=").append(nameConfig);
        }

        // If the request leaves operationType blank, it defaults to 1.
        if (StringUtils.isNotBlank(request.getOperationType())) {
            urlBuilder.append('&').append("operationType=").append(request.getOperationType());
        }
        else {
            urlBuilder.append('&').append("operationType=1");
        }

        return urlBuilder.toString();
    }

    /**
     * 数电登录
     *
     * @param taxNo
     * @param eleInterface
     * @param account
     * @return
     */
    public static AllEleResponseDTO<AllEleLoginResponseDTO> eleLogin(String taxNo,
            AllEleInterfaceTypeEnum eleInterface, String account) {
        // checkAuth is always set for these logins. A blank account is replaced later by the
        // enterprise default account in getClientResponse.
        AllEleLoginRequestDTO eleIssue = new AllEleLoginRequestDTO();
        eleIssue.setRequest_path(eleInterface.getRequestPath());
        eleIssue.setCheckAuth(true);
        eleIssue.setAccount(account);
        return eleLogin(taxNo, eleIssue);
    }

    /**
     * 数电登录
     *
     * @param taxNo
     * @param eleInterface
     * @return
     */
    public static AllEleResponseDTO<AllEleLoginResponseDTO> eleLogin(String taxNo,
            AllEleInterfaceTypeEnum eleInterface) {
        // The empty account makes getClientResponse pick the default account.
        return eleLogin(taxNo, eleInterface, "");
    }

    /**
     * 数电登录
     *
     * @param taxNo
     * @param eleIssue
     * @return
     */
    public static AllEleResponseDTO<AllEleLoginResponseDTO> eleLogin(String taxNo, AllEleLoginRequestDTO eleIssue) {
        // Logins always use POST and return the login payload typed as AllEleLoginResponseDTO.
        return AllEleServiceHelper.doPost(taxNo, eleIssue, AllEleLoginResponseDTO.class);
    }

    /**
     * 数电发起请求
     *
     * @param taxNo
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> AllEleResponseDTO<T> doPost(String taxNo, AllEleRequestDTO request, Class<T> clazz) {
        // queryParams is null for POST. In mock mode this null reaches virtualAllEle unchanged.
        return requestWebSocket(taxNo, request, clazz, "POST", null);
    }

    /**
     * 数电发起请求
     *
     * @param taxNo
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> AllEleResponseDTO<T> doGet(String taxNo, AllEleRequestDTO request, Class<T> clazz,
            Map<String, String> queryParams) {
        // For GET, the query parameters go to HttpUtil.doGet. The encrypted body is still built in
        // getClientResponse but is sent only for POST.
        return requestWebSocket(taxNo, request, clazz, "GET", queryParams);
    }

    /**
     * 数电发起请求
     *
     * @param taxNo
     * @param request
     * @param clazz
     * @param methodName
     * @param <T>
     * @return
     */
    private static <T> AllEleResponseDTO<T> requestWebSocket(String taxNo, AllEleRequestDTO request, Class<T> clazz,
            String methodName, Map<String, String> queryParams) {
        try {
            String response;
            // The mode is checked on every call, so changing the config switches between real and
            // mock replies without a restart.
            boolean isVirtual = StringUtils.isNotBlank(ImcConfigUtil.getValue("all_ele_mock_invoice", taxNo));

            if (isVirtual) {
                // 虚拟数电
                response = virtualAllEle(request, taxNo, queryParams);
            } else {
                String requestUrl = getWebSocketUrl(taxNo, request);
                response = getClientResponse(taxNo, request, requestUrl, methodName, queryParams);
            }

            // The data field is deserialized into clazz only when the key exists; otherwise the
            // returned DTO carries null data.
            JSONObject jsonObject = JSONObject.parseObject(response);
            T obj = null;
            if (jsonObject.containsKey("data")) {
                obj = JSONObject.parseObject(jsonObject.getString("data"), clazz);
            }

            // 处理错误重试
            if(!ErrorType.SUCCESS.getCode().equals(jsonObject.getString("errcode"))){
                clearCache(jsonObject, taxNo);
            }

            // isVirtual is passed along so callers can tell mock replies from real ones.
            return new AllEleResponseDTO<T>(isVirtual, jsonObject.getString("errcode"), jsonObject.getString("description"), obj);
        }
        catch (MsgException e) {
            // A MsgException carries a user-facing message, which is returned with code "9999".
            return new AllEleResponseDTO<T>("9999", e.getErrorMsg());
        }
        catch (Exception e) {
            // Unexpected errors are logged in full, and the caller gets only a message with the
            // trace id for lookup.
            LOGGER.error("do component request error,caused by ", e);
            return new AllEleResponseDTO<T>("9999", String.format("内部处理异常，traceid为[%s]", RequestContext.get().getTraceId()));
        }
    }

    /**
     * 数电发起请求 POST
     *
     * @param taxNo
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> AllEleResponseListDTO<T> doPostList(String taxNo, AllEleRequestDTO request, Class<T> clazz) {
        try {
            String response;
            // Same flow as requestWebSocket, except that data is parsed as a list. In mock mode an
            // empty map replaces the query parameters.
            boolean isVirtual = StringUtils.isNotBlank(ImcConfigUtil.getValue("all_ele_mock_invoice", taxNo));

            if (isVirtual) {
                // 虚拟数电
                response = virtualAllEle(request, taxNo, new HashMap<>(1));
            } else {
                String requestUrl = getWebSocketUrl(taxNo, request);
                response = getClientResponse(taxNo, request, requestUrl, "POST", null);
            }

            // The reply is parsed twice. The DTO parse picks up top-level fields such as the mock
            // paging values. The JSONObject parse lets data be typed to clazz, and setData then
            // replaces whatever the first parse put there.
            AllEleResponseListDTO responseDTO = JSONObject.parseObject(response, AllEleResponseListDTO.class);
            JSONObject jsonObject = JSONObject.parseObject(response);
            List<T> obj = null;
            if (jsonObject.containsKey("data")) {
                obj = JSONObject.parseArray(jsonObject.getString("data"), clazz);
            }
            responseDTO.setData(obj);

            // 处理错误重试
            if(!ErrorType.SUCCESS.getCode().equals(jsonObject.getString("errcode"))){
                clearCache(jsonObject, taxNo);
            }

            return responseDTO;
        }
        catch (MsgException e) {
            return new AllEleResponseListDTO<T>("9999", e.getErrorMsg());
        }
        catch (Exception e) {
            LOGGER.error("do component request error,caused by ", e);
            return new AllEleResponseListDTO<T>("9999", String.format("内部处理异常，traceid为[%s]", RequestContext.get().getTraceId()));
        }
    }

    /**
     * 数电请求
     *
     * @param taxNo
     * @param request
     * @param requestUrl
     * @param methodName
     * @return
     */
    private static String getClientResponse(String taxNo, AllEleRequestDTO request, String requestUrl,
            String methodName, Map<String, String> queryParams) {
        try {
            // 查询登录返回短链接
            if (AllEleInterfaceTypeEnum.GET_LOGIN_STATUS.getRequestPath().equals(request.getRequest_path())) {
                AllEleLoginRequestDTO login = (AllEleLoginRequestDTO) request;
                if (!requestUrl.contains("&name=")) {
                    requestUrl = requestUrl + "&name=" + login.getLongLinkName();
                }
            } else if (AllEleInterfaceTypeEnum.QUERY_CREDIT_QUOTA.getRequestPath().equals(request.getRequest_path())) {
                // 查询授信额度 不走缓存
                requestUrl = requestUrl + "&disableCache=true";
            }

            // The config is read again here, also on a cached-token call, because its encryptKey
            // is needed to encrypt the body.
            AwsConfigDTO awsConfig = getAwsConfig(taxNo);
            // The account record must exist even when the request already names an account;
            // otherwise the call stops with a configuration message.
            DynamicObject account = AllEleAuthHelper.getAccountByTaxNo(taxNo);
            if (account == null) throw new MsgException(String.format("税号:[%s]未查询到账号信息，请前往基础资料-企业管理-数电配置进行相关配置", taxNo));
            // 设置默认数电账号
            if (StringUtils.isBlank(request.getAccount())) {
                // The default account is written into the caller's request object, so the
                // serialized body and any reuse of that DTO carry it.
                String defaultAccount = AllEleAuthHelper.getEpDefaultAccount(account, true);
                if (StringUtils.isBlank(defaultAccount)){
                    throw new MsgException(String.format("税号:[%s]未查询到默认的数电账号，请前往基础资料-企业管理-数电配置进行相关配置", taxNo));
                }
                request.setAccount(defaultAccount);
            }
            // The plaintext JSON is used only for the API log and the info log; just its encrypted
            // form goes out.
            String requestStr = JSONObject.toJSONString(request);
            ApiLogService apiLogService = new ApiLogService(request.getRequest_path(), requestUrl, requestStr);
            String req = AES128.encryptOld(requestStr, awsConfig.getEncryptKey());

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("数电组件请求税号[%s],请求接口[%s],请求数据:[%s] ", taxNo, request.getRequest_path(), requestStr));
            }

            JSONObject requestJson = new JSONObject();
            // The POST body has the shape {"data": "<encrypted request>"}.
            requestJson.put("data", req);
            // The component read time is used as both timeout arguments of the POST call.
            int readTime = ComponentServiceHelper.getReadTime();
            String response;
            // Logging defaults to on, and only the GET branch below can turn it off.
            boolean isSaveLog = true;
            if ("GET".equals(methodName)) {
                response = HttpUtil.doGet(requestUrl, null, queryParams, null);
                // An async invoice query reply that contains "1304" anywhere in its text is not
                // logged. Login status and login check GETs are never logged.
                if (AllEleInterfaceTypeEnum.ASYNC_ISSUE_INVOICE_QUERY.getRequestPath().equals(request.getRequest_path())
                        && StringUtils.isNotBlank(response)
                        && response.contains("1304")) {
                    // 剔除查询发票结果为不存在的调用日志
                    isSaveLog = false;
                } else if (AllEleInterfaceTypeEnum.GET_LOGIN_STATUS.getRequestPath().equals(request.getRequest_path())) {
                    // 查询登录状态不记录日志
                    isSaveLog = false;
                } else if (AllEleInterfaceTypeEnum.LOGIN_CHECK.getRequestPath().equals(request.getRequest_path())) {
                    // 查询是否已登录不记录日志
                    isSaveLog = false;
                }
            }
            else {
                response = HttpUtil.doPostJson(requestUrl, null, requestJson.toJSONString(), readTime, readTime);
            }

            // The log is saved before the empty-reply check, so an empty reply is still recorded.
            if (isSaveLog) {
                apiLogService.saveLog(response);
            }

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("数电组件请求税号[%s],请求接口[%s],返回数据:[%s]", taxNo, request.getRequest_path(), response));
            }

            // A null or empty reply becomes a MsgException that asks the user to retry.
            if (StringUtils.isEmpty(response)) throw new MsgException("与税控系统通讯失败，为保证数据一致，请重试");

            return response;

        }
        catch (NoHttpResponseException e) {
            // The timeout and no-response exceptions each map to their own retry message. They are
            // caught before the general Exception handler, which would otherwise replace them with
            // the trace-id message.
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException("NoHttpResponseException,请稍后重试");
        }
        catch (ConnectTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException("连接超时，请稍后重试");
        }
        catch (SocketTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException("响应超时，请稍后重试");
        }
        catch (MsgException e) {
            // A MsgException is rethrown unchanged so messages from the checks above keep their
            // text.
            LOGGER.error("excepiton,caused by ", e);
            throw e;
        }
        catch (Exception e) {
            LOGGER.error("excepiton,caused by ", e);
            throw new MsgException(String.format("内部处理异常，traceid为[%s]", RequestContext.get().getTraceId()));
        }
    }

    private static void clearCache(JSONObject jsonObject, String taxNo) {
        // Only a description that contains the token expiry text removes the cached token; all
        // other errors leave the cache alone.
        String description = jsonObject.getString("description");
        if (StringUtils.isNotBlank(description) && description.contains("token已经失效")) {
            // 清理token缓存
            CacheHelper.remove(AllEleServiceHelper.accessToken + taxNo);
        }
    }

    /**
     * 虚拟数电
     * @param request
     * @param taxNo
     * @return
     */
    private static String virtualAllEle(AllEleRequestDTO request, String taxNo, Map<String, String> queryParams) {
        // The mock reply starts with a success errcode. Its template comes from classpath
        // "elemock/<desc>.json", where desc is looked up from the request path. If no such
        // resource exists, jsonStr stays empty and the reply has no data.
        JSONObject json = new JSONObject();
        json.put("errcode", ErrorType.SUCCESS.getCode());
        String jsonStr = "";
        JSONObject data = new JSONObject();

        try (InputStream inStream = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("elemock/" + AllEleInterfaceTypeEnum.getDescByRequestPath(request.getRequest_path())
                                      + ".json")) {
            if (inStream != null) {
                jsonStr = IOUtils.toString(inStream, "utf-8");
            }
        }
        catch (IOException e) {
        }

        // For invoice issue with a red confirm bill number, the remark is written to the local
        // invoice first, and then the bill status check may reject the request.
        if (AllEleInterfaceTypeEnum.OPEN_INVOICE.getRequestPath().equals(request.getRequest_path())) {
            JSONObject issueInvoiceJson = JSONObject.parseObject(JSONObject.toJSONString(request));
            if (StringUtils.isNotEmpty(issueInvoiceJson.getString("redConfirmBillNo"))) {
                setAllERemark(taxNo, issueInvoiceJson.getString("originalInvoiceCode"),
                        issueInvoiceJson.getString("originalInvoiceNo"), issueInvoiceJson.getString("redConfirmBillNo"),
                        issueInvoiceJson.getString("serialNo"));
            }
            // 红字确认单状态不允许开票时返回失败
            if (StringUtils.contains(issueInvoiceJson.getString("redConfirmBillNo"), "066574780154360004")
                    || StringUtils.contains(issueInvoiceJson.getString("originalInvoiceNo"), "06657478015436000")) {
                // When either number contains one of the fixed markers, the stored bill's
                // confirmstatus must be "01" or "04" (无需确认 or 购销双方已确认 in getConfirmInfo). Any
                // other status returns an error with the readable status and no data. If no bill
                // is found, issuing goes ahead.
                QFilter filter = new QFilter("number", "=", issueInvoiceJson.getString("redConfirmBillNo"));
                DynamicObject redDynamic = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill", "confirmstatus", filter.toArray());
                if (redDynamic != null && !StringUtils.equals(redDynamic.getString("confirmstatus"), "01")
                        && !StringUtils.equals(redDynamic.getString("confirmstatus"), "04")) {
                    json.put("errcode", ErrorType.RPA_CONFIRM_STATUS_ERROR.getCode());
                    json.put("description", String.format("开票失败，当前红字发票确认单状态为：%s", getConfirmInfo(redDynamic.getString("confirmstatus"))));
                    return json.toJSONString();
                }
            }

            // 同流水号覆盖
            JSONObject issueJson = JSONObject.parseObject(jsonStr);
            // The request's serialNo overwrites the template's value so callers can match the
            // reply. drawer is set to a fixed label only when the request has none.
            issueJson.put("serialNo", issueInvoiceJson.getString("serialNo"));
            // 账号操作员
            if (StringUtils.isEmpty(issueInvoiceJson.getString("drawer"))) {
                issueJson.put("drawer", "虚拟开票");
            }

            jsonStr = issueJson.toJSONString();
        }
        else if (AllEleInterfaceTypeEnum.ASYNC_ISSUE_INVOICE_QUERY.getRequestPath().equals(request.getRequest_path())) {
            // The cached quota string loses its commas before parsing, for example "1,000.00"
            // becomes 1000.00. Without a cached value, 999999999.99 is used.
            String creditQuotaStr = CacheHelper.get(creditQuota + taxNo);
            BigDecimal creditQuota =
                    StringUtils.isNotBlank(creditQuotaStr) ? new BigDecimal(creditQuotaStr.replaceAll(",", ""))
                            : new BigDecimal("999999999.99");
            JSONObject responseJson = JSONObject.parseObject(jsonStr);
            // serialNo is read from queryParams, so this branch expects a GET call that carries
            // it.
            responseJson.put("govSerialNo", queryParams.get("serialNo"));
            // The local invoice whose orderno equals serialNo supplies the id, amount and type
            // used below.
            DynamicObject invoice =
                    BusinessDataServiceHelper.loadSingle("sim_vatinvoice", String.join(",", "id", "invoiceamount", "invoicetype"),
                            new QFilter("orderno", "=", queryParams.get("serialNo")).toArray());
            // 发票号码补齐20位
            StringBuilder invoiceNo = new StringBuilder(String.valueOf(invoice.getLong("id")));
            // The invoice id is padded on the right with zeros to 20 characters. For example, id
            // 123456789 becomes those 9 digits followed by 11 zeros. Longer ids are cut to their
            // first 20 characters.
            if (invoiceNo.length() < 20) {
                int padding = 20 - invoiceNo.length();
                for (int i = 0; i < padding; i++) {
                    invoiceNo.append('0');
                }
            }
            responseJson.put("invoiceNo", invoiceNo.substring(0, 20));
            responseJson.put("invoiceDate", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // availableVolume = quota − |invoice amount|. For example, 999999999.99 − 100 =
            // 999999899.99. The result is not written back to the cache.
            responseJson.put("availableVolume", creditQuota.subtract(invoice.getBigDecimal("invoiceamount").abs()));

            // 纸票处理
            if (InvoiceUtils.isPaperInvoice(invoice.getString("invoicetype"))
                    && invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
                // For a paper invoice with a positive amount, the full number goes to
                // etaxInvoiceNo. The first 12 characters become invoiceCode and the rest replace
                // invoiceNo, so a 20-character value splits into 12 + 8.
                responseJson.put("etaxInvoiceNo", invoiceNo);
                responseJson.put("invoiceCode", invoiceNo.substring(0, 12));
                responseJson.put("invoiceNo", invoiceNo.substring(12));
            }

            jsonStr = responseJson.toJSONString();
        }
        else if (AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_APPLY.getRequestPath().equals(request.getRequest_path())) {
            // For a red confirm bill application, the status is the last two characters of the
            // bill number or original invoice number when it contains one of the fixed markers.
            // For example, a bill number ending in "02" yields status "02". Without a match, the
            // template status stays.
            JSONObject applyJson = JSONObject.parseObject(jsonStr);
            JSONObject applyRequestJson = JSONObject.parseObject(JSONObject.toJSONString(request));
            // 按规则取结束值 设置状态码 对方确认单号
            String redConfirmBillNo = applyRequestJson.getString("redConfirmBillNo");
            String originalInvoiceNo = applyRequestJson.getString("originalInvoiceNo");
            if (StringUtils.contains(redConfirmBillNo, "066574780154360002")) {
                String code = redConfirmBillNo.substring(redConfirmBillNo.length() - 2);
                applyJson.put("redConfirmBillStatus", code);
            }
            else if (StringUtils.contains(originalInvoiceNo, "066574780154360003") || StringUtils.contains(originalInvoiceNo, "066574780154360001")) {
                String code = originalInvoiceNo.substring(originalInvoiceNo.length() - 2);
                applyJson.put("redConfirmBillStatus", code);
            }
            // The uuid and bill number are random on each call, and the bill number starts with
            // TEST_CONFIRM_NO. The entry date is the current time.
            applyJson.put("govRedConfirmBillUuid", RandomString.nextString(20, false, false));
            applyJson.put("redConfirmBillNo", AllEleServiceHelper.TEST_CONFIRM_NO + RandomString.nextString(10, true, false));
            applyJson.put("redConfirmEnterDate", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            jsonStr = applyJson.toJSONString();
        }
        else if (AllEleInterfaceTypeEnum.PAGE_QUERY_INVOICE_BODY.getRequestPath().equals(request.getRequest_path())
                || AllEleInterfaceTypeEnum.PAGE_QUERY_FULL_INVOICE_BODY.getRequestPath().equals(request.getRequest_path())
                || AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_QUERY.getRequestPath().equals(request.getRequest_path())) {
            // For paged queries, paging fields 1, 1 and 50 are set at the top level and the raw
            // template string goes in as data. jsonStr is then cleared so the final merge does not
            // replace data with an object.
            json.put("totalElement", 1);
            json.put("pageNo", 1);
            json.put("pageSize", 50);
            json.put("data", jsonStr);
            jsonStr = "";
        }
        else if (AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_REVOKE.getRequestPath().equals(request.getRequest_path())) {
            // 随机修改数据
            JSONObject revokeJson = JSONObject.parseObject(jsonStr);
            // For a revoke, only the uuid is randomized; everything else comes from the template.
            revokeJson.put("govRedConfirmBillUuid", RandomString.nextString(20, false, false));
            jsonStr = revokeJson.toJSONString();
        }
        else if (AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_UPDATE.getRequestPath().equals(request.getRequest_path())) {
            JSONObject uploadRequestJson = JSONObject.parseObject(JSONObject.toJSONString(request));
            JSONObject updateJson = JSONObject.parseObject(jsonStr);
            updateJson.put("govRedConfirmBillUuid", RandomString.nextString(20, false, false));
            // Confirmation type "Y" yields "04". Otherwise the status is "06" when the seller tax
            // number equals the calling tax number and "05" when it does not, the two 作废 statuses
            // in getConfirmInfo.
            if (StringUtils.equals(uploadRequestJson.getString("confirmationType"), "Y")) {
                updateJson.put("redConfirmBillStatus", "04");
            }
            else {
                String redConfirmBillStatus = (StringUtils.equals(uploadRequestJson.getString("salerTaxNo"), taxNo)) ? "06" : "05";
                updateJson.put("redConfirmBillStatus", redConfirmBillStatus);
            }
            jsonStr = updateJson.toJSONString();
        }
        else if (AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_DETAIL_QUERY.getRequestPath().equals(request.getRequest_path())) {
            JSONObject confirmRedJson = JSONObject.parseObject(JSONObject.toJSONString(request));
            String govRedConfirmBillUuid = confirmRedJson.getString("govRedConfirmBillUuid");
            // 从红字发票确认单查 没有默认随机
            if (StringUtils.isNotEmpty(govRedConfirmBillUuid)) {
                QFilter filter = new QFilter("govuuid", "=", govRedConfirmBillUuid);
                DynamicObject redDynamic = BusinessDataServiceHelper
                        .loadSingle("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
                if (redDynamic != null) {
                    AllEleDownLoadHonorDTO confirmResult = DynamicObjectUtil.dynamicObject2Bean(AllEleDownLoadHonorDTO.class, redDynamic);
                    jsonStr = JSON.toJSONString(confirmResult);
                }
            }
        }

        // data is added only when jsonStr is non-empty, so a missing template leaves callers with
        // null data.
        if (!StringUtils.isEmpty(jsonStr)){
            data.putAll(JSONObject.parseObject(jsonStr));
            json.put("data", data);
        }
        return json.toJSONString();
    }

    public static String setAllERemark(String taxNo, String originalInvoiceCode, String originalInvoiceNo, String redConfirmBillNo, String serialNo) {
        // Outside mock mode this returns null and writes nothing.
        boolean isVirtual  = StringUtils.isNotBlank(ImcConfigUtil.getValue("all_ele_mock_invoice", taxNo));
        if (!isVirtual) {
            return null;
        }
        String remark = "";
        // With an original invoice code the remark names both the code and the number; without one
        // it names only the number.
        if (StringUtils.isNotEmpty(originalInvoiceCode)) {
            remark = String.format("被红冲蓝字发票代码：%s 号码：%s 红字发票信息确认单编号：%s", originalInvoiceCode, originalInvoiceNo, redConfirmBillNo);
        } else {
            remark = String.format("被红冲蓝字数电票号码：%s 红字发票信息确认单编号：%s", originalInvoiceNo, redConfirmBillNo);
        }
        LOGGER.info("开票返回备注为：{}", remark);
        // The remark is saved onto the sim_vatinvoice whose orderno equals serialNo, when such a
        // record exists. The remark text is returned even if nothing was saved.
        if (StringUtils.isNotEmpty(serialNo)) {
            QFilter filter = new QFilter("orderno", "=", serialNo);
            DynamicObject vatInvoice = BusinessDataServiceHelper
                    .loadSingle("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), filter.toArray());
            if (vatInvoice != null) {
                vatInvoice.set("remark", remark);
                SaveServiceHelper.save(new DynamicObject[] {vatInvoice});
            }
        }
        return remark;
    }

    private static String getConfirmInfo(String code) {
        // Maps a two-digit confirm status to its Chinese description. A null, empty or unknown
        // code yields "".
        String msg = "";
        if (StringUtils.isEmpty(code)) {
            return msg;
        }
        switch (code) {
        case "01":
            msg = "无需确认";
            break;
        case "02":
            msg = "销方录入待购方确认";
            break;
        case "03":
            msg = "购方录入待销方确认";
            break;
        case "04":
            msg = "购销双方已确认";
            break;
        case "05":
            msg = "作废（销方录入购方否认）";
            break;
        case "06":
            msg = "作废（购方录入销方否认）";
            break;
        case "07":
            msg = "作废（超72小时未确认）";
            break;
        case "08":
            msg = "作废（发起方已撤销）";
            break;
        case "09":
            msg = "作废（确认后撤销）";
            break;
        case "10":
            msg = "作废（异常凭证）";
            break;
        default:
            break;
        }
        return msg;
    }

    /**
     * 处理查询登录状态
     *
     * @param formPlugin
     * @param param
     * @return
     */
    public static boolean isNeedLogin(AbstractFormPlugin formPlugin, Map<String, Object> param) {
        // Returns true when the caller should stop, either because an error was shown or because
        // the login dialog was opened. Returns false when no login is needed.
        String taxNo = (String) param.get("salertaxno");
        // When isLqptChannel is true for the seller tax number, no login check is made.
        if (EnterpriseHelper.isLqptChannel(taxNo)) {
            return false;
        }
        AllEleResponseDTO<AllEleLoginResponseDTO> loginInfo = AllEleServiceHelper
                .eleLogin((String) param.get("salertaxno"), AllEleInterfaceTypeEnum.LOGIN_CHECK, (String) param.get("account"));
        // A failed login check shows its description, or "登录失败" if the description is blank.
        if (!loginInfo.getSuccess()) {
            String description = loginInfo.getDescription();
            formPlugin.getView()
                    .showErrorNotification(StringUtils.isBlank(description) ? "登录失败" : description);
            return true;
        }
        AllEleLoginResponseDTO data = loginInfo.getData();
        // 是否需要授权
        if (!data.getNeedAuth()) {
            // Login is skipped only when no auth is needed and either the login type is automatic
            // or etaxAccountType is not -1. If needAuth is true, the dialog always opens.
            if (AllEleLonType.AUTO_LOGIN.equals(data.getLoginType()) || data.getEtaxAccountType() != -1) {
                //无需授权 || 自动登录类型  || 授信配置的账号类型
                return false;
            }
        }
        // 需要登录
        Map<String, Object> map = new HashMap<>(4);
        // The dialog receives the caller's parameters plus the tax number, long link name and
        // login URLs from the check reply.
        map.putAll(param);
        map.put("taxNo", param.get("salertaxno"));
        map.put("longLinkName", loginInfo.getData().getLongLinkName());
        map.put("loginWebUrls", loginInfo.getData().getLoginWebUrl());
        ViewUtil.openDialog(formPlugin, map, BDM_TAX_LOGIN, BDM_TAX_LOGIN);
        return true;
    }

    /**
     * 纸票作废
     *
     * @param invoice     纸票单据
     * @param cancelReason 作废原因
     * @return 返回作废结果
     */
    public static MsgResponse elePaperInvoiceAbolish(DynamicObject invoice, String cancelReason) {
        AllElePaperInvoiceCancelRequestDTO dto = new AllElePaperInvoiceCancelRequestDTO();
        dto.setInvoiceCode(invoice.getString("invoicecode"));
        dto.setInvoiceNo(invoice.getString("invoiceno"));
        // A blank reason throws KDBizException before any request is sent. Request failures, by
        // contrast, come back as codes in the returned MsgResponse.
        if (StringUtils.isBlank(cancelReason)) {
            throw new KDBizException("作废原因不能为空");
        }
        // The reason text is turned into a two-digit code by getCancelCode.
        dto.setReason(getCancelCode(cancelReason));
        dto.setSalerTaxNo(invoice.getString("salertaxno"));
        dto.setRequest_path(AllEleInterfaceTypeEnum.ELE_PAPER_INVOICE_CANCEL.getRequestPath());
        // 组件作废发起请求
        AllEleResponseDTO<AllEleResponseDTO> response = AllEleServiceHelper
                .doPost(invoice.getString("salertaxno"), dto, AllEleResponseDTO.class);
        MsgResponse msgResponse = new MsgResponse();
        msgResponse.setErrorCode(response.getErrcode());
        msgResponse.setErrorMsg(response.getDescription());
        return msgResponse;
    }

    private static String getCancelCode(String cancelReason) {
        // The reason must match exactly. For example, "销货退回" gives "04", and any unrecognized text
        // gives "05".
        if ("填写有误".equals(cancelReason)) {
            return "01";
        }
        else if ("销货退回".equals(cancelReason)) {
            return "04";
        }
        else if ("服务终止".equals(cancelReason)) {
            return "03";
        }
        else {
            return "05";
        }
    }
}
