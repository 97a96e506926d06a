/*
 * Holds the app's C2D_MESSAGE permission name as a nested constant.
 */
package com.selvero.samiconnect;

public final class Manifest {

    public final static class permission {
        public static final String C2D_MESSAGE = "com.selvero.samiconnect.permission.C2D_MESSAGE";
    }
}
