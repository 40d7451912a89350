// Stand-in for the Facebook SDK: callback of a login or dialog (not the vendor's code).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
