package com.welrevio.client.api.entity;

/**
 * A player's KYC record as the server holds it.
 */
public class KYCFullInfo {

    private String appId;
    private String uid;
    private String cardId;
    private String cardFront;
    private String cardBack;
    private String cardName;
    private String birthday;
    private String sex;
    private String phone;
    private String region;
    private int status;
    private long createTime;
    private String auditExplain;
    private String auditor;
    private long updateTime;
    private long auditTime;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setAuditExplain(String auditExplain) {
        this.auditExplain = auditExplain;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }
}
