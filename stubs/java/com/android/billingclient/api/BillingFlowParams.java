// Stand-in for Google Play Billing: what to buy, for which obfuscated account and profile ids (not the vendor's code).
package com.android.billingclient.api;

public class BillingFlowParams {

    final SkuDetails skuDetails;
    final String accountId;
    final String profileId;

    private BillingFlowParams(Builder builder) {
        skuDetails = builder.skuDetails;
        accountId = builder.accountId;
        profileId = builder.profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "BillingFlowParams{sku=" + (skuDetails == null ? null : skuDetails.n()) + ", account=" + accountId + ", profile=" + profileId + "}";
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String profileId;

        /** Sets the obfuscated account id. */
        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** Sets the obfuscated profile id. */
        public Builder a(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
