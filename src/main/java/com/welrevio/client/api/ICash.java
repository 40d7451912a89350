/*
 * Every call returns void and delivers its result through a callback. KYCCallback serves the
 * writes and the captcha, KYCFullCallback serves reading the record, and PayTypeCallback serves
 * the payment types for a country code.
 */
package com.welrevio.client.api;

import android.content.Context;

import com.welrevio.client.api.callback.KYCCallback;
import com.welrevio.client.api.callback.KYCFullCallback;
import com.welrevio.client.api.callback.PayTypeCallback;
import com.welrevio.client.api.entity.CashInfo;
import com.welrevio.client.api.entity.KYCInfo;

import java.io.File;

/**
 * Cash-out orders and the player's KYC record.
 */
public interface ICash {

    public void createCashOrder(CashInfo cashInfo, KYCCallback kycCallback);

    public void createKYCInfo(KYCInfo kycInfo, KYCCallback kycCallback);

    public void getKYCInfo(KYCFullCallback kycFullCallback);

    public void getPayTypeByCountryCode(Context context, String countryCode, PayTypeCallback payTypeCallback);

    public void sendCaptcha(String phoneArea, String phone, KYCCallback kycCallback);

    /**
     * Takes the ID images as files plus separate name and number, unlike createKYCInfo, which
     * takes one KYCInfo object.
     */
    public void updateKYCInfo(String name, String idNumber, File frontImageFile, File backImageFile, KYCCallback kycCallback);
}
