// Stand-in for Google Play services Tasks: an already finished task; listeners are called at once on the calling thread (not the vendor's code).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.util.Log;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here; the real Task throws
            // RuntimeExecutionException, which wraps the cause.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        Log.i("Task", "addOnCompleteListener " + (exception == null ? "result " + result : "failure " + exception));
        listener.onComplete(this);
        return this;
    }

    /**
     * The activity is only logged; the real Task removes the listener when that activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        Log.i("Task", "addOnCompleteListener " + activity + " " + (exception == null ? "result " + result : "failure " + exception));
        listener.onComplete(this);
        return this;
    }
}
