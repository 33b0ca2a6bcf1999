/*
 * Checks, with enterprises loaded from common-a.json, that isLqptChannel is true for one tax
 * number, false for another and false for a number with no record.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.DataStore;

class EnterpriseHelperTest {

    @Test
    void onlyIssueChannelTwoIsLqpt() {
        DataStore.clear();
        DataStore.loadResource("common-a.json");
        assertTrue(EnterpriseHelper.isLqptChannel("91310000MA1FL00001"));
        assertFalse(EnterpriseHelper.isLqptChannel("91310000MA1FL00002"));
        assertFalse(EnterpriseHelper.isLqptChannel("UNKNOWN"));
    }
}
