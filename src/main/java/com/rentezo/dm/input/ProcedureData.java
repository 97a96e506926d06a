package com.rentezo.dm.input;

/**
 * Holds the status type of a procedure.
 */
public class ProcedureData {

    /**
     * Status of a procedure. No caller names a constant, so none are declared.
     */
    public enum ProcedureStatus {
    }
}
