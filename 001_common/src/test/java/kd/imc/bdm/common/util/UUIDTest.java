package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UUIDTest {

    @Test
    void idsAreTwentyLettersOrDigits() {
        String first = UUID.next();
        assertTrue(first.matches("[0-9A-Za-z]{20}"), first);
        assertNotEquals(first, UUID.randomUUID());
        assertTrue(UUID.getBatchNumber().matches("\\d{17}"));
    }
}
