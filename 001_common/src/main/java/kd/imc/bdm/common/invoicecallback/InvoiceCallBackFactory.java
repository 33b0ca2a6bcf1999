/*
 * Keeps one static, fixed list of every invoice callback service, filled once when the class
 * loads. getService hands out that same list instance, so all callers share it and see the
 * services in registration order.
 */
package kd.imc.bdm.common.invoicecallback;

import java.util.ArrayList;
import java.util.List;

import kd.imc.bdm.common.invoicecallback.impl.BlankItemsCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.CqomsCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.FiBotpCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.FiInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.InvoiceCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.InvoiceFillInCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.OcposInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.invoicecallback.impl.ProjectCloudCallBackServiceImpl;

/**
 * 回推汇总service实现
 *
 */
public class InvoiceCallBackFactory {

    /**
     * The initial capacity of 8 matches the eight services registered below.
     */
    private static List<IInvoiceCallBackService> services = new ArrayList<>(8);

    static {
        // Registration order sets the order callers see when they iterate the list.
        services.add(new InvoiceFillInCallBackServiceImpl());
        services.add(new InvoiceCallBackServiceImpl());
        services.add(new OcposInvoiceCallBackServiceImpl());
        services.add(new FiInvoiceCallBackServiceImpl());
        services.add(new FiBotpCallBackServiceImpl());
        services.add(new CqomsCallBackServiceImpl());
        services.add(new ProjectCloudCallBackServiceImpl());
        services.add(new BlankItemsCallBackServiceImpl());
    }
    /**
     * Returns the shared list itself, so a change made through it affects every later caller.
     */
    public static List<IInvoiceCallBackService> getService() {
        return services;
    }
}
