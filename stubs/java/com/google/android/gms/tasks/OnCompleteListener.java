// Stand-in for Google Play services Tasks: listener of a finished Task (not the vendor's code).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
