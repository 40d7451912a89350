/*
 * Groups one country's pay offering, which is its code plus lists of type names and BankInfo
 * entries. The setters store the lists by reference, and the getters return those same lists.
 */
package com.welrevio.client.api.entity;

import java.util.ArrayList;

/**
 * The pay types and banks offered in one country.
 */
public class PayType {

    private String countryCode;
    /**
     * Both lists stay null until set, and a change made to a returned list shows here.
     */
    private ArrayList<String> typeNameList;
    private ArrayList<BankInfo> bankInfoList;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setTypeNameList(ArrayList<String> typeNameList) {
        this.typeNameList = typeNameList;
    }

    public ArrayList<String> getTypeNameList() {
        return typeNameList;
    }

    public void setBankInfoList(ArrayList<BankInfo> bankInfoList) {
        this.bankInfoList = bankInfoList;
    }

    public ArrayList<BankInfo> getBankInfoList() {
        return bankInfoList;
    }
}
