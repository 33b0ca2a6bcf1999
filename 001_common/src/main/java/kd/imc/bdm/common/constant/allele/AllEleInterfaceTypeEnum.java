package kd.imc.bdm.common.constant.allele;

/**
 * 数电组件接口
 * Each interface has its request path (sent as request_path and appended to the URL), a short
 * description (also the name of its mock reply elemock/<desc>.json) and the component version
 * segment that goes straight after the base URL.
 */
public enum AllEleInterfaceTypeEnum {

    LOGIN_CHECK("/login/check", "loginCheck", AllEleInterfaceTypeEnum.V1),
    GET_LOGIN_STATUS("/login/status", "loginStatus", AllEleInterfaceTypeEnum.V1),
    QUERY_CREDIT_QUOTA("/credit/quota/query", "queryCreditQuota", AllEleInterfaceTypeEnum.V1),
    OPEN_INVOICE("/invoice/issue", "openInvoice", AllEleInterfaceTypeEnum.V2),
    ASYNC_ISSUE_INVOICE_QUERY("/invoice/issue/query", "asyncIssueInvoiceQuery", AllEleInterfaceTypeEnum.V2),
    PAGE_QUERY_INVOICE_BODY("/invoice/page/query", "pageQueryInvoiceBody", AllEleInterfaceTypeEnum.V2),
    PAGE_QUERY_FULL_INVOICE_BODY("/invoice/page/query/full", "pageQueryFullInvoiceBody", AllEleInterfaceTypeEnum.V2),
    RED_CONFIRM_BILL_APPLY("/redconfirm/apply", "redConfirmBillApply", AllEleInterfaceTypeEnum.V2),
    RED_CONFIRM_BILL_QUERY("/redconfirm/query", "redConfirmBillQuery", AllEleInterfaceTypeEnum.V2),
    RED_CONFIRM_BILL_REVOKE("/redconfirm/revoke", "redConfirmBillRevoke", AllEleInterfaceTypeEnum.V2),
    RED_CONFIRM_BILL_UPDATE("/redconfirm/update", "redConfirmBillUpdate", AllEleInterfaceTypeEnum.V2),
    RED_CONFIRM_BILL_DETAIL_QUERY("/redconfirm/detail", "redConfirmBillDetailQuery", AllEleInterfaceTypeEnum.V2),
    ELE_PAPER_INVOICE_CANCEL("/paperinvoice/cancel", "elePaperInvoiceCancel", AllEleInterfaceTypeEnum.V2);

    private static final String V1 = "alle/v1";
    private static final String V2 = "alle/v2";

    private final String requestPath;
    private final String desc;
    private final String version;

    AllEleInterfaceTypeEnum(String requestPath, String desc, String version) {
        this.requestPath = requestPath;
        this.desc = desc;
        this.version = version;
    }

    public String getRequestPath() {
        return requestPath;
    }

    /**
     * 数电版本加接口路径, e.g. "alle/v1/login/check"; GET calls carry no body, so the path in the
     * URL is what tells the component the interface. An unknown path gives null.
     */
    public static String getVersionByRequestPath(String requestPath) {
        AllEleInterfaceTypeEnum type = getByRequestPath(requestPath);
        return type == null ? null : type.version + type.requestPath;
    }

    public static String getDescByRequestPath(String requestPath) {
        AllEleInterfaceTypeEnum type = getByRequestPath(requestPath);
        return type == null ? null : type.desc;
    }

    private static AllEleInterfaceTypeEnum getByRequestPath(String requestPath) {
        for (AllEleInterfaceTypeEnum type : values()) {
            if (type.requestPath.equals(requestPath)) {
                return type;
            }
        }
        return null;
    }
}
