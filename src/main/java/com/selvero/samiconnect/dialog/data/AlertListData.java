package com.selvero.samiconnect.dialog.data;

/**
 * One row of an AlertList: the text shown.
 */
public class AlertListData {
    /**
     * Assigned only in the constructor; the class has no setter.
     */
    private String data;

    public AlertListData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
