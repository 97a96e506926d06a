/*
 * Kinds of clinic, each mapped by dirName to a directory name string.
 */
package com.rentezo.dm.input.register;

public enum ClinicType {
    // hospital type
    hospital,
    oem,
    // regular clinic
    regular, skilled_facility;

    /**
     * regular gives "clinic" and the other three give their own names, so the trailing null is
     * never reached for these constants.
     */
    public String dirName() {
        switch (this) {
            case regular:
                return "clinic";
            case hospital:
            case oem:
            case skilled_facility:
                return name();
        }
        return null;
    }
}
