/*
 * Computes the recalculated tax under a "reduced" simplified-levy policy by reading the original
 * and reduced percentages out of the policy text, e.g. REDUCED_TAXRATE_POLICYCONSTANT yields 5%
 * and 1.5%. Other helpers classify policy, levy-style and tax-code values by whether they contain
 * the simplified-levy markers. getOriTaxRate reads a tax class code's own rate, and it throws when
 * the code is unknown.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;

public class ReducedHelper {
    /**
     * REDUCED_PRIVILEGE_TYPE is a prefix of REDUCED_PRIVILEGE_TYPE_SPECIAL, so any text that
     * passes isSpecialCalc also contains the general marker.
     */
    public static String REDUCED_PRIVILEGE_TYPE = "简易征收";
    public static String REDUCED_PRIVILEGE_TYPE_SPECIAL = "简易征收减按";
    public static final Log LOGGER = LogFactory.getLog(ReducedHelper.class);
    //简易征收，按照1.5%计征
    public static final String REDUCED_TAXRATE = "0.015";
    public static final String REDUCED_TAXRATE_POLICYCONSTANT = "按5%简易征收减按1.5%计征";

    /**
     * 不含税的计算：
     * 含税金额=不含税金额+重新计税的税额
     * 重新计税的税额= 含税金额 /（1+原税率）X 现税率
     * 即：重新计税的税额= 不含税金额 X 现税率 / (1-现税率+原税率)
     */
    public static BigDecimal calcTaxWithoutTax(Object policyConstants, BigDecimal amount) {
        // The text must split into exactly three parts on "%". For "按5%简易征收减按1.5%计征", splitting on
        // "按" gives "", "5%简易征收减" and "1.5%计征", so old is "5" and used is "1.5". A differently
        // shaped text can still fail here with an index or number-format exception.
        String policyStr = String.valueOf(policyConstants);
        if (policyStr.split("%").length != 3) {
            throw new KDBizException("减按计征的优惠政策内容有误");
        }
        String[] parts = policyStr.split("按");
        String[] first = parts[1].split("%");
        String old = first[0];
        String[] last = parts[2].split("%");
        String used = last[0];

        // Dividing by 100 always terminates, so the unscaled BigDecimal divide cannot throw.
        BigDecimal oriTaxRate = new BigDecimal(old).divide(new BigDecimal("100"));
        BigDecimal usedTaxRate = new BigDecimal(used).divide(new BigDecimal("100"));

        BigDecimal divisor =  BigDecimal.ONE.subtract(usedTaxRate).add(oriTaxRate);
        // Worked example: amount 100 with 5% and 1.5% gives divisor 1 − 0.015 + 0.05 = 1.035, and
        // 1.5 / 1.035 = 1.4492…, rounded HALF_UP to 1.45.
        return usedTaxRate.multiply(amount).divide(divisor, 2, RoundingMode.HALF_UP);
    }

    /**
     * 含税计算公式：
     * 不含税金额=含税金额 /（1+原税率）
     * 税额=不含税金额 X 原税率
     * 重新计算的税额：
     * 税额=不含税金额X 现税率
     * 不含税金额=含税金额/（1+原税率）
     * 重新计算的税额=含税金额 /（1+原税率）X 现税率
     */
    public static BigDecimal calcTaxWithTax(Object policyConstants, BigDecimal taxAmount) {
        // Parses the same way as calcTaxWithoutTax, but taxAmount is the amount including tax.
        String policyStr = String.valueOf(policyConstants);
        if (policyStr.split("%").length != 3) {
            throw new KDBizException("减按计征的优惠政策内容有误");
        }
        String[] parts = policyStr.split("按");
        String[] first = parts[1].split("%");
        String old = first[0];
        String[] last = parts[2].split("%");
        String used = last[0];

        BigDecimal oriTaxRate = new BigDecimal(old).divide(new BigDecimal("100"));
        BigDecimal usedTaxRate = new BigDecimal(used).divide(new BigDecimal("100"));

        BigDecimal divisor =  BigDecimal.ONE.add(oriTaxRate);
        // Worked example: 105 with 5% and 1.5% gives 0.015 × 105 = 1.575, divided by 1.05 = 1.50.
        return usedTaxRate.multiply(taxAmount).divide(divisor, 2, RoundingMode.HALF_UP);
    }

    /**
     * 获取减按计征后的税率（现税率）
     */
    public static BigDecimal getReducedTaxRate(Object policyConstants) {
        // Returns zero when the special marker is absent; otherwise the third "按" part is read, so
        // the policy constant yields 0.015.
        if (!String.valueOf(policyConstants).contains(REDUCED_PRIVILEGE_TYPE_SPECIAL)) {
            return BigDecimal.ZERO;
        }
        String policyStr = String.valueOf(policyConstants);
        String[] parts = policyStr.split("按");
        String[] last = parts[2].split("%");
        String used = last[0];
        return new BigDecimal(used).divide(new BigDecimal("100"));
    }

    public static boolean isReduced(Object taxationStyle) {
        // Only the String "1" counts; any other type or value gives false.
        return "1".equals(taxationStyle);
    }

    public static boolean isSpecialCalc(Object policyConstants) {
        return String.valueOf(policyConstants).contains(REDUCED_PRIVILEGE_TYPE_SPECIAL);
    }

    public static BigDecimal getOriTaxRate(String taxRateCode) {
        DynamicObject taxClassObj = TaxClassCodeCheckHelper.geTaxCode(taxRateCode);
        if (null != taxClassObj) {
           return taxClassObj.getBigDecimal("taxrate");
        } else {
            throw new KDBizException(String.format("税收分类编码：%s没有在er_taxclasscode单据中查询到，可能是没有维护，或则税收分类编码有误", taxRateCode));
        }
    }

    /**
     * A null argument becomes "null", which lacks the marker, so it returns true.
     */
    public static boolean isPrivilegeTypeNotReduced(Object privilegeType) {
        return !String.valueOf(privilegeType).contains(REDUCED_PRIVILEGE_TYPE);
    }

    public static boolean isTaxRateCodeisReduced(DynamicObject taxRateObj) {
        String zzstsglStr = taxRateObj.getString("vatspecialmanagement");
        // String.valueOf turns a null property into "null", so the result is false instead of an
        // exception.
        return String.valueOf(zzstsglStr).contains(REDUCED_PRIVILEGE_TYPE);
    }

}
