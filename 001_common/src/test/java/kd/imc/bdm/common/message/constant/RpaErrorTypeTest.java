/*
 * Checks RpaErrorType's static lookups: exact code membership, a code-to-message lookup that
 * answers an empty string for null, and which messages issueFail counts as an issuing failure.
 */
package kd.imc.bdm.common.message.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RpaErrorTypeTest {

    @Test
    void codesAndMessages() {
        assertTrue(RpaErrorType.containError("91300"));
        // 91401 is rejected although 91400 is a known code, so neighbouring codes do not match.
        assertFalse(RpaErrorType.containError("91401"));
        assertEquals(RpaErrorType.RPA_91400_NOT_AUTH.getMessage(), RpaErrorType.getMessageByCode("91400"));
        assertEquals("", RpaErrorType.getMessageByCode(null));
        assertTrue(RpaErrorType.issueFail(RpaErrorType.RPA_91339_INV_SUCCESS_NO_RESULT.getMessage()));
        assertFalse(RpaErrorType.issueFail(RpaErrorType.RPA_91300_NOT_LOGIN.getMessage()));
    }
}
