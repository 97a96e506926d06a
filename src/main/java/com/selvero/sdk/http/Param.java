package com.selvero.sdk.http;

/**
 * A request parameter, collected in the list that HandlerBase.makeParams() gives.
 */
public interface Param {
}
