package com.selvero.samiconnect.greatergoods;

/**
 * The action a CallBack runs.
 */
public interface ICallBack {
    /**
     * Runs the action; it takes no input and gives no result.
     */
    void call();
}
