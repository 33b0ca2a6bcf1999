/*
 * Checks the formats UUID produces: next gives 20 letters or digits, randomUUID differs from it,
 * and getBatchNumber gives 17 digits.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UUIDTest {

    @Test
    void idsAreTwentyLettersOrDigits() {
        String first = UUID.next();
        assertTrue(first.matches("[0-9A-Za-z]{20}"), first);
        assertNotEquals(first, UUID.randomUUID());
        assertTrue(UUID.getBatchNumber().matches("\\d{17}"));
        Set<String> batchNumbers = new HashSet<>();
        // Five back-to-back batch numbers must all differ, so rapid calls do not repeat.
        for (int i = 0; i < 5; i++) {
            batchNumbers.add(UUID.getBatchNumber());
        }
        assertEquals(5, batchNumbers.size());
    }
}
