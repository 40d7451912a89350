/*
 * Serializable ad configuration with three sections: banner, excitation and screen. Each section
 * is an AdvertiseInfo subclass that holds an account map and an ad id map. AdConfig stores either
 * the whole object or a single section in SharedPrefsCache and casts it back on read.
 * BannerConfig, RewardConfig and InterstialConfig each keep one section for their lookups.
 */
package com.velberia.ads.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 广告配置信息
 */
public class AdconfigInfo extends BaseInfo implements Serializable {
    private String id;
    private BannerBean banner;
    private ExcitationBean excitation;
    private ScreenBean screen;

    public BannerBean getBanner() {
        return banner;
    }

    public ExcitationBean getExcitation() {
        return excitation;
    }

    public String getId() {
        return id;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public void setExcitation(ExcitationBean excitation) {
        this.excitation = excitation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScreen(ScreenBean screen) {
        this.screen = screen;
    }

    /**
     * Banner section. AdManager hands it to BannerConfig, and AdConfig can also store it alone
     * under the banner key.
     */
    public static class BannerBean extends AdvertiseInfo implements Serializable {

        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }
    }

    /**
     * Excitation section. RewardConfig uses it as the reward layout's config, and it is cached
     * under the reward key.
     */
    public static class ExcitationBean extends AdvertiseInfo implements Serializable {

        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }

    }

    /**
     * Maps the unit id a caller passes to a getUnitId method to the id that method returns. A key
     * that is absent makes that lookup return null, not an empty string.
     */
    public static class AdIdConfigBean extends HashMap<String, String> implements Serializable {
    }

    /**
     * Account entries. Only the AD_SOURCE_ACCID key is read, and its value is passed as the
     * account when AdManager starts a platform SDK.
     */
    public static class AccountBean extends HashMap<String, String> implements Serializable {

    }

    /**
     * Screen section, used by InterstialConfig and cached under the interstitial key. The three
     * sections have the same fields but are distinct classes, so a cached section must be read
     * back as the class it was stored as.
     */
    public static class ScreenBean extends AdvertiseInfo implements Serializable {

        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }
    }
}
