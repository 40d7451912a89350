/*
 * Reports a pay outcome built through one of two constructors: the short one sets code, message
 * and game trade number, and the long one chains to it and then adds the SDK trade number and the
 * channel's code and message.
 */
package com.welrevio.client.api.entity;

/**
 * The result of a pay call: code and message, the game's and the SDK's trade numbers, and the
 * pay channel's own code and message.
 */
public class PayResult {

    private int code;
    private String msg;
    private String gameTradeNo;
    private String sgTradeNo;
    private String channelCode;
    private String channelMsg;

    /**
     * The SDK trade number and the channel code and message stay null with this constructor.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }

    public PayResult(int code, String msg, String gameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
        this(code, msg, gameTradeNo);
        this.sgTradeNo = sgTradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only code and msg have setters, so the trade numbers and channel fields are fixed once the
     * object is built.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getSgTradeNo() {
        return sgTradeNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }
}
