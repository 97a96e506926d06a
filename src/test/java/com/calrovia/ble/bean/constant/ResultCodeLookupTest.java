package com.calrovia.ble.bean.constant;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The pairing and unbind result codes PairingSession reports are named by their own tables. */
public class ResultCodeLookupTest {

    @Test
    public void pairedAndUnbindCodesUseTheirOwnTables() {
        assertSame(PairedResultsCode.SUCCESS, PairedResultsCode.getValue(0));
        assertSame(PairedResultsCode.TIMEOUT, PairedResultsCode.getValue(9));
        // 8 is TIMEOUT for unbinding but UNKNOWN for pairing, so the two tables must not be
        // swapped.
        assertSame(UnbindResultsStatus.TIMEOUT, UnbindResultsStatus.getValue(8));
        assertSame(UnbindResultsStatus.FAILURE, UnbindResultsStatus.getValue(-1));
        // 8 is no pairing code, -2 is what a session without a result reports
        assertSame(PairedResultsCode.UNKNOWN, PairedResultsCode.getValue(8));
        assertSame(UnbindResultsStatus.UNKNOWN, UnbindResultsStatus.getValue(-2));
    }
}
