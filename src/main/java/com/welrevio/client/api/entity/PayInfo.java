/*
 * Carries one purchase request from the game as a mutable bean of 23 private fields, each with a
 * plain getter and setter. No setter checks its value, and no field is derived from another, so
 * every value the pay flow needs must be set by the caller; unset strings stay null and unset
 * numbers stay 0.
 */
package com.welrevio.client.api.entity;

/**
 * What the game buys: product, amounts, role and trade numbers.
 */
public class PayInfo {

    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    /**
     * Prices and amounts are doubles, and totalAmount is not computed from price times quantity;
     * if a caller does compute it, 0.99 * 3 in double gives 2.9699999999999998 rather than 2.97.
     */
    private double productUnitPrice;
    /**
     * The quantity is an int that stays 0 until set; no lower bound is enforced.
     */
    private int productQuantity;
    private double totalAmount;
    /**
     * payAmount is kept apart from totalAmount, and the class never compares the two.
     */
    private double payAmount;
    private String currencyName;
    private String roleId;
    private String roleName;
    /**
     * Role level and VIP level are strings, so no numeric range or ordering is applied to them.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String zoneId;
    private String partyName;
    /**
     * The virtual currency balance is also a string, unlike the double amounts above.
     */
    private String virtualCurrencyBalance;
    private String customInfo;
    /**
     * The game's own trade number; PayResult has a field of the same name for the reply.
     */
    private String gameTradeNo;
    /**
     * The callback URL is stored as given, and its form is not checked.
     */
    private String gameCallbackUrl;
    private String additionalParams;
    /**
     * PayResult names its SDK trade number sgTradeNo, which is a different name from this field.
     */
    private String sgPlatTradeNo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public double getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVirtualCurrencyBalance() {
        return virtualCurrencyBalance;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public String getSgPlatTradeNo() {
        return sgPlatTradeNo;
    }

    public void setSgPlatTradeNo(String sgPlatTradeNo) {
        this.sgPlatTradeNo = sgPlatTradeNo;
    }
}
