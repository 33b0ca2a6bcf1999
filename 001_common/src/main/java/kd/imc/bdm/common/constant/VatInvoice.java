/*
 * Collects the string keys that name the VAT invoice form, its entry tables and its fields,
 * together with nested classes listing the string codes those fields hold. It has no methods or
 * state; callers read the constants directly. Because the class extends BaseInvoiceConstant, the
 * keys inherited from that class are reachable through VatInvoice as well, just as the nested Item
 * reaches those of BaseInvoiceConstant.Item. Every code is a String, even where it looks numeric,
 * so values must be compared as strings, for example "1" rather than the int 1.
 */
package kd.imc.bdm.common.constant;

public class VatInvoice extends BaseInvoiceConstant {

	/**
	 * Identifier of the invoice form itself, kept apart from the field and entry keys that follow;
	 * changing any value here changes the key that every caller reads or writes.
	 */
	public static final String FORM_ID = "sim_vatinvoice";// 增值税票ID

	public static final String ITEMS = "items";// 明细Items

	public static final String DEDUC_ITEM = "deductions";// 扣除项明细

	public static final String FREIGHTS_ITEM = "freights";// 通行费明细

	public static final String ORG_ID = "orgid";// 组织ID

	public static final String INVOICE_COPY = "invoicecopy";// 是否发票批量打印或重印申请

	public static final String TAXEDTYPE = "taxedtype";

	public static final String TERMINALNO = "terminalno";

	public static final String RE_ISSUE_STATUS = "reissuestatus";

	public static final String RE_ORDER_NO = "reorderno";

	public static final String ISSUE_BILL_STATUS = "issuebillstatus";// 被合并挂账状态

	public static final String REDREASON = "redreason";

	public static final String OPERATOR = "operator";

	public static final String UPLOAD_ISMC_STATUS = "uploadismcstatus"; // 上传加密锁状态
	/**
	 * Holds one of the MergeLabel codes below, "1" or "2".
	 */
	public static final String MERGE_LABLE = "mergelable"; // 合票标记

	// 发票抬头类型 0-单张开具 1-批量导入 2-信息同步 3-接口同步 4-拆单
	public static final String BUYER_TYPE = "buyertype";

	// 蓝票剩余可红冲金额
	public static final String REMAIN_RED_AMOUNT = "remainredamount";

	// 可红冲税额
	public static final String CAN_RED_TAXAMOUNT = "canredtaxamount";

	// 核酸标志
	public static final String HSBZ = "hsbz";
	// 社会统一信用代码
	public static final String SKM = "skm";
	// 来源系统
	public static final String SYSTEM_SOURCE = "systemsource";
	// 作废原因
	public static final String ABOLISHREASON = "abolishreason";
	public static final String PRINT_FLAG = "printflag";
	// 发票是否下载
	public static final String DOWNLOAD_FLAG = "downloadflag";
	// 集卡同步状态
	public static final String CARDBAGSTATUS = "cardbagstatus";

	public static final String INV_RECIVE_ADDR_PHONE = "invreciveaddrphne";

	public static final String BILLSTATUS = "billstatus";

	public static final String APPLICANT = "applicant";
	// 发票抬头要素 特殊字段
	public static final String BUYERPROPERTY = "buyerproperty";
	// 开票日期 特殊字段
	public static final String BILLDATE = "billdate";
	// 批次归属
	public static final String BATCHBELONG = "batchbelong";

	// 回写行云状态:0-未回写/1-回写成功/2-不回写/-1回写失败
	public static final String ISSUESTATUS = "issuestatus";

	public static final String SPLITORDER = "splitorder";

	public static final String MSGRESENDNUM = "msgresendnum";

	/**
	 * Holds write-back codes; WriteBackStatus below lists "0", "1", "2" and "-1", with failure as
	 * the negative string.
	 */
	public static final String ISSUEWRITEBACKSTATUS = "issuewritebackstatus"; // 开票回写ITaxAi状态

	public static final String ISSUEWRITEBACKREASON = "issuewritebackreason"; // 开票回写ITaxAi失败原因

	public static final String ABOLISHWRITEBACKSTATUS = "abolishwritebackstatus"; // 作废回写ITaxAi状态

	public static final String TAX_ORG = "taxorg";// 开票主体

	/**
	 * Its codes are in IsElePaper, where NO ("0") is the electronic case and YES ("1") the paper
	 * one, so YES does not mean electronic.
	 */
	public static final String IS_ELE_PAPER = "iselepaper";// 电子发票(纸票专票发票)

	/**
	 * Its codes are in OccupyStatusEnum, "0" for free and "1" for taken.
	 */
	public static final String OCCUPY_STATUS = "occupystatus";// 是否开票物流接口占用

	public static final String XML_FILE_URL = "xmlfileurl";// xml文件

	public static final String PDF_FILE_URL = "pdffileurl";// pdf文件

	// 政务云代码：不会直接传输，每家政务云使用的时候根据情况使用
	public static final String GOV_ORDER_NO = "govorderno";

	public static final String DATAHASH = "datahash";// 数据摘要

	/**
	 * Reason codes run from "1" to "4" as strings, so an empty reason matches none of them.
	 */
	public static class RedReasonEnum {

		public static final String SALES_RETURN = "1"; // 销货退回

		public static final String INVOICE_ERR = "2"; // 开票有误

		public static final String SERVICE_CUT = "3";

		public static final String SALES_DISCOUNTS = "4";

	}

	/**
	 * Approval codes are the letters "A" to "D", not digits; NONE is the explicit code "D", so an
	 * empty field is not the same as NONE.
	 */
	public static class IssueApprovalStatusEnum {
		public static final String TEMP_SAVE = "A"; // 暂存

		public static final String COMMIT_ING = "B"; // 提交中

		public static final String APPROVAL_OK = "C"; // 审批通过

		public static final String NONE = "D"; // 未提交

	}

	/**
	 * Codes for UPLOAD_ISMC_STATUS; unlike the other nested classes, these constants use
	 * lower-case names.
	 */
	public static class UploadISMCStatusEnum {
		public static final String un_upload = "0"; // 未上传

		public static final String uploaded = "1"; // 已上传

		public static final String no_need = "2"; // 无需上传
	}

	public static class MergeLabel {

		// 1 已合并
		public static final String NUM_ONE = "1";

		// 2 合并后
		public static final String NUM_TWO = "2";

	}

	/**
	 * Source codes run from "0" to "13", beyond the "0" to "4" listed at BUYER_TYPE; because some
	 * codes have two digits, values must be compared as whole strings, since "1" and "10" share a
	 * first character.
	 */
	public static class BuyerTypeEnum {

		// 单张开具
		public static final String SINGLE = "0";

		// 批量导入
		public static final String BATCH_IMPORT = "1";

		// 信息同步
		public static final String DATA_SYNC = "2";

		// 接口同步
		public static final String INTERFACE_SYNC = "3";

		// 拆单
		public static final String BILL_SPLIT = "4";

		// 批量作废
		public static final String BATCH_INVALID = "5";

		// 作废时自定新增抬头
		public static final String NULL_INVALID = "6";

		// 扫入
		public static final String SCAN_INVOICE = "7";

		// EXCEL导入
		public static final String EXCEL_IMPORT = "8";

		// 收票下载
		public static final String INCOME_DOWNLOAD = "9";

		// 数电AWS
		public static final String AWS_SYCN = "10";

		// 开票时用户新增抬头
		public static final String USER_ADD_INFO_CODE = "11";

		// 礼品账单
		public static final String GIFT_RECEIPT = "12";

		// 财务云EIM
		public static final String EIM = "13";

	}

	/**
	 * Only two codes exist; any other stored value matches neither constant.
	 */
	public static class BuyerPropertyEnum {
		// 企业抬头
		public static final String ENTERPRISE = "0";

		// 个人抬头
		public static final String PERSONAL = "1";

	}

	public static class OccupyStatusEnum {
		// 未占用
		public static final String UN_OCCUPY = "0";

		// 已占用
		public static final String OCCUPY = "1";

	}

	/**
	 * Failure is "-1", so a check for "1" alone treats failure, "0" and "2" alike as not
	 * succeeded.
	 */
	public static class WriteBackStatus {
		// 未回写
		public static final String UN_WB = "0";
		// 回写成功
		public static final String WB_SUCCESS = "1";
		// 不回写
		public static final String NO_WB = "2";
		// 回写失败
		public static final String WB_FAIL = "-1";
	}

	/**
	 * Unsynced is "-1" rather than "0", so a field holding "0" or nothing matches neither
	 * constant.
	 */
	public static class CardBagStatusEnum {
		// 未同步
		public static final String UN_SYNC = "-1";

		// 已同步
		public static final String SYNC = "1";
	}

	/**
	 * Line-level keys; as a subclass of BaseInvoiceConstant.Item, VatInvoice.Item also exposes
	 * every key declared there.
	 */
	public static class Item extends BaseInvoiceConstant.Item {

		// 政务云商品编码
		public static final String ZXBM = "zxbm";

		// 折扣额（政务云）
		public static final String DISCOUNTAMOUNT = "discountamount";

		// 折扣率（政务云）
		public static final String DISCOUNTRATE = "discountrate";

		// 蓝票标识id
		public static final String BILLSOURCEID = "billsourceid";

		// 发票明细标识
		public static final String ORIGINALINVOICEITEMID = "originalinvoiceitemid";

		/**
		 * Per-line remaining red amount and tax, beside ITEMREMAINREDNUM for quantity; the
		 * invoice-wide figures use REMAIN_RED_AMOUNT and CAN_RED_TAXAMOUNT above.
		 */
		public static final String ITEMREMAINREDAMOUNT = "itemremainredamount";

		public static final String ITEMREMAINREDTAX = "itemremainredtax";

		// 车牌号
		public static final String VEHPLATE = "vehplate";

		// 开始时间
		public static final String STARTDATE = "startdate";

		// 结束时间
		public static final String ENDDATE = "enddate";

		// 发票明细剩余可红冲数量
		public static final String ITEMREMAINREDNUM = "itemremainrednum";

	}

	/**
	 * Stored as the strings "0" and "1", so a null or empty field is neither blue nor red.
	 */
	public static class BlueOrRed {

		// 蓝票
		public static final String BLUE_INVOICE = "0";

		// 红票
		public static final String RED_INVOICE = "1";
	}

	// 发票明细行分行类型
	public static class ItemRowType {

		// 正常行 普票
		public static final String ITEM_ROW = "0";

		// 被抵减行 普票
		public static final String DEDUCATING_ROW = "1";

		// 抵减行 专票
		public static final String DEDUCATED_ROW = "2";
	}

	// 成品油标志
	public static class InventoryMark {

		// 否
		public static final String NO = "0";

		// 是
		public static final String YES = "1";

	}

	// 电子纸票纸票标识
	public static class IsElePaper {
		// 电子票
		public static final String NO = "0";

		// 纸票
		public static final String YES = "1";

	}
}
