/*
 * Tests RedConfirmHelper with confirm bills and original bills from common-a.json. It checks that
 * a red invoice's items are replaced by those of its confirm bill, both in a JSON invoice and in a
 * sim_vatinvoice, which invoices are left alone, and the three ways a confirm bill number on an
 * original bill is rejected.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import standin.DataStore;

class RedConfirmHelperTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
    }

    @Test
    void redAllElectronicInvoiceTakesTheConfirmBillItems() {
        // A red (issuetype "1") 08xdp invoice pointing at RC001 in org 101, whose single old line
        // must be dropped.
        JSONObject invoice = JSONObject.parseObject("{\"invoicetype\":\"08xdp\",\"issuetype\":\"1\",\"infocode\":\"RC001\","
                + "\"orgid\":\"101\",\"items\":[{\"goodsname\":\"旧行\"}]}");
        RedConfirmHelper.dealRedConfirmBillItem(invoice);
        JSONArray items = invoice.getJSONArray("items");
        // Both lines now come from the confirm bill, e.g. the second with seq "1", taxflag "1" and
        // amount -5.
        assertEquals(2, items.size());
        assertEquals("大米", items.getJSONObject(0).getString("goodsname"));
        assertEquals("谷物", items.getJSONObject(0).getString("simplegoodsname"));
        assertEquals("1", items.getJSONObject(1).getString("seq"));
        assertEquals("1", items.getJSONObject(1).getString("taxflag"));
        assertEquals("-5", items.getJSONObject(1).getString("amount"));

        DynamicObject vat = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        vat.getDynamicObjectCollection("items").addNew().set("goodsname", "旧行");
        // replaceItems does the same on a DynamicObject: the one old row gives way to the two rows
        // of bill 701.
        RedConfirmHelper.replaceItems(BusinessDataServiceHelper.loadSingle(701L, "sim_red_confirm_bill"), vat);
        DynamicObjectCollection rows = vat.getDynamicObjectCollection("items");
        assertEquals(2, rows.size());
        assertEquals("小米", rows.get(1).getString("goodsname"));
        assertEquals("谷物", rows.get(1).getString("simplegoodsname"));
    }

    @Test
    void onlyRedAllElectronicOrElectronicPaperInvoicesAreReplaced() {
        JSONObject blue = JSONObject.parseObject("{\"invoicetype\":\"08xdp\",\"issuetype\":\"0\",\"infocode\":\"RC001\",\"orgid\":\"101\",\"items\":[{}]}");
        RedConfirmHelper.dealRedConfirmBillItem(blue);
        // A blue invoice and a non-electronic 004 paper invoice keep their items untouched.
        assertEquals(1, blue.getJSONArray("items").size());
        JSONObject paper = JSONObject.parseObject("{\"invoicetype\":\"004\",\"issuetype\":\"1\",\"iselepaper\":\"0\",\"infocode\":\"RC001\",\"orgid\":\"101\",\"items\":[{}]}");
        RedConfirmHelper.dealRedConfirmBillItem(paper);
        assertEquals(1, paper.getJSONArray("items").size());
        JSONObject paperRed = JSONObject.parseObject("{\"invoicetype\":\"004\",\"issuetype\":\"1\",\"iselepaper\":\"1\",\"infocode\":\"RC404\",\"orgid\":\"101\"}");
        // An electronic paper red invoice is processed, and a missing confirm bill raises an error
        // naming billNo and OrgPk.
        KDBizException e = assertThrows(KDBizException.class, () -> RedConfirmHelper.dealRedConfirmBillItem(paperRed));
        assertEquals("未查找到对应的红字确认单,billNo:RC404,OrgPk:101", e.getMessage());
    }

    @Test
    void confirmBillNumberMustBeFreeIssuableAndPresentInTheOrg() {
        // Bill 801 carries a free, issuable confirm bill number in its own org.
        assertDoesNotThrow(() -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill(801L)));
        // RC002 of org 101 is occupied; the free RC002 belongs to org 102
        assertEquals("单据:B2的红字确认单:RC002已经被占用，请检查确认", check(802L));
        // RC003 exists but is not in the un-issued state, and RC404 does not exist at all.
        assertEquals("单据:B3的红字确认单:RC003非未开票状态，请检查确认", check(803L));
        assertEquals("未找到红字确认单单据编号为：RC404的红字确认单", check(804L));
    }

    private static DynamicObject bill(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "sim_original_bill");
    }

    /**
     * Returns the message of the KDBizException the check must throw for that original bill.
     */
    private static String check(long id) {
        return assertThrows(KDBizException.class, () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill(id))).getMessage();
    }
}
