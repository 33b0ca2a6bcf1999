/*
 * Request body for service XZTHSXED under ability 202007, with three string fields that are read
 * and written directly.
 */
package kd.imc.bdm.lqpt.model.request.base;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.LqptRequest;

/**
 * 授信额度下载提回结果信息请求体
 *
 */
@LqAbilityAnnotation(ability = LqptInterfaceConstant.ABILITY_KAIPIAO, service = LqptInterfaceConstant.INTERFACE_XZTHSXED)
public class SxedDownLoadRequest extends LqptRequest {

    // 平台编号
    private String ptbh;

    // 申请类型
    private String sqlx;

    // 申请额度
    private String sqed;


    public String getPtbh() {
        return ptbh;
    }

    public void setPtbh(String ptbh) {
        this.ptbh = ptbh;
    }

    public String getSqlx() {
        return sqlx;
    }

    public void setSqlx(String sqlx) {
        this.sqlx = sqlx;
    }

    public String getSqed() {
        return sqed;
    }

    /**
     * Turns the amount into text with the pattern "#0.##": at most two decimals, trailing zeros
     * dropped, no grouping and half-even rounding, so 10.50 gives "10.5" and 0.125 gives "0.12";
     * the decimal separator follows the default locale.
     */
    public void setSqed(BigDecimal sqed) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        this.sqed = decimalFormat.format(sqed);
    }

    public void setSqed(String sqed) {
        this.sqed = sqed;
    }
}
