package kd.imc.bdm.file.fpy.constants;

import java.math.BigDecimal;

/**
 * 全电票版式尺寸常量(单位mm), 与模板template/full-digital-invoice-ofd.xml中的坐标一致
 */
public class FullDigitalEInvoiceConstant {

    //页面宽度
    public static final BigDecimal DEFAULT_WIDTH_DECIMAL = new BigDecimal("210");
    //默认页面高度
    public static final BigDecimal DEFAULT_HEIGHT_DECIMAL = new BigDecimal("140");
    //明细行高
    public static final BigDecimal LINE_SPACING_BIG = new BigDecimal("4");
    //默认明细行数
    public static final BigDecimal DEFAULT_LINE_NUM = new BigDecimal("8");
    //默认明细区域高度 = 默认行数 * 行高
    public static final BigDecimal DEFAULT_DETAIL_HEIGHT = LINE_SPACING_BIG.multiply(DEFAULT_LINE_NUM);
    //小计行高
    public static final BigDecimal SUB_MONEY_SPACING_BIG = new BigDecimal("4");
    //价税合计与备注区域高度
    public static final BigDecimal AMOUNT_REMARK_SPACING_BIG = new BigDecimal("28");
}
