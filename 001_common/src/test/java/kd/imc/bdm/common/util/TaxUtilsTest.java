package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.dto.SaleAddrAndPayeeDTO;
import kd.imc.bdm.common.model.SaleInfo;
import standin.DataStore;

class TaxUtilsTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
    }

    @Test
    void sellerFoundByTaxNoWithDeviceAddressAndBank() {
        SaleInfo info = TaxUtils.getSaleInfoByTaxNo("91310000MA1FL00001");
        assertEquals("甲公司", info.getSaleName());
        assertEquals(Long.valueOf(101), info.getOrgId());
        assertEquals("DEV01", info.getDefaultDev());
        assertEquals("T1", info.getDefaultTerminal());
        assertEquals(Arrays.asList(201L, 202L), info.getDevNoList());
        assertEquals("上海 021-1", info.getSaleAddrAndPhone());
        assertEquals("工行 6222", info.getSaleBankAndBankAcc());

        SaleAddrAndPayeeDTO dto = TaxUtils.getDefaultAddrAndPayee(TaxUtils.getSaleInfoByOrg(101L));
        assertEquals("工行 6222", dto.getSaleBankAndBankAcc());
        assertEquals("上海 021-1", dto.getSaleAddrAndPhone());
    }

    @Test
    void deviceNotEnabledForTaxNoIsNotCopied() {
        DataStore.all("bdm_equipment").get(0).set("enable", "0");
        SaleInfo info = TaxUtils.getSaleInfoByOrg(101L);
        assertNull(info.getDefaultDev());
        assertNull(info.getDefaultTerminal());
    }

    @Test
    void orgNotIntroducedAndUnknownTaxNo() {
        KDBizException e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByOrg(999L));
        assertTrue(e.getMessage().contains("当前组织还未引入发票云"), e.getMessage());
        e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByTaxNo("UNKNOWN"));
        assertEquals("税号UNKNOWN不存在", e.getMessage());
    }

    @Test
    void taxNoWithoutLicencePermissionIsRefused() {
        KDBizException e = assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByOrg(102L));
        assertEquals("当前税号：[91310000MA1FL00002]未进行许可授权，请先到“发票云-许可授权”进行授权", e.getMessage());
        assertThrows(KDBizException.class, () -> TaxUtils.getSaleInfoByTaxNo("91310000MA1FL00002"));
    }
}
