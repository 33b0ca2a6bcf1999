/*
 * Permission service groups as stored in servergroup; issuing invoices is group "0", read through
 * getPermissionNo.
 */
package kd.imc.bdm.common.constant;

/**
 * 许可授权服务组（bdm_invoice_permission 的 servergroup）
 */
public enum PermissionEnum {

    // 开票服务
    ISSUE_INVOICE_SERVICE("0");

    private final String permissionNo;

    PermissionEnum(String permissionNo) {
        this.permissionNo = permissionNo;
    }

    public String getPermissionNo() {
        return permissionNo;
    }
}
