/*
 * Immutable width and height pair set once in the constructor; there is no range check, so zero or
 * negative sizes are kept as given.
 */
package com.selvero.samiconnect.data;

/**
 * A size in pixels.
 */
public class Dimen {
    private final int width;
    private final int height;

    public Dimen(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
