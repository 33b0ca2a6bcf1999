/*
 * Maps the difference-taxation codes 01 and 02 to their display labels.
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 差额征税类型
 */
public enum DifferenceTaxTypeEnum {
    //差额开票, 税率显示***
    PART_DIFF("01", "差额征税-差额开票"),
    FULL_DIFF("02", "差额征税-全额开票");

    private final String value;
    private final String msg;

    DifferenceTaxTypeEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Exact, case-sensitive match on the code; equals is called on the constant's code, so null or
     * an unknown code simply returns null.
     */
    public static DifferenceTaxTypeEnum getDifferenceTaxTypeByValue(String value) {
        for (DifferenceTaxTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
