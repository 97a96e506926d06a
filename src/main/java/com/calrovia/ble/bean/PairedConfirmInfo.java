package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PairedConfirmState;

/**
 * The app's answer to a bind request (OperationCommand.CMD_PAIRED_CONFIRM): the state and the
 * user number to bind.
 */
public class PairedConfirmInfo {
    private PairedConfirmState confirmState;
    private int userNumber;

    /**
     * userNumber is not set here and stays 0 until setUserNumber is called.
     */
    public PairedConfirmInfo(PairedConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public PairedConfirmState getConfirmState() {
        return confirmState;
    }

    /**
     * Only the state is set by the constructor; use this setter to change it after construction.
     */
    public void setConfirmState(PairedConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }
}
