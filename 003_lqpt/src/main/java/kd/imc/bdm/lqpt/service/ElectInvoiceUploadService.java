/*
 * Runs the electronic invoice upload flow against the platform. uploadInvoiceData first deducts
 * the invoice amount from the local credit through SxedService and sends only when that deduction
 * succeeds. uploadResult polls the processing result later, choosing ability and service ids from
 * the nested enum by special type. It then settles the credit and the invoice number from the
 * first result item's status. downloadXml does not call the platform; it only queues a row that
 * LqptScheduleService.execute processes later.
 */
package kd.imc.bdm.lqpt.service;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.lqpt.constant.LqptErrorCode;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadResultRequest;
import kd.imc.bdm.lqpt.model.request.collect.InvoiceXmlDownloadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResultResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResultResponseItem;

public class ElectInvoiceUploadService {


    /**
     * 电票文件上传
     */
    public LqptResponse uploadInvoiceData(ElectInvoiceUploadRequest request) {
        // A null request throws KDBizException instead of returning a failed response, so callers
        // must handle the exception.
        if (request == null) {
            throw new KDBizException(LqptErrorCode.PARAM_EMPTY);
        }
        // 1.本地发票授信额度校验是否可开
        SxedService sxedService = new SxedService();
        // Credit is checked and deducted before anything is sent. A false result returns SXED_LESS
        // with success false, and no request reaches the platform.
        boolean flag = sxedService.subtract(request.getNsrsbh(), request.getFphm(), request.getHjje());
        if (!flag) {
            return new LqptResponse(LqptErrorCode.SXED_LESS, false);
        }
        // 2.发送电票
        LqptService lqptService = new LqptService();
        // The single-argument send resolves the enterprise configuration from the request's
        // nsrsbh.
        return lqptService.send(request);
    }

    /**
     * 查询发票上传处理结果
     */
    public LqptResponse uploadResult(String nsrsbh, String sllsh, String specialType) {
        ElectInvoiceUploadResultRequest request = new ElectInvoiceUploadResultRequest();
        request.setNsrsbh(nsrsbh);
        request.setSllsh(sllsh);
        // A blank specialType or "00" leaves the request's own ability and service ids in place.
        setAbilityAndServiceId(request, specialType);
        LqptService lqptService = new LqptService();
        LqptResponse response = lqptService.send(request);
        // A failed send, null data or an empty result list all fall through to status "01", so the
        // caller treats the invoice as still processing and polls again.
        if (response.success()) {
            ElectInvoiceUploadResultResponse uploadResult = (ElectInvoiceUploadResultResponse) response.getData();
            if (uploadResult != null) {
                List<ElectInvoiceUploadResultResponseItem> list = uploadResult.getResultList();
                if (list != null && !list.isEmpty()) {
                    // Only the first result item is read, and any further items are ignored.
                    ElectInvoiceUploadResultResponseItem item = list.get(0);
                    InvoiceNoService invoiceNoService = new InvoiceNoService();
                    SxedService sxedService = new SxedService();
                    // Statuses "00" and "03" mark the invoice number as used and confirm the
                    // deduction, and "02" rolls it back. Any other status leaves the credit as it
                    // is, so a later poll can still settle it.
                    if (isUploadSuccess(item.getStatus())) {
                        invoiceNoService.invoiceSuccess(nsrsbh, item.getFphm());
                        // 授信扣减，开具失败要回退
                        sxedService.updateSxed(nsrsbh, item.getFphm(), true);
                    } else if ("02".equals(item.getStatus())) {
                        sxedService.updateSxed(nsrsbh, item.getFphm(), false);
                    }
                    // Only "00" maps to LqptResponse.SUCCESS. Status "03" still confirms the
                    // credit, but it returns code "03" with the item's own message.
                    if ("00".equals(item.getStatus())) {
                        return new LqptResponse(LqptResponse.SUCCESS, "成功");
                    }
                    return new LqptResponse(item.getStatus(), item.getMessage());
                }
            }
        }
        return new LqptResponse("01", "发票上传处理中");

    }

    /**
     * Overrides the ability and service ids only for a known, non-default special type. An unknown
     * code such as "E02" leaves the request unchanged.
     */
    private void setAbilityAndServiceId(ElectInvoiceUploadResultRequest request, String specialType) {
        if (StringUtils.isBlank(specialType) || "00".equals(specialType)) {
            return;
        }
        ElectInvoiceUploadResultRequestEnum electInvoiceUploadResultRequestEnum = ElectInvoiceUploadResultRequestEnum.getEnumBySpecialType(specialType);
        if (electInvoiceUploadResultRequestEnum == null){
            return;
        }
        request.setAbilityId(electInvoiceUploadResultRequestEnum.getAbilityId());
        request.setServiceId(electInvoiceUploadResultRequestEnum.getServiceId());
    }

    /**
     * Maps each special type code to the ability id and service id used for the result query.
     * Every entry uses INTERFACE_CXQDFPSCJG except ALL_ELE_OIL, which carries its own literal
     * service id.
     */
    public enum ElectInvoiceUploadResultRequestEnum {
        BUILD("E03", LqptInterfaceConstant.ABILITY_KAIPIAO_BUILD, LqptInterfaceConstant.INTERFACE_CXQDFPSCJG),
        ESTATE_LEASE("E06", LqptInterfaceConstant.ABILITY_KAIPIAO_ESTATE_LEASE, LqptInterfaceConstant.INTERFACE_CXQDFPSCJG),
        ESTATE_SALE("E05", LqptInterfaceConstant.ABILITY_KAIPIAO_ESTATE_SALE, LqptInterfaceConstant.INTERFACE_CXQDFPSCJG),
        FREIGHT("E04", LqptInterfaceConstant.ABILITY_KAIPIAO_FREIGHT, LqptInterfaceConstant.INTERFACE_CXQDFPSCJG),
        ALL_ELE_OIL("E01", LqptInterfaceConstant.ABILITY_KAIPIAO_OIL, "CXQDFPSCJG_CPY"),
        ALL_ELE_TOBACCO("E18", LqptInterfaceConstant.ABILITY_KAIPIAO_TOBACCO, LqptInterfaceConstant.INTERFACE_CXQDFPSCJG);

        private String specialType;
        private String abilityId;
        private String serviceId;

        //构造函数，枚举类型只能为私有
        private ElectInvoiceUploadResultRequestEnum(String specialType, String abilityId, String serviceId) {
            this.specialType = specialType;
            this.abilityId = abilityId;
            this.serviceId = serviceId;
        }

        public String getSpecialType() {
            return specialType;
        }

        public String getAbilityId() {
            return abilityId;
        }

        public String getServiceId() {
            return serviceId;
        }

        /**
         * Scans values() in declaration order with a case-sensitive match. A null specialType
         * returns null because equals(null) is false.
         */
        public static ElectInvoiceUploadResultRequestEnum getEnumBySpecialType(String specialType) {
            for (ElectInvoiceUploadResultRequestEnum c : values()) {
                if (c.getSpecialType().equals(specialType)) {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * 上传成功
     */
    private boolean isUploadSuccess(String status) {
        // Status "03" counts as success for the invoice number and the credit, even though
        // uploadResult reports it under its own code.
        return "00".equals(status) || "03".equals(status);
    }


    /**
     * Returns as soon as the task row is saved; the XML is fetched only when the scheduled execute
     * run picks the row up.
     */
    public void downloadXml(InvoiceXmlDownloadRequest request) {
        // 生成乐企定时任务
        LqptScheduleService lqptScheduleService = new LqptScheduleService();
        lqptScheduleService.addSchedule(request);
    }
}
