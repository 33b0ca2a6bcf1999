/*
 * Resolves invoicing organisations (bdm_org) by id, number, tax number or the current request's
 * org, and from each org's linked enterprise base info ("epinfo") builds SaleInfo seller data plus
 * its invoice-setting address, bank and drawer records. Org lookups by id and number go through
 * one private loader that throws KDBizException instead of returning null. Building a SaleInfo
 * also requires an authorised issue-invoice permission row for the base info. Qualification checks
 * go from base info to its bdm_enterprise_info record and compare the "tobaccomark" field with
 * enum codes. The static code sets are filled once when the class loads and are only read
 * afterwards.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.EnterpriseQualificationEnum;
import kd.imc.bdm.common.constant.PermissionEnum;
import kd.imc.bdm.common.dto.SaleAddrAndPayeeDTO;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.model.SaleInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取开票组织信息
 */
public class TaxUtils {

    private static final Log logger = LogFactory.getLog(TaxUtils.class);
    /**
     * Holds the tobacco producer and wholesaler codes; only isTobaccoMark reads it, while
     * isTobaccoEnterprise(DynamicObject) compares the same two codes directly and adds a date
     * check.
     */
    private static final Set<String> tobaccoMarkSet = Sets.newHashSet(EnterpriseQualificationEnum.TOBACCO_PRODUCE.getCode(), EnterpriseQualificationEnum.TOBACCO_WHOLESALE.getCode());
    /**
     * 石油的四种企业类型
     */
    private static final Set<String> OIL_TYPES = Sets.newHashSet(
            EnterpriseQualificationEnum.OIL_WHOLESALE.getCode(),
            EnterpriseQualificationEnum.OIL_STORAGE.getCode(),
            EnterpriseQualificationEnum.CRUDE_OIL_STORAGE.getCode(),
            EnterpriseQualificationEnum.CRUDE_OIL_SALE.getCode());

    /**
     * Returns the full bdm_org record for the primary key and never returns null, because the
     * shared loader throws when no row matches.
     */
    public static DynamicObject getOrgDynamicObject(Long orgId) {
        QFilter qFilter = new QFilter("id", QCP.equals, orgId);
        return getOrgDynamicObject(qFilter);
    }

    public static DynamicObject getOrgDynamicObjectByOrgNumber(String orgNumber) {
        QFilter qFilter = new QFilter("number", QCP.equals, orgNumber);
        return getOrgDynamicObject(qFilter);
    }

    /**
     * Only the org flagged enterprisemainorg "1" for this tax number qualifies; a miss raises its
     * own "tax number not linked" message, not the loader's message.
     */
    public static DynamicObject getOrgDynamicObjectByTaxNo(String taxNo) {

        QFilter filter = new QFilter("epinfo.number", QCP.equals, taxNo);
        filter.and("enterprisemainorg", QCP.equals, "1");
        DynamicObject orgDynamicObject = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), filter.toArray());
        if (orgDynamicObject == null){
            throw new KDBizException("税号未关联组织");
        }

        return orgDynamicObject;
    }

    /**
     * Loads every bdm_org property listed by PropertieUtil, so callers can read any org field,
     * including the epinfo reference.
     */
    private static DynamicObject getOrgDynamicObject(QFilter qFilter){
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), qFilter.toArray());
        if (obj == null) {
            throw new KDBizException("当前组织还未引入发票云，请先到“发票云-基础资料-企业管理”引入组织，或切换业务单元");
        }
        return obj;
    }


    public static DynamicObject getEpInfoByOrg(Long orgId) {
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        return getEpInfoByOrg(orgObj);
    }

    /**
     * Works in two steps: it queries only the id of the bdm_enterprise_info row whose epinfo
     * points at the base info, then loads that full record by id. It returns null when the org has
     * no base info or no matching info row; orgObj itself must not be null.
     */
    public static DynamicObject getEpInfoByOrg(DynamicObject orgObj) {
        DynamicObject epBaseInfo = orgObj.getDynamicObject("epinfo");
        if (epBaseInfo != null) {
            DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_info", "id", new QFilter("epinfo", QCP.equals, epBaseInfo.getPkValue()).toArray());
            if (epInfo != null) {
                return BusinessDataServiceHelper.loadSingle(epInfo.getPkValue(), "bdm_enterprise_info");
            }
        }
        return null;
    }

    /**
     * 根据组织id获取开票相关信息
     */
    public static SaleInfo getSaleInfoByOrg(Long orgId) {
        // The org lookup runs outside the try, so its error passes through untouched. Inside,
        // business errors are rethrown with the same message, and any other exception, such as a
        // non-numeric devlist_tag entry, is logged and replaced by the "complete the enterprise
        // information" message.
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        try {
            return getSaleInfoByOrgDynamicObject(orgObj);
        } catch (KDBizException e) {
            throw new KDBizException(e.getMessage());
        } catch (Exception e) {
            logger.error("获取企业信息失败", e);
            throw new KDBizException("当前组织还未完善企业名称、税号等信息，请先到“发票云-基础资料-企业管理”完善资料，或切换业务单元");
        }
    }

    /**
     * 获取当前组织绑定企业的税号
     */
    public static String getCurrentOrgTaxNo(){
        // The org id comes from the current request, so this only works inside a request context,
        // and the org must exist in bdm_org.
        Object orgId = RequestContext.get().getOrgId();
        DynamicObject orgObj = getOrgDynamicObject(new QFilter("id", QCP.equals, orgId));
        // A missing org or base-info link is reported here; the tax number is read straight from
        // the base info.
        DynamicObject epinfo = orgObj.getDynamicObject("epinfo");
        if (epinfo == null) {
            throw new KDBizException("未找到用户绑定的企业税号，请确认组织已绑定企业！");
        }
        return epinfo.getString("number");
    }

    /**
     * Uses the current request's org.
     */
    public static SaleInfo getSaleInfoByOrg() {
        return getSaleInfoByOrg(Long.valueOf(RequestContext.get().getOrgId()));
    }

    public static SaleInfo getSaleInfoByOrgDynamicObject(DynamicObject orgDynamicObject) {
        // The base info link is mandatory here; without it no seller data can be built.
        DynamicObject epBaseInfo = orgDynamicObject.getDynamicObject("epinfo");
        if (epBaseInfo == null) {
            throw new KDBizException("当前组织还未完善企业名称、税号等信息，请先到“发票云-基础资料-企业管理”完善资料，或切换业务单元");
        }
        return warpSaleInfoData(orgDynamicObject, epBaseInfo);
    }

    /**
     * Tax number and name come from the base info. Default device and terminal are set only when
     * EquipmentHelper.isEnable accepts the tax number and device; otherwise both stay unset. The
     * permission check needs a bdm_invoice_permission row for this base info with authstate "1"
     * and the issue-invoice service group. It runs after the fields are filled, so a failed check
     * throws away the partly built SaleInfo.
     */
    private static SaleInfo warpSaleInfoData(DynamicObject orgDynamicObject, DynamicObject epBaseInfo){
        SaleInfo saleInfo = new SaleInfo();
        String taxNo = epBaseInfo.getString("number");
        saleInfo.setSaleTaxNo(taxNo);
        saleInfo.setSaleName(epBaseInfo.getString("name"));
        String defaultDev = orgDynamicObject.getString("defaultdev");
        if (EquipmentHelper.isEnable(taxNo, defaultDev)) {
            saleInfo.setDefaultDev(defaultDev);
            saleInfo.setDefaultTerminal(orgDynamicObject.getString("defaultterminal"));
        }
        saleInfo.setOrgId(orgDynamicObject.getLong("id"));
        QFilter qFilter = new QFilter("epinfo", QCP.equals, epBaseInfo.getPkValue()).
                and("authstate", QCP.equals, "1").
                and("servergroup", QCP.equals, PermissionEnum.ISSUE_INVOICE_SERVICE.getPermissionNo());
        boolean exists = QueryServiceHelper.exists("bdm_invoice_permission", qFilter.toArray());
        if (!exists) {
            throw new KDBizException(String.format("当前税号：[%s]未进行许可授权，请先到“发票云-许可授权”进行授权",taxNo));
        }

        // devlist_tag holds comma-separated device ids, and blank pieces are dropped: "101,,202"
        // gives [101, 202]. An empty tag leaves the device list unset.
        String devListTag = orgDynamicObject.getString("devlist_tag");
        if (!StringUtils.isEmpty(devListTag)) {
            String[] split = devListTag.split(",");
            List<Long> bindDevList = Stream.of(split).filter(kd.bos.dataentity.utils.StringUtils::isNotBlank).map(Long::valueOf).collect(Collectors.toList());
            saleInfo.setDevNoList(bindDevList);
        }

        return saleInfo;
    }

    /**
     * 根据纳税人识别号获取销方信息（取主组织）
     * @param taxNo 纳税人识别号
     * @return 销方信息（销方名称、销方税号、默认设备、默认终端、绑定组织、地址电话及银行账号）
     */
    public static SaleInfo getSaleInfoByTaxNo(String taxNo){
        // Loads only the ORG_FIELDS columns rather than every property; the epinfo name and number
        // arrive through the reference.
        QFilter[] filter = new QFilter("epinfo.number", QCP.equals, taxNo).and("enterprisemainorg", QCP.equals, "1").toArray();
        DynamicObject orgDO = BusinessDataServiceHelper.loadSingle("bdm_org", String.join(",", ORG_FIELDS), filter);
        if(orgDO == null) {
            throw new KDBizException(String.format("税号%s不存在",taxNo));
        }
        SaleInfo saleInfo = warpSaleInfoData(orgDO, orgDO.getDynamicObject("epinfo"));
        // 补充设置地址电话与银行账户即可
        DynamicObject saleAddrBankByOrg = getSaleAddrBankByOrg(saleInfo);
        // With no checked invoice setting, the address and bank fields stay unset.
        if (saleAddrBankByOrg != null) {
            saleInfo.setSaleAddrAndPhone(saleAddrBankByOrg.getString("invoiceaddr"));
            saleInfo.setSaleBankAndBankAcc(saleAddrBankByOrg.getString("openuserbank"));
        }
        return saleInfo;
    }

    public static DynamicObject getSaleAddrBankByOrg(SaleInfo saleInfo) {
        // Matches sim_invoice_setting rows marked ischeck "1" for the seller's tax number and
        // loads only the id, address and bank fields.
        QFilter qFilter = new QFilter("ischeck", QCP.equals, "1");
        qFilter.and("taxno", QCP.equals,saleInfo.getSaleTaxNo());
        return BusinessDataServiceHelper.loadSingle("sim_invoice_setting", String.join(",", ID, "invoiceaddr", "openuserbank"), qFilter.toArray());
    }
    private static final String ID = "id";

    /**
     * Field list for getSaleInfoByTaxNo. It must cover everything warpSaleInfoData reads (id,
     * defaultdev, defaultterminal, devlist_tag, epinfo name and number), or those values come back
     * empty.
     */
    private static final String[] ORG_FIELDS = {ID, "defaultdev", "devlist_tag", "defaultterminal", "epinfo.name", "epinfo.number"};

    public static DynamicObject[] getSaleAddrBankArrByOrg(SaleInfo saleInfo) {
        // Unlike getSaleAddrBankByOrg, this returns every setting row for the tax number whatever
        // its ischeck value, and also loads filter_tag and ischeck so the caller can tell the rows
        // apart.
        QFilter qFilter = new QFilter("taxno", QCP.equals,saleInfo.getSaleTaxNo());
        return BusinessDataServiceHelper.load("sim_invoice_setting", String.join(",", ID, "invoiceaddr", "openuserbank","filter_tag","ischeck"), qFilter.toArray());
    }

    public static DynamicObject getPayeeByOrg(SaleInfo saleInfo) {
        // Looks up the drawer setting for the current user and the seller's tax number; only payee
        // and reviewer are loaded, and the result is null when no row exists.
        QFilter qFilter = new QFilter("drawerid", QCP.equals, RequestContext.get().getUserId());
        qFilter.and("taxno", QCP.equals,saleInfo.getSaleTaxNo());
        return BusinessDataServiceHelper.loadSingle("sim_drawer_setting", "payee,reviewer", qFilter.toArray());
    }

    public static DynamicObject getEnterpriseDynamicObjectByOrg(Long orgId) {
        // Returns the base info reference itself, not the bdm_enterprise_info record that
        // getEpInfoByOrg loads.
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        DynamicObject epInfo = orgObj.getDynamicObject("epinfo");
        if (epInfo == null) {
            throw new KDBizException("当前组织还未完善企业名称、税号等信息，请先到“发票云-基础资料-企业管理”完善资料，或切换业务单元");
        }
        return epInfo;
    }

    /**
     * 获取销方默认的地址电话和银行信息
     */
    public static SaleAddrAndPayeeDTO getDefaultAddrAndPayee(SaleInfo saleInfo) {

        // A null saleInfo falls back to the current org's seller data, which may throw.
        if(saleInfo == null) {
            saleInfo = getSaleInfoByOrg();
        }
        DynamicObject invoiceSettingObj = getSaleAddrBankByOrg(saleInfo);
        // Missing settings give empty strings rather than nulls; the DTO receives name, tax
        // number, bank, then address.
        String invoiceAddr = "";
        String openuserbank = "";
        if (invoiceSettingObj != null) {
            invoiceAddr =  invoiceSettingObj.getString("invoiceaddr");
            openuserbank = invoiceSettingObj.getString("openuserbank");
        }
        return new SaleAddrAndPayeeDTO(saleInfo.getSaleName(), saleInfo.getSaleTaxNo(),
                openuserbank,invoiceAddr);
    }

    /**
     * 检测当前企业是否烟草企业
     *
     * @return true:烟草企业 false:非烟草企业
     */
    public static boolean isTobaccoEnterprise(Long orgId) {
        // Unlike the shared org loader, a missing org yields false instead of an exception; the
        // check then goes on through the org's tax number.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), new QFilter("id", QCP.equals, orgId).toArray());
        if (obj == null) {
            return false;
        }
        return isTobaccoEnterprise(obj.getString("epinfo.number"));
    }

    /**
     * 检测当前企业是否石油企业
     *
     * @return true:石油企业 false:非石油企业
     */
    public static boolean isOilEnterprise(Long orgId) {
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), new QFilter("id", QCP.equals, orgId).toArray());
        if (obj == null) {
            return false;
        }
        return isOilEnterpriseByTaxNo(obj.getString("epinfo.number"));
    }

    /**
     * 检测当前企业是否有烟草资质
     *
     * @return true:有烟草资质 false:没有烟草资质
     */
    public static boolean isTobaccoEnterprise(DynamicObject epBaseInfo) {
        // A tobaccomark other than producer or wholesaler returns false without looking at the
        // validity dates.
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (epInfoDynamicObject != null) {
            String tobaccoMark = epInfoDynamicObject.getString("tobaccomark");
            //判断是否为卷烟生产、卷烟批发企业，并校验烟草资质是否在有效期内
            if (EnterpriseQualificationEnum.TOBACCO_PRODUCE.getCode().equals(tobaccoMark) || EnterpriseQualificationEnum.TOBACCO_WHOLESALE.getCode().equals(tobaccoMark)) {
                Date endDate = epInfoDynamicObject.getDate("tobaccoexpireendtime");
                Date startDate = epInfoDynamicObject.getDate("tobaccoexpirestarttime");
                int compareEndDate = DateUtils.compare(endDate, new Date());
                int compareStartDate = DateUtils.compare(startDate, new Date());
                // 结束时间 大于当前时间 说明没过期,  大于等于开始时间 说明已经开始生效过,
                return compareEndDate > 0 && compareStartDate <= 0;
            }
        }
        return false;
    }

    /**
     * Null-tolerant version of the two-step load in getEpInfoByOrg: a null base info or a missing
     * info row returns null.
     */
    private static DynamicObject getEpInfoDynamicObject(DynamicObject epBaseInfo) {
        if (epBaseInfo == null) {
            return null;
        }
        DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_info", "id", new QFilter("epinfo", QCP.equals, epBaseInfo.getPkValue()).toArray());
        if (epInfo == null) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(epInfo.getPkValue(), "bdm_enterprise_info");
    }

    /**
     * 检测企业是否有烟草资质
     *
     * @return true:有烟草资质 false:没有烟草资质
     */
    public static boolean isTobaccoEnterprise(String taxNo) {
        // Base info is found by tax number; when none exists, the null passed on makes the result
        // false.
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", QCP.equals, taxNo).toArray());
        return isTobaccoEnterprise(epBaseInfo);
    }

    /**
     * 判断是否是烟草商品
     *
     * @param taxGoodsCode 商品税收分类编码
     */
    public static boolean isTobaccoGoods(String taxGoodsCode) {
        // Matches by prefix of the tax classification code; taxGoodsCode must not be null.
        return taxGoodsCode.startsWith("10304020");
    }

    /**
     * 校验烟草企业是否卷烟制造和卷烟批发
     *
     * @return true：是烟草企业，false:不是烟草企业
     */
    public static boolean isTobaccoMark(String tobaccoMark) {
        // Checks the code alone, with no validity-date check.
        return tobaccoMarkSet.contains(tobaccoMark);
    }

    /**
     * 校验是否购进方
     */
    public static boolean isPurchaseEnterpriseByTaxNo(String taxNo) {

        // The qualification type is read from the tobaccomark field whatever the kind; a tax
        // number without base info or info row returns false.
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", QCP.equals, taxNo).toArray());
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (epInfoDynamicObject != null) {
            return isPurchaseEnterprise(epInfoDynamicObject.getString("tobaccomark"));
        }
        return false;
    }

    /**
     * 校验是否石油企业
     */
    public static boolean isOilEnterpriseByTaxNo(String taxNo) {

        // Same lookup chain as isPurchaseEnterpriseByTaxNo, tested against the oil code set
        // instead.
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", QCP.equals, taxNo).toArray());
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (null != epInfoDynamicObject) {
            return isOilEnterprise(epInfoDynamicObject.getString("tobaccomark"));
        }
        return false;
    }

    /**
     * 校验是否购进方
     */
    public static boolean isPurchaseEnterprise(String tobaccoMark) {
        return EnterpriseQualificationEnum.PURCHASE.getCode().equals(tobaccoMark);
    }

    /**
     * 判断石油企业类型
     *
     * @return true:是 false:否
     */
    public static boolean isOilEnterprise(String tobaccoMark) {
        // True only for the four oil codes in OIL_TYPES; null gives false.
        return OIL_TYPES.contains(tobaccoMark);
    }

    /**
     * 判断是否为收购票
     *
     * @return true:是 false:否
     */
    public static boolean isPurchaseInvoice(String specialType) {
        // Exact string comparison, so null returns false.
        return "02".equals(specialType);
    }

    /**
     * 根据税号和组织名称查询唯一的组织
     */
    public static DynamicObject queryOrgByTaxNo(String taxNo, String name) {
        // Matches on both tax number and org name and reads plain rows holding id and number. More
        // than one match raises "not unique" before the empty check raises "does not exist".
        QFilter filter = new QFilter("epinfo.number", QCP.equals, taxNo);
        filter.and("name", QCP.equals, name);
        DynamicObjectCollection orgs = QueryServiceHelper.query("bdm_org", String.join(",", ID, "number"), filter.toArray());
        if (orgs.size() > 1) {
            throw new KDBizException(String.format("税号：%s 对应组织不唯一", taxNo));
        }
        if (CollectionUtils.isEmpty(orgs)) {
            throw new KDBizException(String.format("税号：%s 组织不存在", taxNo));
        }
        return orgs.get(0);

    }

    public static boolean isEnterpriseAuth(Object epInfoId) {
        // True when at least one authorised permission row with servergroup "0" exists for the
        // base info; the whole array is loaded only to test its length.
        QFilter filter = new QFilter("authstate", "=", "1").and("servergroup", "=", "0");
        filter.and("epinfo", "=", epInfoId);
        DynamicObject[] objs = BusinessDataServiceHelper.load("bdm_invoice_permission", "epinfo", filter.toArray());
        return objs.length > 0;
    }

}
