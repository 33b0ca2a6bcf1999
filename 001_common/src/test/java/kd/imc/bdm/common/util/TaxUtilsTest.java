/*
 * Checks how TaxUtils refuses seller lookups on the common-a.json data: an org not set up in the
 * invoice cloud, an unknown tax number, and a tax number without licence permission each raise
 * KDBizException.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import standin.DataStore;

class TaxUtilsTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
    }

    @Test
    void orgNotIntroducedAndUnknownTaxNo() {
        KDBizException e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByOrg(999L));
        assertTrue(e.getMessage().contains("当前组织还未引入发票云"), e.getMessage());
        e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByTaxNo("UNKNOWN"));
        assertEquals("税号UNKNOWN不存在", e.getMessage());
        // getCurrentOrgTaxNo takes the org from the request context, so setting 999 there makes it
        // fail like getSaleInfoByOrg(999).
        RequestContext.get().setOrgId(999L);
        e = assertThrows(KDBizException.class, TaxUtils::getCurrentOrgTaxNo);
        assertTrue(e.getMessage().contains("当前组织还未引入发票云"), e.getMessage());
    }

    @Test
    void taxNoWithoutLicencePermissionIsRefused() {
        // Org 102 does resolve to a tax number; the refusal comes from the licence check and names
        // that number.
        KDBizException e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByOrg(102L));
        assertEquals("当前税号：[91310000MA1FL00002]未进行许可授权，请先到“发票云-许可授权”进行授权", e.getMessage());
        assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByTaxNo("91310000MA1FL00002"));
    }
}
