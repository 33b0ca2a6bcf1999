/*
 * Sends invoice notifications by SMS and email for one invoice record and stores the outcome on
 * that record. sendMultiMsg drives the flow: sendMultiPhone and sendMultiEmail split
 * semicolon-separated recipients, send each one through sendOneSms or emailOneDefaultOrBySelf, and
 * reduce the per-recipient results to a single flag, which getPushStatus maps to the push status
 * saved on the invoice. SMS and default-mode email go through doPost, which encrypts the JSON
 * request and posts it to the remote service using an access token from getToken, cached per
 * seller tax number. Email can instead go out through a configured SMTP mailbox. That mailbox is
 * chosen by matching the invoicing organization's enterprise to an enabled mail setting, and the
 * body comes either from makeHtmlTemp or from a placeholder template. sendEmailZip separately
 * posts a download-link email for a zip file and a list of invoices.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.HttpClientUtils;
import kd.imc.bdm.common.constant.table.MailSettingConstant;
import kd.imc.bdm.common.dto.MultiSendResponseDTO;
import kd.imc.bdm.common.dto.SendStatusDTO;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.enums.SmsBillStatusEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.DeviceHelper;
import kd.imc.bdm.common.helper.ImcLicenseServiceHelper;
import kd.imc.bdm.common.helper.InvoiceFileUrlInfoHelper;
import kd.imc.bdm.common.helper.MailSettingHelper;
import kd.imc.bdm.common.helper.MsgSendAuthHelper;
import kd.imc.bdm.common.helper.SchemeHelper;
import kd.imc.bdm.common.helper.UnitTestHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import kd.imc.bdm.common.service.AwsFpyService;

/**
 * 发送短信和邮件
 *
 * 通过aws服务或自定义邮箱发送短信和邮件
 */
public class SendMsgEmailService {

    private static final Log LOGGER = LogFactory.getLog(SendMsgEmailService.class);

    /**
     * Paths relative to the service base URL, joined by getUrl. The three send paths end in
     * "access_token=", so doPost and sendEmailZip append the token directly after them.
     */
    private static final String TOKEN_URL = "base/oauth/token";
    private static final String SMS_URL = "m5/ismc/bill/send/sms?access_token=";
    private static final String EMAIL_URL = "m5/ismc/bill/send/email?access_token=";
    /**
     * Prefix of the token cache key; getToken appends the seller tax number, so each seller keeps
     * its own cached token.
     */
    private static final String CACHE_KEY = "SmsEmailService_Token";
    private static final String SEND_INVOICE_DOWNLOAD_EMAIL = "m5/bill/invoice/email/and/message/send/invoicedownloadurl?access_token=";

    /**
     * Invoice properties copied into the SMS and email request data. "issuetime" is reformatted
     * and "issuesource" is turned into a "filetype" entry instead of being copied as is.
     */
    private static final String[] fields = {"orderno", "salertaxno", "salername", "buyername", "issuetime", "totalamount", "invoiceamount", "issuesource",
            "totaltax", "invoicecode", "invoiceno", "invoicetype"};
    /**
     * Keys of the link entries in the request data map; removeUrlByMailLinkFormat also matches
     * these names as substrings of the configured link format.
     */
    private static final String INVOICE_URL = "invoiceurl";
    private static final String JPG_URL = "jpgurl";
    private static final String XML_URL = "xmlurl";
    private static final String PDF_URL = "pdfurl";
    private static final String OFD_URL = "ofdurl";

    /**
     * 默认短信内容
     */
    public static final String DEFULT_CODE = "11886";

    private static final String HTML_FORMAT = "        <p>%s下载链接：<a href=\"%s\" target=\"_blank\">%s</a></p>\n";

    /**
     * 既发送短信，又发送邮件的情况
     */
    public static String sendMultiMsg(DynamicObject invoiceBill, String phone, String email) {
        // Starts as an empty string, so a runtime exception other than MsgException leaves "" in
        // the finally block; that value is saved on the invoice before the exception propagates.
        String pushStatus = "";
        try {
            if (LOGGER.isInfoEnabled()){
                LOGGER.info("sendPhone_"+ invoiceBill.getString("invoiceno"));
                LOGGER.info("sendPhone_ "+ phone+", email "+email+"-1代表：填入的信息为空，4代表未开通短信权限，0：代表成功，1：代表失败，x:代表部分成功");
            }
            // Phone must run before email. sendMultiPhone sets pushtype "0", and sendMultiEmail
            // later overwrites it with "1", or with "2" when both phone and email are present.
            MultiSendResponseDTO phoneResponse = sendMultiPhone(invoiceBill, phone);
            MultiSendResponseDTO emailResponse = sendMultiEmail(invoiceBill, phone, email);
            LOGGER.info(String.format("短信发送结果：%s,邮件发送结果：%s", JSONObject.toJSONString(phoneResponse), JSONObject.toJSONString(emailResponse)));
            // Each flag is "-1" (nothing entered), "4" (no SMS permission, phone only), "0" (all
            // succeeded), "1" (all failed) or "x" (mixed).
            pushStatus = getPushStatus(phoneResponse, emailResponse);
        } catch (MsgException e) {
            LOGGER.error("sendMsg_开票推送短信邮件失败", e);
            // A MsgException from either sender marks the whole push as failed, even if the other
            // channel had already sent messages.
            pushStatus = PushStatusEnum.failed.getCode();
        }
        finally {
            invoiceBill.set("pushstatus", pushStatus);
            SaveServiceHelper.save(new DynamicObject[] {invoiceBill});
        }
        return pushStatus;
    }

    /**
     * 短信和邮件的标识拼接后得到推送状态
     * -1：未填写，4：未开通短信权限，0：成功，1：失败，x：部分成功
     * @param phoneResponse
     * @param emailResponse
     * @return
     */
    public static String getPushStatus(MultiSendResponseDTO phoneResponse, MultiSendResponseDTO emailResponse) {
        // Builds the status from two flags joined as strings, phone first. For example, phone "-1"
        // and email "0" give "-10", which counts as success. Phone "x" with any email flag falls
        // to the default branch, which is partial success.
        String pushStatus;
        String phoneFlag = phoneResponse == null ? "-1" : phoneResponse.getFlag();
        String emailFlag = emailResponse == null ? "-1" : emailResponse.getFlag();
        // Concatenation keeps the cases apart because each flag is either "-1" or a single
        // character. For example, "1-1" is phone failed with no email, while "-11" is no phone
        // with email failed.
        String flag = phoneFlag + emailFlag;
        switch (flag) {
            // Success needs at least one channel to have succeeded completely and the other to be
            // successful, empty, or blocked by missing SMS permission.
            case "00":
            //空手机号、成功邮箱
            case "-10":
            case "0-1":
            //未开通短信权限、成功邮箱
            case "40":
                pushStatus = PushStatusEnum.success.getCode();
                break;
            // Failure covers a channel that failed completely while the other channel failed too,
            // was empty, or lacked SMS permission.
            case "11":
            //空手机号、失败邮箱
            case "-11":
            case "1-1":
            //未开通手机客户、失败邮箱
            case "41":
                pushStatus = PushStatusEnum.failed.getCode();
                break;
            // Neither channel sent anything: phone was empty or lacked permission, and email was
            // empty.
            case "4-1":
            case "-1-1":
                pushStatus = PushStatusEnum.none.getCode();
                break;
            // Any combination that includes "x", or that pairs "0" with "1", ends up here as
            // partial success.
            default:
                pushStatus = PushStatusEnum.part_success.getCode();
                break;
        }
        return pushStatus;
    }

    /**
     * 按分号拆分邮箱，逐个发送邮件
     */
    public static MultiSendResponseDTO sendMultiEmail(DynamicObject invoice, String phone, String email) {
        //邮箱不为空的时候 发邮件
        MultiSendResponseDTO sendResponse = new MultiSendResponseDTO();
        // Per-address results are stored in the field named for phones; the same DTO type serves
        // both channels.
        ArrayList<SendStatusDTO> statusList = new ArrayList<>();
        sendResponse.setPhonesStatus(statusList);
        // "-1" stays the result when the email string is empty, which getPushStatus reads as "not
        // entered".
        String emailFlag = "-1";
        try {
            if (!StringUtils.isEmpty(email)) {
                // Java's split drops trailing empty strings, so "a@x;b@y;" yields two addresses. A
                // leading ";" still produces an empty first entry, and that entry is sent like the
                // others.
                String[] split = email.split(";");
                for (String emailSplit : split) {
                    MsgResponse response = emailOneDefaultOrBySelf(invoice, emailSplit);
                    // A null response counts as a failure for that address.
                    String oneEmailFlag = "1";
                    if (null != response) {
                        LOGGER.info(String.format("emailResponse:%s", JSONObject.toJSONString(response)));
                        oneEmailFlag = ErrorType.SUCCESS.getCode().equals(response.getErrorCode()) ? "0" : "1";
                    }
                    // The first address sets the flag. After that, any address whose result
                    // differs turns it into "x", and "x" stays fixed because no later per-address
                    // flag equals it. For example, results 0, 1, 0 give "0", then "x", then "x".
                    if (emailFlag.equals("-1")) {
                        emailFlag = oneEmailFlag;
                    }
                    if (!emailFlag.equals(oneEmailFlag)) {
                        emailFlag = "x";
                    }
                    statusList.add(new SendStatusDTO(emailSplit, oneEmailFlag));
                }
                // The phone argument is used only to decide pushtype; when both channels are
                // filled in, the "1" set here is immediately replaced by "2".
                invoice.set("pushtype", "1");
            }
            //手机邮箱都发送
            if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(phone)) {
                invoice.set("pushtype", "2");
            }
        } catch (Exception e) {
            LOGGER.error("发送邮件失败", e);
            throw new MsgException(e, "发送邮件失败");
        }
        sendResponse.setFlag(emailFlag);
        return sendResponse;
    }

    /**
     * 发送短信，需开通短信权限且有短信许可
     */
    public static MultiSendResponseDTO sendMultiPhone(DynamicObject dObject, String phone) {
        MultiSendResponseDTO status = new MultiSendResponseDTO();
        ArrayList<SendStatusDTO> statusList = new ArrayList<>();
        status.setPhonesStatus(statusList);
        // "-1" is kept when the phone string is empty; in that case pushtype is also left
        // unchanged.
        String phoneFlag = "-1";
        try {
            if (!StringUtils.isEmpty(phone)) {
                //开通短信权限 并且许可数量大于0 才能发送短信
                boolean msgSendAuthByTaxNo = MsgSendAuthHelper.msgSendAuthByOrgId(DynamicObjectUtil.getDynamicObjectLongValue(dObject.get("orgid")));
                LOGGER.info(String.format("sendPhone 是否开启短信权限%s", msgSendAuthByTaxNo));
                int invoiceMsgAuth = ImcLicenseServiceHelper.getInvoiceMsgAuth();
                LOGGER.info(String.format("sendPhone 是否开启短信许可权限%s", invoiceMsgAuth));
                // Sending needs both the organization-level SMS permission and a license count
                // above zero; either one missing yields flag "4" without contacting anyone.
                if (msgSendAuthByTaxNo && invoiceMsgAuth > 0) {
                    // Each phone number is sent separately. The results are combined the same way
                    // as in sendMultiEmail: the first result sets the flag and any later
                    // difference makes it "x".
                    String[] phoneArray = phone.split(";");
                    //接口是单个手机，需要轮询
                    for (String onePhone : phoneArray) {
                        MsgResponse response = sendOneSms(dObject, onePhone);
                        String onePhoneFlag = "1";
                        if (null != response) {
                            onePhoneFlag = ErrorType.SUCCESS.getCode().equals(response.getErrorCode()) ? "0" : "1";
                            LOGGER.info(String.format("phoneResponse:%s", JSONObject.toJSONString(response)));
                        }
                        statusList.add(new SendStatusDTO(onePhone, onePhoneFlag));
                        if (phoneFlag.equals("-1")) {
                            phoneFlag = onePhoneFlag;
                        }
                        if (!phoneFlag.equals(onePhoneFlag)) {
                            phoneFlag = "x";
                        }
                    }
                } else {
                    //未开通短信权限
                    phoneFlag = "4";
                }
                // Set whenever a phone string was given, including the "4" case where no SMS was
                // actually sent.
                dObject.set("pushtype", "0");
            }
        } catch (Exception e) {
            LOGGER.error("发送短信失败", e);
            throw new MsgException(e, "发送短信失败");
        }
        status.setFlag(phoneFlag);
        return status;
    }

    /**
     * Sends one SMS and never throws. Failures are returned as a MsgResponse with the error code
     * from a MsgException, or with code "0005" for any other exception.
     */
    public static MsgResponse sendOneSms(DynamicObject invoiceBill, String phone) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendSms-"+phone);
        }
        // Only a null phone falls back to the invoice's buyer phone; an empty string does not, and
        // it then fails the mobile-number check.
        if (phone ==null) {
            phone = invoiceBill.getString("buyerphone");
        }
        MsgResponse response = new MsgResponse();
        try {
            Map<String, Object> reqData = new HashMap<>();
            // An invalid number raises a plain Exception, so it ends in the generic catch with
            // code "0005" rather than being posted.
            if (!RegexUtil.isMobile(phone)) {
                throw new Exception(String.format("发票编号：%s手机号码不正确：%s", invoiceBill.getString("invoiceno"), phone));
            }
            //先从短信设置里面找 找不到 取默认值
            String smsCode = getSmsCode(invoiceBill);
            reqData.put("phone", phone);
            reqData.put("smsCode", smsCode);

            InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfo(invoiceBill.getString("orderno"));
            Map<String, Object> data = new HashMap<>();
            // The main link depends on the seller's push settings for all-electric invoices; the
            // snapshot link is always sent as jpgurl.
            String invoiceUrl = getFileType(invoiceBill, fileUrlInfo);
            data.put(INVOICE_URL, invoiceUrl);
            data.put(JPG_URL, fileUrlInfo.getSnapshotUrl());
            for (String key : fields) {
                Object value = invoiceBill.get(key);
                if ("issuetime".equals(key) && value instanceof Date) {
                    Date date = (Date) value;
                    data.put(key, DateUtils.format(date));
                } else if ("issuesource".equalsIgnoreCase(key)) {
                    // Issue sources "0", "3" and "12" map to OFD, and "1" and "2" to PDF. Any
                    // other value adds no filetype entry, and issuesource itself is never copied
                    // into the data.
                    if (value.equals("0") || value.equals("3") || value.equals("12")) {
                        data.put("filetype", "ofd");
                    } else if (value.equals("1") ||value.equals("2")) {
                        data.put("filetype", "pdf");
                    }
                } else {
                    data.put(key, value);
                }
            }
            reqData.put("data", data);
            //根据销方企业，发送消息
            reqData.put("salertaxno", invoiceBill.getString("salertaxno"));
            response = doPost(SMS_URL, reqData, phone);
        } catch (MsgException e) {
            LOGGER.error("sendSmsFailed " + e.getErrorMsg());
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendSmsFailed " + e.getMessage());
            response.setErrorCode("0005");
            response.setErrorMsg("短信发送失败");
        }
        return response;
    }

    /**
     * 数电发票按销方企业的消息推送设置选取发送的文件链接，其他发票发送原文件链接
     * @param invoice
     */
    private static String getFileType(DynamicObject invoice, InvoiceFileUrlInfo fileUrlInfo) {
        // Starts from the original file link, which is kept for invoices that are not
        // all-electric, when no push setting exists, and for file types not handled below.
        String invoiceUrl = fileUrlInfo.getFileUrl() ;
        if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {

            // Finds the seller's enterprise record by tax number, then that enterprise's message
            // push setting.
            DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "", new QFilter("number", "=", invoice.getString("salertaxno")).toArray());
            QFilter filter = new QFilter("epinfo", "=", epInfo.getPkValue());
            DynamicObject msgSettingDO = BusinessDataServiceHelper.loadSingle("bdm_send_epinfo_setting",
                    PropertieUtil.getAllPropertiesSplitByComma("bdm_send_epinfo_setting"), filter.toArray());
            if (msgSettingDO != null) {
                String fileType = msgSettingDO.getString("fileType");
                // Setting "0" or an empty setting selects the PDF link, "2" the XML link and "3"
                // the snapshot image. Any other value, for example "1", keeps the original file
                // link.
                if ("0".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getPdfUrl();
                } else if ("2".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getXmlUrl();
                } else if ("3".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getSnapshotUrl();
                } else if (StringUtils.isEmpty(fileType)) {
                    invoiceUrl = fileUrlInfo.getPdfUrl();
                }

            }
        }
        return invoiceUrl;
    }

    /**
     * 按优先级匹配审核通过且启用的短信设置，发票满足筛选条件时返回其短信内容id，否则返回默认值
     * @param invoice
     * @return
     */
    public static String getSmsCode(DynamicObject invoice) {
        // Only SMS settings that are audited and have status "1" are considered.
        QFilter qFilter = new QFilter("billstatus", "=", String.valueOf(SmsBillStatusEnum.AUDIT_SUCCESS.getStatus()));
        qFilter.and("status", "=", "1");
        DynamicObject[] smsSettings = BusinessDataServiceHelper.load("bdm_sms_setting", "id,billno,filtertag,priority,dxnrid", qFilter.toArray());
        // No usable settings means the default content id.
        if (0 == smsSettings.length) {
            return DEFULT_CODE;
        }
        //按优先级排序
        List <DynamicObject> smsSettingList = Arrays.stream(smsSettings).sorted(Comparator.nullsLast(Comparator.comparing(e -> e.getInt("priority")))).collect(Collectors.toList());
        for (DynamicObject smsSetting : smsSettingList) {
            String filterTag = smsSetting.getString("filtertag");
            Object invoicePkValue = invoice.getPkValue();
            QFilter filter = new QFilter("id", "=", invoicePkValue);
            // Combines the setting's filter tag with the invoice id and queries sim_vatinvoice; a
            // returned row means the invoice meets that setting's conditions.
            filter.and(SchemeHelper.getQFilerByTag(filterTag, "sim_vatinvoice"));
            DynamicObject invoiceId = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id", filter.toArray());
            if (null != invoiceId) {
                return smsSetting.getString("dxnrid");
            }
        }
        // Reached when no setting's filter matches the invoice.
        return DEFULT_CODE;
    }

    /**
     * orgid may hold either a loaded object or a raw id, so both forms are resolved to the
     * organization record through TaxUtils.
     */
    private static DynamicObject getEpInfoOrg(DynamicObject invoiceBill) {
        DynamicObject epInfoByOrg;
        if (invoiceBill.get("orgid") instanceof DynamicObject) {
            epInfoByOrg = TaxUtils.getOrgDynamicObject(invoiceBill.getDynamicObject("orgid").getLong("id"));
        } else {
            epInfoByOrg = TaxUtils.getOrgDynamicObject(invoiceBill.getLong("orgid"));
        }
        return epInfoByOrg;
    }

    /**
     * 根据企业id 匹配启用的邮件设置，未匹配到时取默认设置
     * @param enableMailSettings
     * @param epId
     * @return
     */
    private static String matchMailSettingIdByEpId(DynamicObject[] enableMailSettings, String epId) {
        // An empty string signals "no match" to matchMailSettingByInvoice, which checks it with
        // isEmpty.
        String mailSettingId = "";
        if (null == enableMailSettings || 0 == enableMailSettings.length) {
            return mailSettingId;
        }
        // The first enabled setting whose item rows reference this enterprise id wins, compared as
        // the string form of the primary key. A setting's order in the array decides ties.
        for (DynamicObject enableMailSetting : enableMailSettings) {
            DynamicObjectCollection items = enableMailSetting.getDynamicObjectCollection("items");
            for (DynamicObject item : items) {
                DynamicObject epInfoObj = item.getDynamicObject("epinfo");
                if (null == epInfoObj || !epId.equals(String.valueOf(epInfoObj.getPkValue()))) {
                    continue;
                }
                // The specific match returns the "id" property, while the default fallback below
                // returns the primary key value; both are converted to strings.
                mailSettingId = enableMailSetting.getString("id");
                return mailSettingId;
            }
        }
        //如果没得到指定企业的 有默认取默认的
        List<DynamicObject> defaultMailSettings = Arrays.stream(enableMailSettings).filter(mailSetting -> mailSetting.getString("number").equals(MailSettingConstant.DEFAULT_ADMIN_NUMBER)).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(defaultMailSettings)) {
            mailSettingId = String.valueOf(defaultMailSettings.get(0).getPkValue());
        }
        return mailSettingId;
    }

    /**
     * 根据开票组织对应的企业匹配启用的邮件设置id
     * @param invoiceBill
     * @return
     */
    private static String matchMailSettingByInvoice(DynamicObject invoiceBill) {
        // Returns null in four cases: the organization is not found, it has no linked enterprise,
        // no mail setting is enabled, or no setting matches. Each case is logged with the invoice
        // code and number.
        DynamicObject epInfoByOrg = getEpInfoOrg(invoiceBill);
        if (null == epInfoByOrg) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未找到开票企业信息", invoiceBill.getString("invoicecode"), invoiceBill.getString("invoiceno")));
            return null;
        }
        DynamicObject epBaseInfo = epInfoByOrg.getDynamicObject("epinfo");
        if (null == epBaseInfo) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未找到开票企业信息", invoiceBill.getString("invoicecode"), invoiceBill.getString("invoiceno")));
            return null;
        }
        String epId = epBaseInfo.getPkValue().toString();


        //获取所有启用的邮件设置
        String allPropertiesSplitByComma = PropertieUtil.getAllPropertiesSplitByComma("bdm_mail", true);
        QFilter[] enableFilters = new QFilter("status", "=", MailSettingConstant.Status.ENABLE.getValue()).toArray();
        DynamicObject[] enableMailSettings = BusinessDataServiceHelper.load("bdm_mail", allPropertiesSplitByComma, enableFilters);
        if (null == enableMailSettings || 0 == enableMailSettings.length) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未找到启用状态的邮件设置", invoiceBill.getString("invoicecode"), invoiceBill.getString("invoiceno")));
            return null;
        }
        String mailSettingId = matchMailSettingIdByEpId(enableMailSettings, epId);
        if (StringUtils.isEmpty(mailSettingId)) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未匹配到启用状态的邮件设置", invoiceBill.getString("invoicecode"), invoiceBill.getString("invoiceno")));
            return null;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,重发自定义邮箱bdm_mail_settings——id:%s", invoiceBill.getString("invoicecode"), invoiceBill.getString("invoiceno"), mailSettingId));
        }
        return mailSettingId;
    }

    /**
     * 按分号拆分邮箱，逐个发送邮件
     * @param invoiceBill
     */
    public static MsgResponse emailMultiDefaultOrBySelf(DynamicObject invoiceBill, String email) {
        // Unlike sendMultiEmail this returns a single response. It is the last address's response
        // when all agree, and a FAIL response saying "partially pushed successfully" when the
        // results are mixed.
        String[] split = email.split(";");
        MsgResponse response = null;
        String emailFlag = "-1";
        // Each address repeats the mail-setting lookup, since emailOneDefaultOrBySelf resolves the
        // setting on every call.
        for (String emailSplit : split) {
            response = emailOneDefaultOrBySelf(invoiceBill, emailSplit);
            String oneEmailFlag = "1";
            if (null != response) {
                LOGGER.info(String.format("emailResponse:%s", JSONObject.toJSONString(response)));
                oneEmailFlag = ErrorType.SUCCESS.getCode().equals(response.getErrorCode()) ? "0" : "1";
            }
            if (emailFlag.equals("-1")) {
                emailFlag = oneEmailFlag;
            }
            if (!emailFlag.equals(oneEmailFlag)) {
                emailFlag = "x";
            }
        }
        // Only the mixed case is replaced. When every address failed, the caller sees the last
        // failure's own code and message.
        if ("x".equals(emailFlag)) {
            return new MsgResponse(ErrorType.FAIL.getCode(), "部分推送成功");
        }
        return response;
    }

    /**
     * 步骤一：获取开票组织对应企业的邮件设置
     *
     * 步骤二：按邮件设置发送默认邮件或自定义邮件
     */
    public static MsgResponse emailOneDefaultOrBySelf(DynamicObject invoiceBill, String email) {
        // A null id skips straight to the "no matching mailbox setting" response at the end.
        String mailSettingId = matchMailSettingByInvoice(invoiceBill);
        if (null != mailSettingId) {
            DynamicObject mailSetting =
                    BusinessDataServiceHelper.loadSingle(mailSettingId, "bdm_mail");
            if (mailSetting != null) {
                // Computed before the branch but used only on the non-custom path, where sendEmail
                // passes it on to filter the links in the request data.
                String mailLinkFormat = getMailLinkFormat(invoiceBill, mailSetting);
                String sendInvoiceOption = mailSetting.getString("sendinvoiceoption");
                //不是自定义邮箱时 通过默认方式发送邮件
                if (!sendInvoiceOption.equals(MailSettingConstant.SendInvoiceOption.CUSTOM_MAIL.getValue())) {
                    return sendEmail(invoiceBill, email, mailLinkFormat);
                }
                //发送自定义邮件  保存分两种情况。
                String template = mailSetting.getString("mailtempoption");
                //替换占位符 设置标题
                String emailTitle = MailSettingHelper.replacePlaceholder(mailSetting.getString("mailtitle"),
                        invoiceBill, Boolean.TRUE);
                //如果还是默认样式 则拼接默认样式
                if (template.equals(MailSettingConstant.MailTempOption.DEFAULT_STYLE.getValue())) {
                    // In default style the body comes from makeHtmlTemp, and the replaced title is
                    // overwritten with a fixed one.
                    String emailTemp = makeHtmlTemp(invoiceBill);
                    //默认样式的标题写死
                    emailTitle = "【示例发票云】您申请的发票数据已送达";
                    return sendEmailBySelf(emailTemp, email, mailSetting, emailTitle);
                }
                //指定自定义邮件 样式 替换占位符
                else if (template.equals(MailSettingConstant.MailTempOption.CUSTOM_STYLE.getValue())) {
                    String mailBody = MailSettingHelper.replacePlaceholder(mailSetting.getString("mailbody_tag"), invoiceBill, Boolean.FALSE);
                    return sendEmailBySelf(mailBody, email, mailSetting, emailTitle);
                }
                // A template option that is neither default nor custom style sends nothing and
                // ends with the same "0005" response as a missing setting.
                LOGGER.info("未匹配到邮模版");
            }
        }
        MsgResponse result = new MsgResponse();
        result.setErrorMsg("未找到匹配的邮箱设置");
        result.setErrorCode("0005");
        return result;
    }

    /**
     * 数电发票且不是电子纸票，在默认样式下返回邮件设置中指定的链接格式，其余返回null
     *
     * @param invoiceBill
     * @param mailSetting
     * @return
     */
    private static String getMailLinkFormat(DynamicObject invoiceBill, DynamicObject mailSetting) {
        // Link filtering applies only to all-electric invoices that are not electronic paper
        // invoices; every other invoice keeps all links.
        if (InvoiceUtils.isAllEInvoice(invoiceBill.getString("invoicetype"))
                && !AllEleAuthHelper.isElePaper(invoiceBill.get("iselepaper"))) {
            String template = mailSetting.getString("mailtempoption");
            //如果是默认样式 则发送对应的版式附件
            if (!MailSettingConstant.MailTempOption.DEFAULT_STYLE.getValue().equals(template)) {
                return null;
            }
            // Checked first because the setting object might not carry the maillinkformat
            // property, and reading a missing property directly would fail.
            if(!DynamicObjectUtil.checkDynamicObjectHasField(mailSetting, "maillinkformat")){
                return null;
            }
            return mailSetting.getString("maillinkformat");
        }
        return null;
    }

    /**
     * 利用自定义邮箱发送邮件
     * @param emailHtmlCont
     * @param email
     * @param mailSetting
     * @return
     */
    public static MsgResponse sendEmailBySelf(String emailHtmlCont, String email, DynamicObject mailSetting, String emailTitle) {
        // Sends one HTML mail through the mailbox's SMTP server. All errors are turned into a
        // response, "0005" for unexpected ones, and are never thrown.
        LOGGER.info("sendEmail_sendEmailBySelf_" + email);
        MsgResponse response = new MsgResponse();
        String serverAddress = mailSetting.getString("serveraddress");
        int port = mailSetting.getInt("port");
        boolean ssl = mailSetting.getBoolean("ssl");
        String userName = mailSetting.getString("username");
        String passwd = mailSetting.getString("password");
        //初始化邮箱名称 未配置时取默认名称
        String clientname = StringUtils.isBlank(mailSetting.getString("clientname")) ? "示例云" : mailSetting.getString("clientname");
        // The session is built from host, port and SSL alone; the login username and password are
        // passed separately when the transport connects.
        Session emailSession = MailSettingHelper.getEmailSession(serverAddress, port, ssl);
        try {
            MimeMessage message = createMimeMessage(emailSession, userName, email, emailHtmlCont, emailTitle, clientname);
            Transport transport = emailSession.getTransport();
            transport.connect(userName, passwd);
            // The inner finally closes the transport even if sendMessage throws, and the outer
            // catch then records the failure.
            try {
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
            response.setErrorCode(ErrorType.SUCCESS.getCode());
            response.setErrorMsg("邮件发送成功");
            LOGGER.info("sendEmail_sendEmailBySelf_success");
        } catch (MsgException e) {
            // Catches MsgException before the generic Exception so that its own error code and
            // message reach the caller.
            LOGGER.error("sendEmail_sendEmailBySelf_MsgException", e.getErrorMsg());
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendEmail_sendEmailBySelf_失败 ", e);
            response.setErrorCode("0005");
            response.setErrorMsg("邮件发送失败");
        }
        return response;
    }

    /**
     * The login username doubles as the From address, with clientname as its display name. The
     * single To recipient gets a fixed display name, and subject, name and body are all encoded as
     * UTF-8.
     */
    public static MimeMessage createMimeMessage(Session session, String sendMail, String receiveMail, String content, String emailTitle, String clientname) throws Exception {
        // 1. 创建一封邮件
        MimeMessage message = new MimeMessage(session);

        // 2. From: 发件人
        message.setFrom(new InternetAddress(sendMail, clientname, "UTF-8"));

        // 3. To: 收件人
        message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(receiveMail, "我", "UTF-8"));

        // 4. Subject: 邮件主题
        message.setSubject(emailTitle, "UTF-8");

        // 5. Content: 邮件正文（可以使用html标签）
        message.setContent(content, "text/html;charset=UTF-8");

        // 6. 设置发件时间
        message.setSentDate(new Date());

        // 7. 保存设置
        message.saveChanges();

        // saveChanges has already updated the MIME headers from the content set above, so the
        // message can be passed straight to Transport.sendMessage.
        return message;
    }

    /**
     * Sends through the remote email API with the "ismc" template type. Failures are returned as a
     * response, never thrown.
     */
    public static MsgResponse sendEmail(DynamicObject invoiceBill, String email, String mailLinkFormat) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendEmail_" + email);
        }
        // Only a null address falls back to the invoice's buyer email; an empty string is sent as
        // it is.
        if (email == null) {
            email = invoiceBill.getString("buyeremail");
        }
        MsgResponse response = new MsgResponse();
        try {
            Map<String, Object> reqData = new HashMap<>();
            reqData.put("templateType", "ismc");
            reqData.put("email", email);
            reqData.put("data", getDataMapByInvoice(invoiceBill, mailLinkFormat));
            // The request has no top-level salertaxno, so doPost looks up config and token with a
            // null tax number, and the token cache key then ends in "null".
            response = doPost(EMAIL_URL, reqData, email);
        } catch (MsgException e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode("0005");
            response.setErrorMsg("邮件发送失败");
        }
        return response;
    }

    /**
     * Builds the template data for the remote email. It starts with all four file links, adjusts
     * them according to invoice kind and issue source, and finally prunes them to the configured
     * link format.
     */
    private static Map<String, Object> getDataMapByInvoice(DynamicObject invoiceBill, String mailLinkFormat) {
        InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfo(invoiceBill.getString("orderno"));
        Map<String, Object> data = new HashMap<>();
        data.put(INVOICE_URL, fileUrlInfo.getFileUrl());
        data.put(JPG_URL, fileUrlInfo.getSnapshotUrl());
        data.put(XML_URL, fileUrlInfo.getXmlUrl());
        data.put(PDF_URL, fileUrlInfo.getPdfUrl());

        for (String key : fields) {
            Object value = invoiceBill.get(key);
            if ("issuetime".equals(key) && value instanceof Date) {
                Date date = (Date) value;
                data.put(key, DateUtils.format(date));
            } else if ("issuesource".equalsIgnoreCase(key)) {
                // All-electric invoices send their main file as the OFD link and drop the generic
                // invoiceurl entry.
                if (InvoiceUtils.isAllEInvoice(invoiceBill.getString("invoicetype"))) {
                    data.put("filetype", "ofd");
                    data.put(OFD_URL, fileUrlInfo.getFileUrl());
                    data.remove(INVOICE_URL);
                    //来源乐企的沿用原样
                    if (InvoiceUtils.isFromLeqi(invoiceBill)){
                        data.put("filetype", "pdf");
                        data.put(OFD_URL, null);
                    }
                } else if (DeviceHelper.isOfdDevice(String.valueOf(value))) {
                    data.put("filetype", "ofd");
                    data.put(OFD_URL, fileUrlInfo.getFileUrl());
                } else {
                    data.put("filetype", "pdf");
                    data.put(PDF_URL, fileUrlInfo.getFileUrl());
                }
            } else {
                data.put(key, value);
            }
        }
        // Pruning happens after the loop, so links added or overwritten above are filtered as
        // well.
        removeUrlByMailLinkFormat(data, mailLinkFormat);
        return data;
    }

    /**
     * 当指定邮件格式时，移除未指定格式的链接
     * @param data
     * @param mailLinkFormat
     */
    private static void removeUrlByMailLinkFormat(Map<String, Object> data, String mailLinkFormat) {
        // With no configured format, which getMailLinkFormat returns for most invoices, every link
        // stays.
        if (mailLinkFormat == null || data == null){
            return;
        }
        // Each key is kept only if its name occurs as a substring of the format. For example,
        // "pdfurl,xmlurl" keeps pdfurl and xmlurl and removes ofdurl and jpgurl, and an empty
        // format removes all four. invoiceurl and filetype are never removed.
        if (!mailLinkFormat.contains(PDF_URL)) {
            data.remove(PDF_URL);
        }
        if (!mailLinkFormat.contains(OFD_URL)) {
            data.remove(OFD_URL);
        }
        if (!mailLinkFormat.contains(XML_URL)) {
            data.remove(XML_URL);
        }
        if (!mailLinkFormat.contains(JPG_URL)) {
            data.remove(JPG_URL);
        }
    }

    /**
     * Shared transport for the SMS and email APIs. It resolves the service config by seller tax
     * number, gets a token, encrypts the JSON-serialized map, posts it, and maps "errcode" and
     * "description" into a MsgResponse. The third argument is used only in log lines.
     */
    private static MsgResponse doPost(String url, Map<String, Object> data, String phone) throws Exception {
        AwsConfigDTO awsConfig = AwsFpyService.getAwsConfigByTaxNo(data.get("salertaxno"));
        String token = getToken(awsConfig, data);
        // A missing token stops the call with error code "0002", which the sender methods copy
        // into their responses.
        if (null == token) {
            LOGGER.info("sendMsg_获取token失败");
            throw new MsgException("0002", "获取token失败");
        }
        String reqUrl = getUrl(awsConfig.getUrl(), url) + token;
        String content = SerializationUtils.toJsonString(data);
        String encryptKey = awsConfig.getEncryptKey();
        if (LOGGER.isInfoEnabled()){
            LOGGER.info(String.format("sendMsg_request_%s, %s, %s", phone, url, content));
        }
        // The whole request map is encrypted with the config's key and posted as the body; the
        // plaintext is logged beforehand.
        String body = AES128.encryptOld(content, encryptKey);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendMsg_body:" + url + "  " + body);
        }
        String result;
        // Under unit tests no HTTP call is made and a success errcode is returned instead, so
        // callers see success.
        if (UnitTestHelper.isUnitTest()) {
            JSONObject json = new JSONObject();
            json.put("errcode", ErrorType.SUCCESS.getCode());
            result = json.toJSONString();
        } else {
            // Goes through the configured proxy, with 15000 passed for both timeouts.
            result = HttpUtil.doPostJson(reqUrl, awsConfig.getProxyUrl(), null, body, 15000, 15000);
        }
        if (LOGGER.isInfoEnabled()){
            LOGGER.info(String.format("sendMsg_result_%s, %s", phone, result));
        }
        JSONObject json = JSONObject.parseObject(result);
        MsgResponse response = new MsgResponse();
        response.setErrorCode(json.getString("errcode"));
        response.setErrorMsg(json.getString("description"));
        return response;
    }

    /**
     * Returns the cached token if it is not blank. Otherwise it requests a new one and caches it
     * for 300 under the per-tax-number key. On a failed or rejected request it returns the value
     * read from the cache.
     */
    private static String getToken(AwsConfigDTO awsConfig, Map<String, Object> data) {
        Object taxNo = data.get("salertaxno");
        String token = CacheHelper.get(CACHE_KEY + taxNo);
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        try {
            Long time = System.currentTimeMillis();
            String url = awsConfig.getUrl();
            LOGGER.info("获取AWS发票云token-"+ url);
            String clientId = awsConfig.getClientId();
            String clientSecret = awsConfig.getClientSecret();
            LOGGER.info(String.format("clientid:%s", clientId));
            // The signature is the lowercase MD5 hex of client id, client secret and the
            // millisecond timestamp concatenated. The same timestamp is sent in the request, so
            // the server can recompute the signature.
            String sign = MD5.md5Hex(clientId + clientSecret + time).toLowerCase();
            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("client_id", clientId);
            paraMap.put("sign", sign);
            paraMap.put("timestamp", String.valueOf(time));
            String reqBody = SerializationUtils.toJsonString(paraMap);
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json;charset=UTF-8");
            String result = HttpClientUtils.postjson(getUrl(url, TOKEN_URL), header, reqBody, 10000, 15000);
            LOGGER.info("获取AWS发票云token-" + "response" + result);
            JSONObject json = JSONObject.parseObject(result);
            if (json != null && ErrorType.SUCCESS.getCode().equals(json.getString("errcode"))) {
                token = json.getString("access_token");
                // Only a successful errcode is cached, so failed attempts are retried on the next
                // call.
                CacheHelper.put(CACHE_KEY + taxNo, token, 300);
            }
        } catch (Exception e) {
            LOGGER.error("获取AWS发票云token失败", e);
        }
        return token;
    }

    /**
     * Joins with exactly one slash provided the path has no leading slash. For example, "abc" and
     * "abc/" both give "abc/base/oauth/token" for the token path.
     */
    private static String getUrl(String baseUrl, String url) {
        if (baseUrl.endsWith("/")) {
            return baseUrl + url;
        }
        return baseUrl + "/" + url;
    }

    /**
     * Reads client credentials and the encryption key from the fpy config, then uses AwsFpyService
     * for the token, base URL and proxy. It posts the zip link and an invoice summary list, and
     * throws KDBizException on a blank or unsuccessful response.
     */
    public static void sendEmailZip(String email, String uploadZipFileUrl , ArrayList<DynamicObject> dynamicObjects) throws Exception {

        Map<String, String> awsConfigMap = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String clientId = ImcConfigUtil.getValue(awsConfigMap,"clientid","dim_imc_config_fpy_clientid");
        String clientSecret = ImcConfigUtil.getValue(awsConfigMap,"clientsecret","dim_imc_config_fpy_clientsecret");
        String encryptKey = ImcConfigUtil.getValue(awsConfigMap,"encryptkey","dim_imc_config_fpy_encryptkey");

        // Missing credentials are only logged; execution continues and asks for a token with the
        // blank values.
        if (StringUtils.isBlank(clientId) || StringUtils.isBlank(clientSecret)){
            LOGGER.info("获取aws许可数量未配置连接信息" + SerializationUtils.toJsonString(awsConfigMap));
        }
        AwsFpyService awsFpyService = AwsFpyService.newInstance();
        String accessToken = awsFpyService.getAccessToken(clientId, clientSecret);
        String baseUrl = awsFpyService.getBaseUrl();
        String proxy = awsFpyService.getProxy();

        String url = getUrl(baseUrl, SEND_INVOICE_DOWNLOAD_EMAIL) + accessToken;
        HashMap<String, String> headers = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("zipFileUrl", uploadZipFileUrl);
        jsonObject.put("email", email);

        JSONArray jsonArray = new JSONArray();
        // Each invoice contributes amounts, seller, buyer, number, code and issue date.
        // stripTrailingZeros turns 12.50 into 12.5, and the date is formatted as yyyy-MM-dd.
        for (DynamicObject invoiceDO : dynamicObjects) {
            JSONObject invoiceJson = new JSONObject();
            invoiceJson.put("invoiceamount", invoiceDO.getBigDecimal("invoiceamount").stripTrailingZeros());
            invoiceJson.put("totalamount", invoiceDO.getBigDecimal("totalamount").stripTrailingZeros());
            invoiceJson.put("salername", invoiceDO.getString("salername"));
            invoiceJson.put("salertaxno", invoiceDO.getString("salertaxno"));
            invoiceJson.put("invoiceno", invoiceDO.getString("invoiceno"));
            invoiceJson.put("invoicecode", invoiceDO.getString("invoicecode"));
            invoiceJson.put("buyername", invoiceDO.getString("buyername"));
            invoiceJson.put("issuetime", DateUtils.format(invoiceDO.getDate("issuetime"),"yyyy-MM-dd"));
            jsonArray.add(invoiceJson);
        }
        jsonObject.put("invoiceData",jsonArray);

        // The payload is encrypted with the configured key in the same way as doPost bodies.
        String reqBody = AES128.encryptOld(jsonObject.toJSONString(),encryptKey);
        String responseBody = HttpUtil.doPostJson(url, proxy, headers, reqBody);
        LOGGER.info("sendResult:" + responseBody);
        if (StringUtils.isBlank(responseBody)) {
            throw new KDBizException("发送邮件返回结果为空");
        }
        JSONObject result = JSONObject.parseObject(responseBody);
        // Compares the raw errcode value with the success code, so a response without errcode is
        // treated as an error and its description becomes the exception message.
        if (!ErrorType.SUCCESS.getCode().equals(result.get("errcode"))) {
            throw new KDBizException(result.getString("description"));
        }
    }


    /**
     * Escapes the five HTML-special characters. For example, a buyer name "A&B <Co>" becomes
     * "A&amp;B &lt;Co&gt;". Null stays null and prints as "null" when concatenated.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Builds the default-style HTML mail body from fields on the invoice record itself, not from
     * InvoiceFileUrlInfo. Buyer name, invoice code and invoice number are HTML-escaped.
     */
    private static String makeHtmlTemp(DynamicObject invoiceDO) {

        String invoiceCodeDiv = "";
        // The invoice code row is added only when the code is not empty, since some invoices carry
        // no code.
        if (!StringUtils.isEmpty(invoiceDO.getString("invoicecode"))) {
            invoiceCodeDiv = "              <tr class=\"box-cont\">\n" +
                    "                        <td style=\"width:80px\">发票代码：</td>\n" +
                    "                        <td style=\"color:#212121\">" + escapeHtml(invoiceDO.getString("invoicecode")) + "</td>\n" +
                    "                    </tr>\n\n";

        }
        String urlDiv;
        // All-electric invoices get three download links, using pdffileurl for PDF, fileurl for
        // OFD and xmlfileurl for XML. Other invoices get one PDF link taken from fileurl.
        if (InvoiceUtils.isAllEInvoice(invoiceDO.getString("invoicetype"))) {
            urlDiv = "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>PDF版式下载：</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("pdffileurl") + " target=\"_blank\">" + invoiceDO.getString("pdffileurl") + "</a>\n" +
                    "                </div>\n" +
                    "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>OFD版式下载：</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("fileurl") + " target=\"_blank\">" + invoiceDO.getString("fileurl") + "</a>\n" +
                    "                </div>\n" +
                    "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>XML版式下载：</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("xmlfileurl") + " target=\"_blank\">" + invoiceDO.getString("xmlfileurl") + "</a>\n" +
                    "                </div>\n";
        } else {
            urlDiv = "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>PDF版式下载：</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("fileurl") + " target=\"_blank\">" + invoiceDO.getString("fileurl") + "</a>\n" +
                    "                </div>\n";
        }

        // The snapshot image link is always included ahead of the format links. The amount is
        // printed with trailing zeros removed as a plain string, so 100.00 shows as "100".
        return "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\" />\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/>\n" +
                "        <meta name=\"viewport\" content=\"maximum-scale=1.0,minimum-scale=1.0,user-scalable=0,width=device-width,initial-scale=1.0\"/>\n" +
                "        <style type=\"text/css\">\n" +
                "            *{margin: 0;padding: 0;}\n" +
                "            body { width: 100%;background: #f8f8f8;padding: 0;margin: 0; }\n" +
                "            p { margin: 0; padding: 0; }\n" +
                "            .container {width: 90%; min-width: 1200px;margin: 0 auto;background: #fff;}\n" +
                "            .header {background: #5582f3;font-size: 14px;color: #d9d9d9;padding: 13px 150px;box-sizing: border-box;}\n" +
                "            .header img {height: 24px;width: auto;vertical-align: middle;}\n" +
                "            .content {width: 100%;margin: 0 auto; padding: 0 150px;box-sizing: border-box;}\n" +
                "            .content .linkCont {width: 100%;position: relative;}\n" +
                "            .content .linkCont .link_txt {width: 600px;}\n" +
                "            .content .linkCont .imgIcon {width: 120px;height: auto;font-size: 12px;color: #999;position: absolute;right: 10px;top: 10px;}\n" +
                "            .content .linkCont .imgIcon img {width: 120px;height: 120px;}\n" +
                "            .nav {font-size: 16px;font-weight: 600;color: #212121;margin-top: 40px;margin-bottom: 12px;}\n" +
                "            .tips {font-size: 14px;font-weight: 400;color: #212121;margin-bottom: 4px;}\n" +
                "            .title {font-size: 18px;font-weight: 600;color: #212121;}\n" +
                "            .box {\n" +
                "            background: #f2f6ff;\n" +
                "            padding: 16px 24px;\n" +
                "            margin-top: 8px;\n" +
                "            margin-bottom: 40px;\n" +
                "            border-radius: 8px;\n" +
                "            -webkit-border-radius: 8px;\n" +
                "            position: relative;\n" +
                "            }\n" +
                "            .box .box_title {font-size: 14px;font-weight: bold;margin-bottom: 10px;}\n" +
                "            .box .box-cont {color: #666;margin-bottom: 10px;font-size: 16px;}\n" +
                "            .box .box_tips {font-size: 16px;line-height: 26px;color: #666;}\n" +
                "            .link {margin-top: 16px;}\n" +
                "            .link .link_title {font-size: 14px;font-weight: bold;}\n" +
                "            .link .link_name {cursor: pointer;color: #3598ff;font-size: 16px;}\n" +
                "            .link .link_name:hover {color: #86d9f0;}\n" +
                "            .box .box-txt {margin-left: 5px;color: #212121;}\n" +
                "            .second_title {color: #212121;font-weight: bold;}\n" +
                "        </style>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <div class='container'>\n" +
                "            <div class='header'>\n" +
                "                <img src=\"https://img.invoicecloud.example/static/gallery/img/digital/pic_logo.png\" alt=\"slogan\" />\n" +
                "                <span style=\"display: inline-block;margin: 0 10px; width:1px;height: 12px;background-color: #d9d9d9;\"></span>\n" +
                "                <span>用科技助力绿色财税新时代</span>\n" +
                "            </div>\n" +
                "            <div class='content'>\n" +
                "                <p class='nav'>尊敬的用户, 您好</p>\n" +
                "                <p class='tips'>您开具的发票版式文件已经生成，发票信息如下所示:</p>\n" +
                "                <table class=\"box\" style=\"width:100%;background: #f2f6ff;padding: 16px 24px;margin-top: 8px;margin-bottom: 40px;border-radius: 8px;-webkit-border-radius: 8px;position: relative;\">\n" +
                "                    <tr class=\"box-cont\">\n" +
                "                        <td style=\"width:80px\">发票抬头：</td>\n" +
                "                        <td style=\"color:#212121\">" + escapeHtml(invoiceDO.getString("buyername")) + "</td>\n" +
                "                    </tr>\n" + invoiceCodeDiv +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">发票号码：</td>\n" +
                "                    <td style=\"color:#212121\">" + escapeHtml(invoiceDO.getString("invoiceno")) + "</td>\n" +
                "                </tr>\n" +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">开票时间：</td>\n" +
                "                    <td style=\"color:#212121\">" + DateUtils.format(invoiceDO.getDate("issuetime"), "yyyy-MM-dd") + "</td>\n" +
                "                </tr>\n" +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">开票金额：</td>\n" +
                "                    <td style=\"color:#212121\">" + invoiceDO.getBigDecimal("totalamount").stripTrailingZeros().toPlainString() + "</td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "            <div class=\"linkCont\">\n" +
                "                <div class=\"link_txt\">\n" +
                "                    <p class=\"second_title\" style=\"margin-top:40px;margin-bottom: 8px;\">请点击下面的地址下载需要的格式，以便作为您维权凭证和报销凭证</p>\n" +
                "                    <span class=\"tips\">如点击无效，请复制链接地址到浏览器中打开</span>\n" +
                "                    <div class=\"link\">\n" +
                "                        <p class=\"link_title\" class='box-product-item'>发票图片下载：</p>\n" +
                "                        <a class=\"link_name\" href=" + invoiceDO.getString("snapshoturl") + " target=\"_blank\">" + invoiceDO.getString("snapshoturl") + "</a>\n" +
                "                    </div>\n" + urlDiv +

                "</div>\n" +
                "    <div class=\"imgIcon\" style=\"display: none;\">\n" +
                "    <img src= \"https://img.invoicecloud.example/static/gallery/img/digital/get_invoices.png\" alt=\"取票\">\n" +
                "    <p>微信扫一扫领取发票</p>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div class='box' style=\"margin-top:24px\">\n" +
                "<p class=\"box_title\">温馨提示</p>\n" +
                "<p class=\"box_tips\">OFD版式文件电子发票，需增值税电子发票OFD阅读器才能打开，点击下方链接下载阅读器：</p>\n" +
                "<a class=\"box_tips\" href=\"https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml\" target=\"_blank\">https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml</a>\n" +
                "</div>\n" +
                "</div>\n" +
                "<table\n" +
                "class=\"footer\"\n" +
                "style=\"background: #2a395d;padding-top: 32px;height: 170px;padding: 24px 150px;box-sizing: border-box;width: 100%;\">\n" +
                "<div style='${ofdDisplay!\"\"}'>\n" +
                "<tbody>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <a href=\"https://www.invoiceportal.example\"><img src= \"https://img-sit.invoicecloud.example/static/gallery/img/digital/banner.png\" alt=\"banner\"></a>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "</tbody>\n" +
                "</div>\n" +
                "</table>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
    }


}
