/*
 * Maps an issue type to its issuetype code; only the red invoice, code "1", is declared here.
 */
package kd.imc.bdm.common.constant;

/**
 * 开票类型（issuetype）：蓝票 "0"，红票 "1"
 */
public enum IssueType {

    // 红票
    RED_INVOICE("1");

    private final String typeCode;

    IssueType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
