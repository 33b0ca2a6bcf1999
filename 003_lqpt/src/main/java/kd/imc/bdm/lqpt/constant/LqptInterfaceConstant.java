package kd.imc.bdm.lqpt.constant;

/**
 * Interface fields are implicitly public static final, so these strings are compile-time constants
 * and can be used as annotation attributes, as the request classes do with service.
 */
public interface LqptInterfaceConstant {

    /**
     * 所有服务类的能力编码
     */
    /*接口编号*/
    String ABILITY_KAIPIAO = "202007"; //开票
    /**
     * Ability codes are six-digit strings; the request classes' annotations and the upload result
     * query read them from here.
     */
    String ABILITY_KAIPIAO_ESTATE_LEASE = "202038"; //不动产租赁开票
    String ABILITY_KAIPIAO_FREIGHT = "202026"; //客运认证，货运认证
    String ABILITY_KAIPIAO_ESTATE_SALE = "202046"; //不动产销售开票
    String ABILITY_KAIPIAO_BUILD = "202044"; //增值税建筑服务开票
    String ABILITY_KAIPIAO_OIL = "202055"; //成品油发票
    /**
     * This holds the same code as ABILITY_KAIPIAO, so the two cannot be told apart by value, and a
     * map keyed on the code keeps only one of them.
     */
    String ABILITY_KAIPIAO_TOBACCO = "202007"; //卷烟发票
    String ABILITY_KAIPIAO_PURCHASE = "202019"; //收购发票
    String ABILITY_TUISHUI_GOUXUAN = "203064"; //退税勾选
    String ABILITY_DIKOU_GOUXUAN = "203065"; //抵扣勾选
    String ABILITY_GUIJI = "203067";//轨迹
    String ABILITY_RUZHANG = "203057";//入账
    String ABILITY_CHECK = "203059";//验证
    /**
     * The INTERFACE_ values are the service names put into LqAbilityAnnotation. The string
     * identifies the service, not the constant name, so renaming a constant is harmless but
     * editing a value is not.
     */
    String INTERFACE_CXQDFPSCJG = "CXQDFPSCJG";
    String INTERFACE_CXNSRJBXX = "CXNSRJBXX";
    String INTERFACE_CXQDHZQRDMX = "CXQDHZQRDMX";//查询清单红字确认单明细
    String INTERFACE_CXKYSL="CXKYSL";//查询开票授权可用数量
    String INTERFACE_TZSXEDYXQ="TZSXEDYXQ";//调整授信额度有效期
    String INTERFACE_QDHZQRDSQ="QDHZQRDSQ";//清单红字确认单申请
    String INTERFACE_CXSXED="CXSXED";//查询提交过的授信额度信息
    String INTERFACE_XZTHSXED="XZTHSXED";//下载提回授信额度信息
    String INTERFACE_CXNSRFXXX="CXNSRFXXX";//查询纳税人风险等级信息
    String INTERFACE_CXSSFLBM="CXSSFLBM";//查询适用分类编码 irp
    String INTERFACE_QDFPSC="QDFPSC";//清单发票上传
    String INTERFACE_QDFPSC_JZFW="QDFPSC_JZFW";
    /**
     * Name and value order differ here and on the next line (BDCJYZLFPSC vs QDFPSC_BDCXS), so copy
     * the string exactly rather than building it from the constant name.
     */
    String INTERFACE_BDCJYZL_QDFPSC="BDCJYZLFPSC";
    String INTERFACE_BDCXS_QDFPSC="QDFPSC_BDCXS";
    String INTERFACE_HWYSFPSC="HWYSFPSC";
    String INTERFACE_QDFPSC_CPY="QDFPSC_CPY";
    String INTERFACE_NCPSGFPSC="NCPSGFPSC";//农产品收购发票上传
    String INTERFACE_QDHZQRDQR="QDHZQRDQR";//清单红字确认单确认
    String INTERFACE_CXQDHZQRDLB="CXQDHZQRDLB";//查询清单红字确认单列表
    String INTERFACE_QDFPPLFM="QDFPPLFM";//清单发票批量反馈

    /**
     * 函数名称: 接口21.1 获取发票zip文件下载地址 <br>
     */
    String INVOICE_DOWNLOAD = "PLFPXZSQ";
    /**
     * 函数名称: 接口21.2 获取发票zip文件下载结果反馈 <br>
     */
    String INVOICE_FEEDBACK = "PLFPXZSQFK";
    /**
     * 函数名称: 接口21.3 查询增量下载发票信息 <br>
     */
    String INVOICE_INCREMENT_QUERY = "CXZLXZFPXX";
    /**
     * 函数名称: 接口21.4 发票推送信息查询 <br>
     */
    String INVOICE_RISK_QUERY = "FPTSTXXXCX";
    /**
     * 函数名称: 21.5	发票状态信息查询 <br>
     */
    String INVOICE_STATUS_QUERY = "FPZTXXCX";
    /**
     * 函数名称: 21.6	发票XML文件下载申请 <br>
     */
    String INVOICE_XML_DOWNLOAD = "FPWJSQXZ";
    /**
     * 函数名称: 21.7	发票XML文件下载结果反馈 <br>
     */
    String INVOICE_XML_FEEDBACK = "FPWJSQJGFK";
    /**
     * 函数名称: 24.1 内销出口转内销发票批量查询 <br>
     */
    String EXPORT_DOMESTIC_QUERY = "PLCKZNXFPXXCX";
    /**
     * 函数名称: 24.2 内销出口转内销货关税开票零售信息查询 <br>
     */
    String EXPORT_DOMESTIC_CUSTOM_QUERY = "PLCKZNXHGJKSXXCX";
    /**
     * 函数名称: 接口		25.1 增值税电控完税凭证下载申请 <br>
     */
    String VAT_WITHHOLD_DOWNLOAD = "PLZZSDKDJWSPZXZSQ";
    /**
     * 函数名称: 接口	 25.2 增值税电控完税凭证下载反馈 <br>
     */
    String VAT_WITHHOLD_FEEDBACK = "PLZZSDKDJWSPZXZSQFK";
    /**
     * 函数名称: 接口	 25.3 查询增量下载增值税完税凭证信息 <br>
     */
    String VAT_WITHHOLD_QUERY = "CXZLXZZZSDKDJWSPZXX";
    /**
     * 函数名称: 接口	 26.1 消费税电控完税凭证下载申请 <br>
     */
    String EXCISE_WITHHOLD_DOWNLOAD = "PLXFSDKDJWSPZXZSQ";
    /**
     * 函数名称: 接口	 26.2 消费税电控完税凭证下载反馈 <br>
     */
    String EXCISE_WITHHOLD_FEEDBACK = "PLXFSDKDJWSPZXZSQFK";
    /**
     * 函数名称: 接口	 26.3 查询增量下载消费税完税凭证信息 <br>
     */
    String EXCISE_WITHHOLD_QUERY = "CXZLXZXFSDKDJWSPZXX";
    /**
     * 函数名称: 接口	 27.1 海关缴款书下载申请 <br>
     */
    String CUSTOM_DOWNLOAD = "PLHGJKSXZSQ";
    /**
     * 函数名称: 接口	 27.2 海关完税凭证下载反馈 <br>
     */
    String CUSTOM_FEEDBACK = "PLHGJKSXZSQFK";
    /**
     * 函数名称: 接口	 27.3 查询增量下载海关缴款书下载信息 <br>
     */
    String CUSTOM_INCREMENT_QUERY = "CXZLXZHGJKSXX";
    /**
     * 函数名称: 接口	 28.1 获取税期 <br>
     */
    String TAX_PERIOD_STATUS = "HQDQSKSSQYDQSKSSQTJZT";
    /**
     * 函数名称: 接口	 29.1 发票批量抵扣 <br>
     */
    String DEDUCT_INVOICE = "PLFPDKGX";
    /**
     * 函数名称: 接口	 29.2 抵扣申请批量处理结果查询 <br>
     */
    String DEDUCT_INVOICE_QUERY = "CXFPDKGXCLJG";
    /**
     * 函数名称: 接口	 30.1 海关缴款书申请抵扣 <br>
     */
    String DEDUCT_CUSTOM = "PLHGJKSDKGX";
    /**
     * 函数名称: 接口	 30.2 海关缴款书抵扣申请结果 <br>
     */
    String DEDUCT_CUSTOM_QUERY = "CXHGJKSDKGXCLJG";
    /**
     * 函数名称: 接口	 31.1 申请查询抵扣统计 <br>
     */
    String APPLY_DEDUCT_STATISTICS = "SQCXDKTJ";
    /**
     * 函数名称: 接口	 31.2 查询抵扣请求处理结果统计 <br>
     */
    String QUERY_DEDUCT_STATISTICS = "CXTJCLJG";
    /**
     * 函数名称: 接口	 31.3 申请确认抵扣统计 <br>
     */
    String APPLY_CONFIRM_STATISTICS = "SQQRDKTJ";
    /**
     * 函数名称: 接口	 31.4 查询抵扣统计数据 <br>
     */
    String QUERY_CONFIRM_STATISTICS = "CXQRTJCLJG";
    /**
     * 函数名称: 接口	 31.5 查询指定税期发票抵扣请求处理结果 <br>
     */
    String TAX_PERIOD_DEDUCT_RESULT = "HQDQSKSSQFPDKGXCLJG";
    /**
     * 函数名称: 接口	 31.6 查询指定税期海关缴款书抵扣请求处理结果 <br>
     */
    String TAX_PERIOD_CUSTOM_RESULT = "HQDQSKSSQHGJKSDKGXCLJG";

    /**
     * 函数名称: 接口	 32.1 非首次初始需要下载请求抵扣信息 <br>
     */
    String UNDEDUCT_INIT_DOWN = "WGXSJCSHQDXZSQDKGX";

    /**
     * 函数名称: 接口	 32.2 下载未勾选的数据初始化请求抵扣数据结果反馈 <br>
     */
    String UNDEDUCT_INIT_FEEDBACK = "WGXSJCSHQDXZSQFKDKGX";

    /**
     * 函数名称: 接口	 3.3 查询红字确认单列表 <br>
     * 返回结果中的列表属性名
     */
    String CXQDHZQRDLB_FIELD = "hzqrxxList";
}
