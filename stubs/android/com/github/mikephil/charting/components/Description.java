package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (the library is not served here; see README). The app
 * only turns it off, so it has no text to draw.
 */
public class Description extends ComponentBase {
}
