/*
 * Resolves a stored invoice-type value to its constant, e.g. 10xdp gives ORDINARY_INVOICE with
 * code 32.
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 全电发票种类, taxValue为二维码中的税局发票种类代码, 枚举名即模板中TITLE下的节点名
 */
public enum InvoiceTypeEnum {
    //电子发票（增值税专用发票）
    SPECIAL_INVOICE("08xdp", "31"),
    //电子发票（普通发票）
    ORDINARY_INVOICE("10xdp", "32");

    private final String value;
    private final String taxValue;

    InvoiceTypeEnum(String value, String taxValue) {
        this.value = value;
        this.taxValue = taxValue;
    }

    public String getTaxValue() {
        return taxValue;
    }

    /**
     * Null or an unknown value returns null, so a caller chaining getTaxValue onto the result
     * would throw NullPointerException.
     */
    public static InvoiceTypeEnum getInvoiceTypeByValue(String value) {
        for (InvoiceTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
