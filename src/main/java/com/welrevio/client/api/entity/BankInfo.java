/*
 * A plain bean holding a bank's name and code; values are not checked, and both start null.
 */
package com.welrevio.client.api.entity;

public class BankInfo {

    private String bankName;
    private String bankCode;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }
}
