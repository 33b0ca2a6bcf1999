/*
 * Login reply from the all-electronic component: whether auth is needed, the login type, the
 * account type, the long link name and the login page URL.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电登录返回
 */
public class AllEleLoginResponseDTO {

    /**
     * 是否需要授权
     */
    private boolean needAuth;

    /**
     * 登录类型, see AllEleLonType
     */
    private String loginType;

    /**
     * 授信配置的账号类型, -1 when none
     */
    private int etaxAccountType = -1;

    private String longLinkName;

    private String loginWebUrl;

    /**
     * The getter uses the get prefix rather than is, although needAuth is a boolean.
     */
    public boolean getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getEtaxAccountType() {
        return etaxAccountType;
    }

    public void setEtaxAccountType(int etaxAccountType) {
        this.etaxAccountType = etaxAccountType;
    }

    public String getLongLinkName() {
        return longLinkName;
    }

    public void setLongLinkName(String longLinkName) {
        this.longLinkName = longLinkName;
    }

    public String getLoginWebUrl() {
        return loginWebUrl;
    }

    public void setLoginWebUrl(String loginWebUrl) {
        this.loginWebUrl = loginWebUrl;
    }
}
