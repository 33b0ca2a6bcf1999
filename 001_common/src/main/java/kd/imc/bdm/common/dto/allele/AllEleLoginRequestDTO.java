/*
 * Login request to the all-electronic component. It adds the auth-check switch and the long link
 * name to the common request fields.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电登录请求
 */
public class AllEleLoginRequestDTO extends AllEleRequestDTO {

    /**
     * 是否校验授权
     */
    private boolean checkAuth;

    /**
     * 登录长链接名称, added to the login status URL as name
     */
    private String longLinkName;

    public boolean isCheckAuth() {
        return checkAuth;
    }

    public void setCheckAuth(boolean checkAuth) {
        this.checkAuth = checkAuth;
    }

    public String getLongLinkName() {
        return longLinkName;
    }

    public void setLongLinkName(String longLinkName) {
        this.longLinkName = longLinkName;
    }
}
