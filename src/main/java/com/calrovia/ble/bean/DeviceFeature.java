package com.calrovia.ble.bean;

/**
 * What an A6 device supports, read before pairing: binding and unbinding.
 */
public class DeviceFeature {
    /**
     * Both stay false until set, so a feature never read looks unsupported.
     */
    private boolean bind;
    private boolean unbind;

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isUnbind() {
        return unbind;
    }

    public void setUnbind(boolean unbind) {
        this.unbind = unbind;
    }

    @Override
    public String toString() {
        return "DeviceFeature{bind=" + bind + ", unbind=" + unbind + "}";
    }
}
