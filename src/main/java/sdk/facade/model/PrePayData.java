package sdk.facade.model;

/**
 * The pre-pay answer: its code, the unit price and the player's EG-point balance (sgPoint).
 */
public class PrePayData {
    private int code;
    private String price;
    private String sgPoint;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSgPoint() {
        return sgPoint;
    }

    public void setSgPoint(String sgPoint) {
        this.sgPoint = sgPoint;
    }
}
