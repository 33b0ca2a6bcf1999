// Stand-in for the other applications that invoice callbacks reach through DispatchServiceHelper (occ/ocpos,
// pmgt/pmct, repc/renpcon, fi/ar, scm/cqoms): each handler stores the parameter it got as a record of its own
// entity and answers in the form its caller reads, with an error answer when a required key is empty.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;

import java.util.function.Function;

public final class CallbackApps {

    private CallbackApps() {
    }

    static void install() {
        // OcposInvoiceCallBackServiceImpl: null means success, else the error text
        OtherApps.register("ocpos", "InvoiceService", "addInvoiceEntry", args -> {
            JSONObject p = store("ocpos_invoice_entry", args);
            return missing(p, "billno", "invoicenumber");
        });
        // ProjectCloudCallBackServiceImpl: {errorcode, errormsg}
        Function<Object[], Object> contract = args -> {
            JSONObject p = store("contract_invoice_info", args);
            JSONArray bills = p.getJSONArray("BillInfos");
            return answer("errorcode", "errormsg", bills == null || bills.isEmpty() ? "BillInfos为空" : missing(p, "invoiceData"));
        };
        OtherApps.register("pmct", "ContractService", "updateContractInvoiceInfo", contract);
        OtherApps.register("renpcon", "IRenpInvoiceService", "updateContractInvoiceInfo", contract);
        // Fi, FiBotp and Cqoms callbacks (ApiCallBackHelper.invokeAppCallBack): {errorCode, errorMessage}
        OtherApps.register("ar", "ArInvoiceCallBackService", "invoiceCallBack",
                args -> answer("errorCode", "errorMessage", missing(store("ar_invoice_callback", args), "billno", "invoice")));
        OtherApps.register("ar", "ArBotpCallBackService", "botpCallBack",
                args -> answer("errorCode", "errorMessage", missing(store("ar_botp_callback", args), "billno", "invoice")));
        OtherApps.register("cqoms", "CqomsInvoiceService", "invoiceCallBack",
                args -> answer("errorCode", "errorMessage", missing(store("cqoms_invoice_callback", args), "billno", "invoice")));
        // BlankItemsCallBackServiceImpl, the service an auto-BOTP config names: every relation needs its upstream bill
        OtherApps.register("ar", "ArBotpWriteBackService", "writeBackInvoice", args -> {
            JSONObject p = store("ar_botp_writeback", args);
            JSONArray relation = p.getJSONArray("relation");
            boolean linked = relation != null && !relation.isEmpty()
                    && relation.stream().allMatch(r -> ((JSONObject) r).get("sBillId") != null);
            return answer("errorCode", "errorMessage", linked ? missing(p, "invoice") : "关系缺少上游单据");
        });
    }

    private static JSONObject store(String entity, Object[] args) {
        JSONObject p = (JSONObject) JSON.toJSON(args[0]);
        DynamicObject o = new DynamicObject(entity);
        p.forEach(o::set);
        DataStore.put(o);
        return p;
    }

    private static String missing(JSONObject p, String... keys) {
        for (String key : keys) {
            Object v = p.get(key);
            if (v == null || v.toString().trim().isEmpty()) {
                return "缺少" + key;
            }
        }
        return null;
    }

    private static JSONObject answer(String codeKey, String msgKey, String error) {
        JSONObject reply = new JSONObject(true);
        reply.put(codeKey, error == null ? "0000" : "0999");
        reply.put(msgKey, error == null ? "成功" : error);
        return reply;
    }
}
