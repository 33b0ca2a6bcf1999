/*
 * Writes invoice data back to external contract services for callbacks whose business system code
 * BotpHelper.isFromXMY accepts. callBack reloads the invoice by its code and number. setBillInfo
 * then collects the invoice's originating bills into a BillInfos array, and the serialized invoice
 * is added as invoiceData. The payload goes to one of two remote updateContractInvoiceInfo
 * services, chosen by the invoice's systemsource. The reply's errorcode is compared with
 * ErrorType.SUCCESS's code to build a success or failure CallbackResponseVo. Exceptions become
 * failure responses carrying their message, while other throwables are logged and rethrown.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.constant.FiBotpReplayEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 项目云回写应收处理类
 **/
public class ProjectCloudCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {


    private static final Log LOGGER = LogFactory.getLog(ProjectCloudCallBackServiceImpl.class);

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        return BotpHelper.isFromXMY(businessSystemCode);
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        try {
            //项目云工程地产应收回写
            JSONObject param = new JSONObject();
            Object invoiceCode = invoice.get("invoicecode");
            Object invoiceNo = invoice.get("invoiceno");
            LOGGER.info("ProjectCloudCallBackServiceImpl:" + invoiceCode + invoiceNo);
            // The incoming invoice is replaced by a fresh lookup on its code and number, and only
            // the first match is used. A null or empty result throws, and the Exception handler
            // below turns that into a failure response with this message.
            DynamicObject[] invoices = InvoiceUtils.getInvoice(
                    invoice.get("invoicecode"),
                    invoice.get("invoiceno"));
            if (null == invoices || invoices.length <= 0) {
                throw new KDBizException("发票未找到");
            }
            invoice = invoices[0];
            // systemsource comes from the reloaded record. If it is null, the contains check below
            // throws, which is also returned as a failure response.
            String systemSource = invoice.getString("systemsource");
            // BillInfos is filled before invoiceData is added, so both go out in the same payload.
            setBillInfo(invoice, param);
            String invoiceStr = SerializationUtils.toJsonString(invoice);
            param.put("invoiceData", JSONObject.parseObject(invoiceStr));
            LOGGER.info("ProjectCloudCallBackResult:" + param.toJSONString());
            JSONObject responseJson;
            // Any source containing PMGT_BILL goes to the pmgt/pmct ContractService, and every
            // other source goes to repc/renpcon IRenpInvoiceService. Both receive the identical
            // param object.
            if (systemSource.contains("PMGT_BILL")) {
                responseJson = (JSONObject) DispatchServiceHelper.invokeBizService("pmgt", "pmct",
                        "ContractService", "updateContractInvoiceInfo", new Object[]{param});
            } else {
                responseJson = (JSONObject) DispatchServiceHelper.invokeBizService("repc", "renpcon",
                        "IRenpInvoiceService", "updateContractInvoiceInfo", new Object[]{param});
            }
            // Success needs errorcode to equal the String "0000". Any other value, a missing key
            // or a non-String code gives a failure carrying the reply's errormsg. A null reply
            // throws inside the try and is reported as a failure.
            if (ErrorType.SUCCESS.getCode().equals(responseJson.get("errorcode"))) {
                return CallbackResponseVo.valueOfSuccess(
                        ErrorType.SUCCESS.getName(),
                        FiBotpReplayEnum.Success.getStatus()
                );
            } else {
                return CallbackResponseVo.valueOfError(
                        String.valueOf(FiBotpReplayEnum.fail.getCode()), responseJson.getString("errormsg")
                );
            }
        } catch (Exception e) {
            LOGGER.error("callBackProjectCloudOrEstateCloudError:" + e.getMessage(), e);
            return CallbackResponseVo.valueOfError(
                    String.valueOf(FiBotpReplayEnum.fail.getCode()), e.getMessage()
            );
        } catch (Throwable t) {
            // Reached only for non-Exception throwables such as Errors. These are logged and
            // propagated instead of being converted into a response.
            LOGGER.error("回写应收业务处理失败:" + t.getMessage(), t);
            throw t;
        }
    }

    /**
     * The array is attached to param before it is filled, so an invoice with no originating bills
     * still sends an empty BillInfos. Each bill contributes only billno, systemsource and
     * contractno.
     */
    private void setBillInfo(DynamicObject invoice, JSONObject param) {
        JSONArray jsonArray = new JSONArray();
        param.put("BillInfos", jsonArray);
        DynamicObject[] oriBills = InvoiceUtils.queryInvoiceRelateOriBill(invoice, true);
        for (DynamicObject oriBill : oriBills) {
            JSONObject bill = new JSONObject();
            bill.put("billno", oriBill.getString("billno"));
            bill.put("systemsource", oriBill.getString("systemsource"));
            bill.put("contractno", oriBill.getString("contractno"));
            jsonArray.add(bill);
        }

    }
}
