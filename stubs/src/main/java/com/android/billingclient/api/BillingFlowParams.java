/* Stand-in for Google Play Billing's BillingFlowParams: what a purchase flow buys (ProductDetails or SkuDetails) and the obfuscated ids. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams
{
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final SkuDetails skuDetails;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    private BillingFlowParams(Builder builder)
    {
        this.productDetailsParamsList = builder.productDetailsParamsList;
        this.skuDetails = builder.skuDetails;
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
        this.obfuscatedProfileId = builder.obfuscatedProfileId;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * The id being bought: the first ProductDetails entry, or else the SkuDetails SKU.
     */
    String getProductId()
    {
        if (productDetailsParamsList != null && !productDetailsParamsList.isEmpty())
        {
            return productDetailsParamsList.get(0).getProductDetails().getProductId();
        }
        return skuDetails != null ? skuDetails.getSku() : null;
    }

    String getObfuscatedAccountId()
    {
        return obfuscatedAccountId;
    }

    String getObfuscatedProfileId()
    {
        return obfuscatedProfileId;
    }

    public static final class Builder
    {
        private List<ProductDetailsParams> productDetailsParamsList;
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        private Builder()
        {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
        {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId)
        {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId)
        {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build()
        {
            // Unlike Play Billing's build(), which throws IllegalArgumentException when neither
            // product details nor SKU details are set, this stub builds params that have nothing
            // to buy.
            return new BillingFlowParams(this);
        }
    }

    /**
     * One product of a ProductDetails-based flow.
     */
    public static final class ProductDetailsParams
    {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails)
        {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        ProductDetails getProductDetails()
        {
            return productDetails;
        }

        public static final class Builder
        {
            private ProductDetails productDetails;

            private Builder()
            {
            }

            public Builder setProductDetails(ProductDetails productDetails)
            {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build()
            {
                // A null ProductDetails is accepted here; Play Billing's build() rejects a missing
                // ProductDetails.
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
