/*
 * Looks up a zero-rate flag and yields its display texts: flags 1 and 2 show *** in place of the
 * tax amount, while flag 3 leaves the line's own tax shown.
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 零税率标识: msg替代税率显示, taxAmount替代税额显示(为null时显示明细税额)
 */
public enum ZeroTaxRateFlagEnum {
    TAX_FREE("1", "免税", "***"),
    NO_TAX("2", "不征税", "***"),
    ZERO_RATE("3", "0%", null);

    private final String value;
    private final String msg;
    private final String taxAmount;

    ZeroTaxRateFlagEnum(String value, String msg, String taxAmount) {
        this.value = value;
        this.msg = msg;
        this.taxAmount = taxAmount;
    }

    public String getMsg() {
        return msg;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    /**
     * A null or unrecognised flag returns null instead of throwing.
     */
    public static ZeroTaxRateFlagEnum getZeroTaxRateFlagByValue(String value) {
        for (ZeroTaxRateFlagEnum flag : values()) {
            if (flag.value.equals(value)) {
                return flag;
            }
        }
        return null;
    }
}
