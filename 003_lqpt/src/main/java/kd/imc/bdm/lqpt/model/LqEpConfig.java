/*
 * Access settings for one taxpayer, read by LqptAbilityService.doBusiness: baseUrl, jrdwptbh and
 * lqSecret must be non-blank or the call throws CONFIG_EMPTY, the two platform numbers go into the
 * headers and the signed text, lqSecret is the HMAC key, and the proxy and timeouts go to the HTTP
 * post.
 */
package kd.imc.bdm.lqpt.model;

/**
 * 企业的乐企接入配置
 */
public class LqEpConfig {

    // 纳税人识别号
    private String nsrsbh;

    // 使用单位平台编号
    private String sydwptbh;

    // 接入单位平台编号
    private String jrdwptbh;

    // 接入单位密钥
    private String lqSecret;

    /**
     * Prefix of every call URL; doBusiness appends /ability/interface, so a trailing slash here
     * gives a double slash.
     */
    private String baseUrl;

    private String proxy;

    // 毫秒
    private int connectTimeout = 10000;

    /**
     * Milliseconds, like connectTimeout; both are passed unchanged to HttpUtil.doPostJson.
     */
    private int socketTimeout = 30000;

    // 上线测试标志
    private String sxcsbz;

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getSydwptbh() {
        return sydwptbh;
    }

    public void setSydwptbh(String sydwptbh) {
        this.sydwptbh = sydwptbh;
    }

    public String getJrdwptbh() {
        return jrdwptbh;
    }

    public void setJrdwptbh(String jrdwptbh) {
        this.jrdwptbh = jrdwptbh;
    }

    public String getLqSecret() {
        return lqSecret;
    }

    public void setLqSecret(String lqSecret) {
        this.lqSecret = lqSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Sent as the sxcsbz header only when it is not blank.
     */
    public String getSxcsbz() {
        return sxcsbz;
    }

    public void setSxcsbz(String sxcsbz) {
        this.sxcsbz = sxcsbz;
    }
}
