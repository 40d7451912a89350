/*
 * A mutable bean that carries a cash-out order through Project to CashService.createCashOrder.
 * Every field is a String, the amount included, and nothing here validates, parses or defaults a
 * value, so any field left unset stays null.
 */
package com.welrevio.client.api.entity;

/**
 * A cash-out order: amount, pay type and the payee.
 */
public class CashInfo {

    /**
     * Kept as text, so its format (e.g. 10.50 or 1050) is whatever the caller writes; no
     * conversion happens in this class.
     */
    private String amount;
    private String notifyCpUrl;
    private String tradeNo;
    /**
     * The pay type is free text here; getPayTypeByCountryCode returns a PayType object, not this
     * string.
     */
    private String payType;
    private String bankCard;
    private String payName;
    private String countryCode;
    private String bankCode;
    /**
     * Free-form extra text; no format is imposed here.
     */
    private String extInfo;

    public String getAmount() {
        return amount;
    }

    public String getNotifyCpUrl() {
        return notifyCpUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getPayName() {
        return payName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNotifyCpUrl(String notifyCpUrl) {
        this.notifyCpUrl = notifyCpUrl;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
