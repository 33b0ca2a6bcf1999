/*
 * Mutable connection settings for the invoice cloud service: base URL, proxy URL, client id and
 * secret, and the body encryption key. Each value is null until set.
 */
package kd.imc.bdm.common.dto.aws;

/**
 * 发票云(aws)连接配置: base url, proxy, client id / secret and the AES key of request bodies.
 */
public class AwsConfigDTO {

    private String url;

    private String proxyUrl;

    private String clientId;

    private String clientSecret;

    /**
     * Key for encrypting request bodies; a caller must set it before any encrypted request.
     */
    private String encryptKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
