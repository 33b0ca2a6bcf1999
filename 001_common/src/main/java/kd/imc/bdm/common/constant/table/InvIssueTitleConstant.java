/*
 * Lists field keys of the invoice-title record: header fields with a FIELD_ prefix, two entry
 * tables, the extension form identifier, and in Cust and Items the keys of fields inside those
 * entries. Header fields such as addr or email reappear in Items under an "item" prefix, so the
 * same attribute at header and row level never shares a key.
 */
package kd.imc.bdm.common.constant.table;

public class InvIssueTitleConstant {

	public static final String FIELD_CODE = "number"; // 编码
	public static final String FIELD_EPNAME = "name"; // 企业名称
	public static final String FIELD_ENABLE = "enable"; // 启用
	public static final String FIELD_STATUS = "status"; // 状态
	public static final String FIELD_EPINFO = "epinfo"; // 选择企业
	/**
	 * Same key string as VatInvoice.BUYER_TYPE, though the codes stored under it are not defined
	 * in this class.
	 */
	public static final String FIELD_BUYERTYPE = "buyertype"; // 购买方类型
	public static final String FIELD_TAXNO = "taxno"; // 税号
	public static final String FIELD_IDCODE = "idcode"; // 身份证号
	public static final String FIELD_COMPANYCODE = "companycode"; // 统一社会信用代码
	public static final String FIELD_CREATETIME = "createtime"; // 创建时间
	public static final String FIELD_MODIFYTIME = "modifytime"; // 修改时间
	public static final String FIELD_ORG = "org";
	public static final String IELD_CREATEORG = "createorg";
	public static final String FIELD_OPENINGBANK = "openingbank";
	public static final String FIELD_ADDR = "addr";
	public static final String FIELD_CONTACTS = "contacts";
	public static final String FIELD_MOBILEPHONE = "mobilephone";
	public static final String FIELD_EMAIL = "email";

	/**
	 * 客户信息
	 */
	public static final String CUST_TABLE = "cust";

	/**
	 * 银行账号信息
	 */
	public static final String ITEMS_TABLE = "items";

	public static String OTHER_FORM = "bdm_issue_title_otherinfo"; // 抬头扩展实体标识

	public static class Cust {
		public static final String CUSTOM = "custom";
		public static final String NO = "customerno"; // 客户编码
		public static final String NAME = "customername"; // 客户名称
		public static final String TAXNO = "customertaxno"; // 客户税号
	}

	public static class Items {
		public static final String OPENINGBANK = "itemopeningbank";
		public static final String ADDR = "itemaddr";
		public static final String CONTACTS = "itemcontacts";
		public static final String MOBILEPHONE = "itemmobilephone";
		public static final String EMAIL = "itememail";
		/**
		 * Two separate flag keys, isdefault and showdefault, so they can hold different values on
		 * the same row.
		 */
		public static final String ISDEFAULT = "isdefault";
		public static final String SHOW_DEFAULT = "showdefault";
		// 优先级
		public static final String PRIORITY = "priority";
		// 合并过滤标记
		public static final String FILTER = "filter_tag";
		/**
		 * The row key here is "otherid", not "id".
		 */
		public static final String ID = "otherid";
	}

}
