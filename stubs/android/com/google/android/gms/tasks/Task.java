package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services tasks' Task, for the location stand-in that hands one back: a task
 * that has already succeeded with its result. Listeners are called on the main thread.
 */
public class Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;

    /** A task that succeeded with {@code result}. */
    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Posts {@code listener} the result on the main looper. It is scoped to {@code activity}: once
     * that activity is destroyed the listener is not called.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        MAIN.post(() -> {
            if (!activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
