package kd.imc.bdm.common.constant;

/**
 * 企业资质类型，编码存于企业信息 bdm_enterprise_info 的 tobaccomark 字段
 */
public enum EnterpriseQualificationEnum {

    // 卷烟生产企业
    TOBACCO_PRODUCE("1"),
    // 卷烟批发企业
    TOBACCO_WHOLESALE("2"),
    // 成品油批发企业
    OIL_WHOLESALE("3"),
    // 成品油仓储企业
    OIL_STORAGE("4"),
    // 原油仓储企业
    CRUDE_OIL_STORAGE("5"),
    // 原油销售企业
    CRUDE_OIL_SALE("6"),
    // 购进方
    PURCHASE("7");

    private final String code;

    EnterpriseQualificationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
