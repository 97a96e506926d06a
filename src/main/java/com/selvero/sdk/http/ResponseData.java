package com.selvero.sdk.http;

import com.rentezo.dm.output.ErrorInfo;

/**
 * The outcome of an SDK request: the decoded data, or an ErrorInfo (then data is null).
 */
public class ResponseData<T> {

    private T data;

    /**
     * Null on success, so a receiver tells the outcome by testing this before reading data.
     */
    private ErrorInfo errorInfo;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
