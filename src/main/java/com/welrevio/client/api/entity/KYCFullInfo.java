/*
 * A plain mutable bean with a getter and a setter for each of its sixteen fields, handed to the
 * game through KYCFullCallback.onSuccess. Object fields start null and numeric ones start at 0, so
 * an unset status or time reads 0 rather than looking missing. Nothing here checks a value or ties
 * one field to another.
 */
package com.welrevio.client.api.entity;

/**
 * A player's KYC record as the server holds it.
 */
public class KYCFullInfo {

    private String appId;
    private String uid;
    private String cardId;
    /**
     * The card images are held as text, while Project.updateKYCInfo takes Files for them.
     */
    private String cardFront;
    private String cardBack;
    private String cardName;
    private String birthday;
    private String sex;
    private String phone;
    private String region;
    /**
     * Status values are not defined in this file, and an unset status also reads 0.
     */
    private int status;
    /**
     * The times are longs with no unit given here; unset, each reads 0.
     */
    private long createTime;
    /**
     * auditExplain and auditor describe the review and stay null until set.
     */
    private String auditExplain;
    private String auditor;
    private long updateTime;
    private long auditTime;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAuditExplain(String auditExplain) {
        this.auditExplain = auditExplain;
    }

    public String getAuditExplain() {
        return auditExplain;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public long getAuditTime() {
        return auditTime;
    }
}
