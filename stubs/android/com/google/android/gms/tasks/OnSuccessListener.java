package com.google.android.gms.tasks;

/**
 * Stand-in for Play services tasks' OnSuccessListener (see {@link Task}): told the result of a
 * task that succeeded.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
