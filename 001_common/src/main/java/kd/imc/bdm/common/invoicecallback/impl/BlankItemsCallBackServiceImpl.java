/*
 * Forwards an issued or failed invoice, with its bill relations, to a business-system service
 * named in that system's auto-BOTP configuration. support accepts a callback log only when its
 * system's configuration is marked auto-BOTP. callBack then loads the relation rows for the
 * invoice and computes a sign flag. creatParam attaches upstream bill ids through the BOTP
 * tracker, and invokeMethod dispatches the payload. Any Exception raised on the way becomes an
 * error response instead of propagating.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.imc.bdm.common.constant.FiBotpReplayEnum;
import kd.imc.bdm.common.dto.AutoBotpConfigVo;
import kd.imc.bdm.common.dto.BillRelationDTO;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.dto.Relations;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

public class BlankItemsCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {
    private static final Log LOGGER = LogFactory.getLog(BlankItemsCallBackServiceImpl.class);

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        // The log's business system code selects the configuration here, but invokeMethod reads it
        // again by the invoice's systemsource field, so both codes are expected to name the same
        // system.
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        AutoBotpConfigVo configVO = BotpHelper.getSystemConfigVo(businessSystemCode);
        return configVO.isAutoBotpSystem();
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        try {
            String invoiceInfo = invoice.getString("invoicecode") + invoice.getString("invoiceno");
            LOGGER.info(invoiceInfo + "startCallBack");
            //查询关系表
            DynamicObject[] relations = RelationHelper.getRelationByInvoice(invoice);

            // The sign starts at +1 and is negated once for each of two conditions: the relations
            // were borrowed from the original blue invoice, and the invoice status is "6". Two
            // negations cancel, so a red invoice resolved via its blue original and in status "6"
            // ends back at +1.
            boolean isOriBlueRelation = false;
            String invoiceStatus = invoice.getString("invoicestatus");
            boolean isCancel = "6".equals(invoiceStatus);
            BigDecimal reverse = BigDecimal.ONE;
            //查询不到关系时，兼容原蓝发票逻辑
            if (relations.length == 0 && RelationHelper.isRedInvoice(invoice)) {
                // Only a red invoice with no relation rows of its own falls back to the original
                // blue invoice's rows; a blue invoice with none goes straight to the exception
                // below.
                relations = RelationHelper.getOriBlueInvoiceRelation(invoice);
                isOriBlueRelation = true;
            }
            if (isOriBlueRelation) {
                reverse = reverse.negate();
            }
            if (isCancel) {
                reverse = reverse.negate();
            }
            // 查询不到关系时，异常结束
            if (relations.length == 0) {
                // Thrown inside the try, so the Exception handler catches it and returns it as a
                // failed response with this message.
                throw new KDBizException(String.format("发票代码：%s,发票号码：%s在关系表为查询到关系，无法完成回调",
                        invoice.getString("invoicecode"),
                        invoice.getString("invoiceno")));
            }

            // 统计关系数据
            boolean isReverse = BigDecimal.ONE.compareTo(reverse) != 0; //冲负校验
            // isReverse is true exactly when the sign ended at -1, for example a red invoice using
            // blue-invoice relations in a status other than "6"; countRelation receives it along
            // with the rows.
            Relations relation = RelationHelper.countRelation(relations, isReverse);
            JSONObject param = creatParam(invoice, relation);

            //发票失败回调时回传失败
            if (CallBackLogTypeEnum.invoiceError.getValue().equals(callbackLogVo.getCallbackType())) {
                // Only the invoiceError callback type reports FAIL; every other callback type
                // reports SUCCESS.
                param.put("errorcode", ErrorType.FAIL.getCode());
            } else {
                param.put("errorcode", ErrorType.SUCCESS.getCode());
            }
            //蓝票/红票
            param.put("issuetype", invoice.getString("issuetype"));
            param.put("invoicestatus", invoice.getString("invoicestatus"));
            LOGGER.info(String.format(invoiceInfo + "callBackParam:%s", param.toJSONString()));
            //调用方法进行回调
            JSONObject response = invokeMethod(invoice, param);

            // The request carries the key errorcode, but the reply is read under errorCode; any
            // other value there, including a missing key, yields a failed response carrying the
            // reply's errorMessage.
            if (ErrorType.SUCCESS.getCode().equals(response.get("errorCode"))) {
                return CallbackResponseVo.valueOfSuccess("成功", FiBotpReplayEnum.Success.getStatus());
            }
            return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), response.getString("errorMessage"));
        } catch (MsgException e) {
            LOGGER.error("BlankItemsCallBackServiceImplFail:" + e.getErrorMsg(), e);
            return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("BlankItemsCallBackServiceImplFail:" + e.getMessage(), e);
            return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), e.getMessage());
        } catch (Throwable t) {
            // Throwables that are not Exceptions, such as Errors, are only logged and then
            // rethrown.
            LOGGER.error("BlankItemsCallBackServiceImplFail:" + t.getMessage(), t);
            throw t;
        }
    }

    /**
     * 按业务系统配置调用回调服务
     */
    private JSONObject invokeMethod(DynamicObject invoice, JSONObject param) {
        // Cloud id, app id, service name and method name all come from the callBackConfig JSON of
        // the invoice's source system; the payload is the single argument, and the result is cast
        // to JSONObject.
        AutoBotpConfigVo configVO = BotpHelper.getSystemConfigVo(invoice.getString("systemsource"));
        JSONObject config = configVO.getCallBackConfig();
        return (JSONObject) DispatchServiceHelper.invokeBizService(config.getString("cloudid"),
                config.getString("appid"),
                config.getString("servicename"),
                config.getString("methodname"), new Object[]{param});
    }

    private JSONObject creatParam(DynamicObject invoice, Relations relation) {
        List<BillRelationDTO> relationDTOS = relation.getRelationDTOS();
        //借用BOTP接口查询上游单据
        List<BFRowLinkUpNode> bfRowLinkUpNodes = BFTrackerServiceHelper.loadLinkUpNodes("sim_original_bill", relation.gettBillPks().toArray(new Long[0]), null);
        for (BFRowLinkUpNode node : bfRowLinkUpNodes) {
            Map<BFRowId, BFRowLinkUpNode> sNodes = node.getSNodes();
            for (Map.Entry<BFRowId, BFRowLinkUpNode> entry : sNodes.entrySet()) {
                BFRowId rowId = node.getRowId();
                //下游单据id
                Long tgtBillId = rowId.getBillId();

                //上游单据id
                BFRowId key = entry.getKey();
                Long arBillPk = key.getBillId();
                // When a downstream bill has several upstream entries, each match overwrites
                // sBillId, so the last one iterated wins; bills with no matching DTO are skipped.
                BillRelationDTO currentRelation = getRelation(relationDTOS, tgtBillId);
                if (null != currentRelation) {
                    currentRelation.setsBillId(arBillPk);
                }
            }
        }
        String invoiceStr = SerializationUtils.toJsonString(invoice);

        JSONObject param = new JSONObject();
        // The JSON string round trip turns the DTO list into a plain JSON array, and the invoice
        // is serialized with the platform's entity serializer before being parsed.
        param.put("relation", JSONObject.parseArray(JSONObject.toJSONString(relationDTOS)));
        param.put("invoice", JSONObject.parseObject(invoiceStr));
        return param;
    }

    /**
     * Linear scan that returns the first DTO whose target bill id compares equal to tgtBillId, or
     * null when none matches.
     */
    private BillRelationDTO getRelation(List<BillRelationDTO> relationDTOS, Long tgtBillId) {
        for (BillRelationDTO relationDTO : relationDTOS) {
            if (tgtBillId.compareTo(relationDTO.gettBillId()) == 0) {
                return relationDTO;
            }
        }
        return null;
    }
}
