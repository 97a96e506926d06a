package com.rentezo.dm.output;

import lombok.Data;

/**
 * Error carried back to a caller instead of a result: a short message and its detail.
 */
@Data
public class ErrorInfo {
    /**
     * Short text for display; errorDetail holds the longer explanation.
     */
    private String errorMessage;
    private String errorDetail;
}
