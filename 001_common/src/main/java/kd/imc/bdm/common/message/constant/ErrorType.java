/*
 * Lists error codes used in responses and messages; each constant pairs a Chinese description
 * (name) with a string code. Callers match on getCode() by exact string equality, so leading zeros
 * matter: "0001" and "1" are different codes. The codes are loosely grouped by prefix, with 01xx
 * for tax-bureau socket calls, 015x for OFD files, 017x for signing, 05xx for collection and 1xxx
 * for FI bills. Some constants fall outside these groups, such as SUBMITED at "10010" and
 * FI_BILL_UN_ISSUE at "0580".
 */
package kd.imc.bdm.common.message.constant;

/**
 * 错误码定义
 */
public enum ErrorType {
    /**
     * "0000" is the value that ProjectCloudCallBackServiceImpl compares against a remote
     * errorcode. RpaErrorType.containError also treats "0000" as no error.
     */
    SUCCESS("成功", "0000"),
    /**
     * A five-digit code, so it cannot be confused with the four-digit "0010" of WAIT_TIMEOUT.
     */
    SUBMITED("已提交开票请求", "10010"),
    EMPTY_PARAM("参数为空", "0001"),
    WRONG_TELANTID("租户不存在", "0002"),
    WRONG_MSGTYPE("消息类型错误", "0003"),
    /**
     * WRONG_TELANTID and TELANT_NOT_EXISTS share the same description "租户不存在" but have different
     * codes. A lookup by name would not find a single constant.
     */
    DOUBLE_MSGID("消息id重复", "0004"),
    TELANT_NOT_EXISTS("租户不存在", "0005"),
    DECRYPT_FAIL("解密失败", "0006"),
    ENCRYPT_FAIL("加密失败", "0007"),
    NOT_EXISTS_HANDLER("消息处理类不存在", "0008"),
    WRONG_HANDLER("消息处理类错误", "0009"),
    WAIT_TIMEOUT("等待超时", "0010"),
    SIGN_ERROR("请求区块链签名失败", "0011"),
    QUERY_NO_DATA("未查询到数据", "0012"),
    FAIL("处理失败", "0999"),
    EXCEPTION("出现异常", "0888"),

    SOCKET_SEND_PARAM_ERROR("请求税局数据错误", "0101"),
    SOCKET_SSL_ERROR("SSL通讯错误", "0102"),
    SOCKET_MONEY_ERROR("负数金额超过可开金额", "0103"),
    SOCKET_PUBLIC_ERROR("税局异常", "0104"),
    SOCKET_AUTHENTICATION_ERROR("SSL认证失败", "0105"),
    SOCKET_ERROR("socket通讯异常", "0106"),
    SOCKET_RESP_ERROR("响应处理错误", "0107"),
    SOCKET_REQDATA_ERROR("参数reqData错误", "0108"),
    SOCKET_AGENT_SERVER_DATA_NOT_FOUND("未查询到安全代理的数据", "0109"),
    SOCKET_XML_TO_RESPONSE_ERROR("xml转response错误", "0110"),

    /**
     * OFD相关错误码
     */
    OFD_REQUEST_DATA_ERROR("OFD请求参数有误", "0151"),
    OFD_CREATE_FAIL("OFD文件创建失败", "0152"),
    OFD_GET_INPUTSTREAM_FAIL("获取OFD文件流失败", "0153"),
    OFD_INIT_FAIL("OFD服务初始化失败", "0154"),
    OFD_ADDRESS_NOT_FOUND("没有从数据库查询到ofd的地址", "0155"),
    OFD_PROVINCE_NOT_FOUND("没有找到企业对应的省份信息", "0156"),
    OFD_KPRQ_IS_NULL("开票日期为空", "0157"),
    OFD_SKM_IS_NULL("税控码为空", "0158"),
    OFD_UPLOAD_TO_SYSTEM_CLOUD_ERROR("ofd文件上传至系统云失败", "0159"),

    /**
     * OFD签章相关错误码
     */
    SEAL_REQUEST_BODY_ININT_FAIL("签章数据准备失败", "0171"),
    SEAL_PROCESS_FAIL("签章失败", "0172"),
    SEAL_ADDRESSES_NOT_FOUND("数据库中没有查询到签章或者下载地址", "0173"),
    SEAL_FILE_DOWNLOAD_FAIL("签章文件下载失败", "0174"),

    /**
     * Module
     */
    MODULE_IDENTITY_FAIL("组件identitytype不存在", "1020"),

    /**
     * Collect
     */
    COLLECT_0536("参数不能为空", "0536"),
    COLLECT_0537("该企业信息不存在", "0537"),
    COLLECT_0538("传输的发票数据为空", "0538"),
    COLLECT_0502("开票提交失败，加密参数异常", "0502"),
    INVOICE_NOT_RED_PART("区块链开票不能部分红冲", "0524"),
    INVOICE_SUBMITING("发票提交中，请耐心等候，或稍后查询发票状态", "0539"),
    INVOICE_FILE_NOT_FOUND("发票版式文件未生成", "0540"),
    QUERY_STOCK_FAIL("查询库存失败", "0541"),


    FI_PARAM_ERROR("参数错误", "1200"),
    FI_QUEYR_NO_BILL("未查询到开票申请单", "1201"),
    FI_QUERY_NUM_NOT_EQUALS("查询到的开票申请单数量和传入的开票申清单数量不匹配", "1202"),
    FI_BILL_ENTRY_PK_ERROR("开票申请单明细id有误", "1203"),
    FI_BILL_PK_WITHOUT_BILL("没有关联单据", "1204"),
    FI_BILL_PK_WITHOUT_BILL_ENTRY("没有关联单据明细", "1205"),
    FI_BILL_WITHOUT_BILL_ITEMS("单据没有明细", "1206"),
    FI_FAIL("操作失败", "1301"),
    FI_SERVER_ERROR("服务器异常", "1100"),
    FI_BILL_UN_ISSUE("单据未开票", "0580"),
    FI_BILL_NOT_CONTINUE("不能继续开票", "0579"),
    DATASOURCE_NOT_FOUNT("没有找到对应的数据源", "0300"),

    /**
     * The codes "3333" and "4656" stand alone rather than in a numbered group.
     */
    DATA_NOT_FOUND_IN_ISMC("该发票在税控系统云不存在", "3333"),
    NO_BILL_ID_ERROR("未传入单据id", "4656"),

    // RPA
    RPA_CONFIRM_STATUS_ERROR("红字发票确认单状态", "91401"),
    ;


    /**
     * Both fields are set only in the constructor, and the enum offers no setters, so each pair
     * stays fixed.
     */
    private String name;
    private String code;

    private ErrorType(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }


}
