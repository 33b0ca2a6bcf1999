/*
 * Tests ReducedHelper's tax amounts under the reduced-rate policy text, the rate parsed from it,
 * rejection of malformed policy text, and the original rate looked up by tax class code.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import standin.DataStore;

class ReducedHelperTest {

    private static final String POLICY = ReducedHelper.REDUCED_TAXRATE_POLICYCONSTANT;

    @Test
    void bothFormulasOfTheReducedRate() {
        // assertEquals on BigDecimal also compares scale, so both results must carry two decimals:
        // "1.50", not "1.5".
        assertEquals(new BigDecimal("1.45"), ReducedHelper.calcTaxWithoutTax(POLICY, new BigDecimal("100")));
        assertEquals(new BigDecimal("1.50"), ReducedHelper.calcTaxWithTax(POLICY, new BigDecimal("105")));
        // The rate uses compareTo so 0.015 matches at any scale, while "免税" must yield
        // BigDecimal.ZERO exactly.
        assertEquals(0, new BigDecimal("0.015").compareTo(ReducedHelper.getReducedTaxRate(POLICY)));
        assertEquals(BigDecimal.ZERO, ReducedHelper.getReducedTaxRate("免税"));
    }

    @Test
    void malformedPolicyTextIsRejected() {
        // split("%") drops the empty text after a final "%", so only two parts remain
        String policy = "按5%简易征收减按1.5%";
        assertThrows(KDBizException.class, () -> ReducedHelper.calcTaxWithoutTax(policy, BigDecimal.TEN));
        assertThrows(KDBizException.class, () -> ReducedHelper.calcTaxWithTax(policy, BigDecimal.TEN));
    }

    @Test
    void originalRateComesFromTheTaxClassCode() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
        assertEquals(0, new BigDecimal("0.13").compareTo(ReducedHelper.getOriTaxRate("1010101010000000000")));
        // An unknown code raises an error naming the code and the er_taxclasscode entity.
        KDBizException e = assertThrows(KDBizException.class, () -> ReducedHelper.getOriTaxRate("999"));
        assertEquals("税收分类编码：999没有在er_taxclasscode单据中查询到，可能是没有维护，或则税收分类编码有误", e.getMessage());
    }
}
