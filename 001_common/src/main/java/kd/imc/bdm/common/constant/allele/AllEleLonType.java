package kd.imc.bdm.common.constant.allele;

/**
 * 数电账号登录类型 (loginType of the component's login check)
 */
public class AllEleLonType {

    /**
     * 自动登录: the component logs the account in by itself, no login dialog is needed.
     */
    public static final String AUTO_LOGIN = "2";
}
