/*
 * Names the merge-rule strategy entity, its preset default record and its fields, and lists in
 * nested classes the string codes that the rule fields accept, each class named after the field it
 * serves. Key and display-name fields come in pairs, such as ITEMMERGEKEY with ITEMMERGENAME, and
 * Dialog holds the identifiers of the rule dialogs. Every member is a static String, so codes must
 * be compared as strings.
 */
package kd.imc.bdm.common.constant.table;

public class BdmMergeConfigConstant {
	/**
	 * 合并规则实体标识
	 */
	public static final String TABLE_NAME = "bdm_merge_rule_strategy";
	/**
	 * 默认合并规则名称
	 */
	public static final String DEFAULT_NAME = "默认合并规则";
	/**
	 * 默认合并规则编码
	 */
	public static final String DEFAULT_CODE = "HB_01_s";

	public static final String CREATETIME = "createtime"; // 创建时间
	public static final String MODIFYTIME = "modifytime"; // 修改时间

	public static final String MODIFIER = "modifier";
	public static final String ORG = "org";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String ENABLE = "enable";
	public static final String CREATOR = "creator";

	/**
	 * 同票种合并规则
	 */
	public static final String SAMEROWTYPEMERGE = "samerowtypemerge";

	/**
	 * 异票种合并规则
	 */
	public static final String DIFFERENTROWTYPEMERGE = "differentrowtypemerge";

	/**
	 * 负零负数
	 */
	public static final String NEGATIVEOFFSET = "negativeoffset";

	/**
	 * 两行红字规则
	 */
	public static final String DEVIATIONRULE = "deviationrule";

	/**
	 * 不可两行的合并规则
	 */
	public static final String NODEVIATIONMERGERULE = "nodeviationmergerule";

	/**
	 * 偏差重写规则
	 */
	public static final String DEVIATIONREWRITERULE = "deviationrewriterule";

	/**
	 * 商品合并项目
	 */
	public static final String ITEMMERGEKEY = "itemmergekey";
	/**
	 * Display-name partner of ITEMMERGEKEY, stored beside it as its own field.
	 */
	public static final String ITEMMERGENAME = "itemmergename";

	/**
	 * 单据合并项目
	 */
	public static final String BILLMERGEKEY = "billmergekey";
	/**
	 * Display-name partner of BILLMERGEKEY, laid out like the item pair above.
	 */
	public static final String BILLMERGENAME = "billmergename";

	/**
	 * 系统预置
	 */
	public static final String SYSTEMPRESET = "systempreset";

	/**
	 * 商品活动备注合并方式(系统预置)
	 */
	public static final String REMARKMERGETYPE = "remarkmergetype";

	/**
	 * Key and name pair for the clear-item setting, following the same key-plus-name layout as the
	 * merge pairs.
	 */
	public static final String CLEARITEMKEY = "clearitemkey";
	public static final String CLEARITEMNAME = "clearitemname";

	public static final String CREATEORG = "createorg";

	public static final String USEORG = "useorg";

	public static final String CTRLSTRATEGY = "ctrlstrategy";

	public static final String STATUS = "status";

	/**
	 * Go by the values, not the names: NUM_ADD is "1", NUM_ONE is "2", NUM_NULL is "3" and NUM_END
	 * is "4".
	 */
	public static class RowtypeMergeConstant {
		/**
		 * 同票种合并 正数合并
		 */
		public static final String NUM_ADD = "1";
		/**
		 * 同票种合并 负零合一
		 */
		public static final String NUM_ONE = "2";

		/**
		 * 同票种合并 清单项目名称一致
		 */
		public static final String NUM_NULL = "3";

		/**
		 * 同票种合并 清单项目名称一般不同
		 */
		public static final String NUM_END = "4";

	}

	/**
	 * Only "1" and "2" are defined; a stored value outside them matches neither constant.
	 */
	public static class NegativeOffsetConstant {
		/**
		 * 找到税率相同的行
		 */
		public static final String FIND_SAME_TAXRATE = "1";
		/**
		 * 查询可合并的不同税率行合并
		 */
		public static final String DIFFERENT_ROW_MERGE = "2";
	}

	public static class DeviationRuleConstant {
		/**
		 * 所有项目不可两行合并
		 */
		public static final String ALL_NO_DEVIATION = "1";
		/**
		 * 价税合计项目不可两行合并
		 */
		public static final String JSHJ_NO_DEVIATION = "2";
	}

	/**
	 * Codes for the fallback when lines cannot be merged into two, held as the strings "1" and
	 * "2".
	 */
	public static class NoDeviationConstant {
		/**
		 * 不允许挂账提醒人工干预
		 */
		public static final String NOT_ALLOW_ISSUE = "1";
		/**
		 * 此行生成一张发票
		 */
		public static final String MERGE_TO_MULTILINE = "2";
	}

	public static class DeviationRewriteConstant {
		/**
		 * 重写单价（含税）
		 */
		public static final String REWRITE_PRICE = "1";
		/**
		 * 重写数量
		 */
		public static final String REWRITE_NUM = "2";
	}

	/**
	 * Codes for REMARKMERGETYPE; "1" joins values as they are, while "2" drops duplicates before
	 * joining.
	 */
	public static class RemarkMergeTypeConstant {
		/**
		 * 值相加
		 */
		public static final String REMARK_ADD = "1";
		/**
		 * 去重相加
		 */
		public static final String REMARK_DISTINCT = "2";
	}

	/**
	 * 弹框
	 */
	public static class Dialog {
		// 新增
		public static final String ADD = "bdm_merge_rule_add";

		// 配置合并字段
		public static final String MERGE_FIELD_CONFIG = "bdm_merge_field_config";
		// 配置拆分规则
		public static final String SPLIT_RULE_CONFIG = "bdm_split_rule_config";
	}
}
