package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase (the library is not served here; see README): a part
 * of a chart (axis, legend, description) that can be turned off, with its text size in dp.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        // Unclamped here; MPAndroidChart clamps to 6–24.
        this.textSize = size;
    }
}
