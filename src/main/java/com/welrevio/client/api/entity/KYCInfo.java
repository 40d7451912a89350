/*
 * Holds one player's KYC submission as a mutable bean: eleven private fields, each with a getter
 * and a setter that store and return the value as given, with no checks, so any field stays null
 * until its setter is called.
 */
package com.welrevio.client.api.entity;

import java.io.File;

/**
 * The identity data a player submits for KYC.
 */
public class KYCInfo {

    private String cardId;
    private String cardName;
    /**
     * Birthday and sex are plain strings; no date format or allowed set of values is applied here.
     */
    private String birthday;
    private String sex;
    private String phone;
    /**
     * The captcha is stored like the other strings; nothing here checks or expires it.
     */
    private String captcha;
    private String countryCode;
    private String region;
    /**
     * countryCode and nationCode are two separate fields, and neither is filled from the other.
     */
    private String nationCode;
    /**
     * The card images are held as File references only; this class never opens or reads the files.
     */
    private File cardFront;
    private File cardBack;

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegion() {
        return region;
    }

    public String getNationCode() {
        return nationCode;
    }

    public File getCardFront() {
        return cardFront;
    }

    public File getCardBack() {
        return cardBack;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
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

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setCardFront(File cardFront) {
        this.cardFront = cardFront;
    }

    public void setCardBack(File cardBack) {
        this.cardBack = cardBack;
    }
}
