package app.sdk.game.client.model;

/**
 * Result code of a verification reply (HwJsonParser.parseAds).
 */
public class VerifyResult {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
