package com.velberia.ads.bean;

import java.io.Serializable;

/**
 * Result code of a parsed server answer.
 */
public class BaseInfo implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
