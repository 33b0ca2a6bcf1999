/*
 * Gathers the mail-settings form identifier, its field keys and three two-value enums. Because
 * this is an interface, the plain String fields are implicitly public, static and final. Each enum
 * keeps its code in a private field read by getValue, so callers should store getValue(), for
 * example "1" for ENABLE, rather than name() or ordinal().
 */
package kd.imc.bdm.common.constant.table;

/**
 * 邮件设置
 */

public interface MailSettingConstant {

	public static enum Status {
		DISABLE("0"), ENABLE("1");

		private String value;

		/**
		 * Returns the stored code, "0" or "1", not the constant's name.
		 */
		public String getValue() {
			return value;
		}

		private Status(String value) {
			this.value = value;
		}
	}

	public static enum SendInvoiceOption {
		SYSTEM_MAIL("0"), CUSTOM_MAIL("1");

		private String value;

		public String getValue() {
			return value;
		}

		private SendInvoiceOption(String value) {
			this.value = value;
		}
	}

	public static enum MailTempOption {
		DEFAULT_STYLE("0"), CUSTOM_STYLE("1");

		private String value;

		public String getValue() {
			return value;
		}

		private MailTempOption(String value) {
			this.value = value;
		}
	}

	String FORM_ID = "bdm_mail";
	String NUMBER = "number";
	String DEFAULT_NUMBER = "YXSZ000001";
	String DEFAULT_ADMIN_NUMBER = "YZYXSZ01_s";
	String NAME = "name";
	String SEND_INVOICE_OPTION = "sendinvoiceoption";
	/**
	 * Key of the entry table whose row fields are ITEM_EPINFO and ITEM_SEQ.
	 */
	String ITEM = "items";
	String ITEM_EPINFO = "epinfo";
	String ITEM_SEQ = "seq";
	String USER_NAME = "username";
	String MAIL_PASWD = "password";
	String CLIENT_NAME = "clientname";
	String SERVER_ADDRESS = "serveraddress";
	String PORT = "port";
	String SSL = "ssl";
	String MAIL_TEMP_OPTION = "mailtempoption";
	String MAIL_LINK_FORMAT = "maillinkformat";
	String MAIL_TITLE = "mailtitle";
	String MAIL_BODY = "mailbody";
	String MAIL_BODY_TAG = "mailbody_tag";
	String NOW_FILE_NAME = "nowfilename";
	String SEPARATOR = "separator";
	String status = "status";
	String PUSH_MAIL_TYPE = "pushmailtype";
	String CREATER = "creater";
	String CREATE_DATE = "createdate";
	String EPINFOS = "epinfos";
}
