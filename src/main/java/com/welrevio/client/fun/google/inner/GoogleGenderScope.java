/*
 * Decides from the configured social fields whether Google sign-in must ask for the gender scope,
 * and holds the shared success code 0.
 */
package com.welrevio.client.fun.google.inner;

import android.text.TextUtils;

import com.welrevio.client.api.utils.SGInfo;

public class GoogleGenderScope {
    final static int SUCCESS_CODE = 0;
    private static String genderKey = "gender";

    public static boolean needsGenderScope() {
        String fields = SGInfo.getSgSocialInfo();
        return !(TextUtils.isEmpty(fields) || !fields.contains(genderKey));
    }
}
