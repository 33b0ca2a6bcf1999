package kd.imc.bdm.common.constant;

/**
 * 发票表单字段标识的公共基类；VatInvoice 等在子类中声明各自的字段标识
 */
public class BaseInvoiceConstant {

    /**
     * 发票明细行字段标识的公共基类
     */
    public static class Item {
    }
}
