/*
 * Invoice-upload variant of LqptAbilityService: it picks the ability and interface codes by the
 * request's tdys value and fills a blank ptbh from the use-unit platform number before the body is
 * built.
 */
package kd.imc.bdm.lqpt.service.ability;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;

/**
 * 发票上传：特定要素发票走各自的能力、接口；平台编号为空时取使用单位平台编号
 */
public class ElectInvoiceUploadAbilityService extends LqptAbilityService {

    /**
     * Codes for tdys E01 and E03 to E06; any other value, null included, uses the annotation's
     * codes.
     */
    private static final Map<String, String[]> TDYS_SERVICE = new HashMap<>(8);

    static {
        TDYS_SERVICE.put("E01", new String[]{LqptInterfaceConstant.ABILITY_KAIPIAO_OIL, LqptInterfaceConstant.INTERFACE_QDFPSC_CPY});
        TDYS_SERVICE.put("E03", new String[]{LqptInterfaceConstant.ABILITY_KAIPIAO_BUILD, LqptInterfaceConstant.INTERFACE_QDFPSC_JZFW});
        TDYS_SERVICE.put("E04", new String[]{LqptInterfaceConstant.ABILITY_KAIPIAO_FREIGHT, LqptInterfaceConstant.INTERFACE_HWYSFPSC});
        TDYS_SERVICE.put("E05", new String[]{LqptInterfaceConstant.ABILITY_KAIPIAO_ESTATE_SALE, LqptInterfaceConstant.INTERFACE_BDCXS_QDFPSC});
        TDYS_SERVICE.put("E06", new String[]{LqptInterfaceConstant.ABILITY_KAIPIAO_ESTATE_LEASE, LqptInterfaceConstant.INTERFACE_BDCJYZL_QDFPSC});
    }

    @Override
    protected String[] abilityAndService(LqAbilityAnnotation annotation) {
        // Runs inside newInstance after request is set; a set abilityId or serviceId on the
        // request still wins afterwards.
        String[] ids = TDYS_SERVICE.get(((ElectInvoiceUploadRequest) request).getTdys());
        return ids != null ? ids : super.abilityAndService(annotation);
    }

    @Override
    protected String buildBody() {
        ElectInvoiceUploadRequest uploadRequest = (ElectInvoiceUploadRequest) request;
        // Filled before super.buildBody, so ptbh is in the body that is signed and sent, and the
        // caller's request keeps the value.
        if (StringUtils.isBlank(uploadRequest.getPtbh())) {
            uploadRequest.setPtbh(config.getSydwptbh());
        }
        return super.buildBody();
    }
}
