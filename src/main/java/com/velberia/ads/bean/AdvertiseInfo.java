package com.velberia.ads.bean;

import java.io.Serializable;

/**
 * One ad layout's config: the ad network source it uses.
 */
public class AdvertiseInfo implements Serializable {
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
