package kd.imc.bdm.common.dto.allele;

/**
 * 数电组件请求基类. Serialized with fastjson as the request body, so the keys are the bean
 * property names (request_path, account, operationType).
 */
public class AllEleRequestDTO {

    /**
     * 接口路径, see AllEleInterfaceTypeEnum
     */
    private String request_path;

    /**
     * 数电账号, the default account of the tax number when blank
     */
    private String account;

    /**
     * 操作类型, 1 when blank
     */
    private String operationType;

    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
