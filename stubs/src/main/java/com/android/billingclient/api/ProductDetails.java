/* Stand-in for Google Play Billing's ProductDetails: one one-time ("inapp") product from the in-memory store catalogue (see StoreState). */
package com.android.billingclient.api;

public final class ProductDetails
{
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String title, String description, long priceAmountMicros,
                   String priceCurrencyCode, String formattedPrice)
    {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(productId, priceAmountMicros,
                priceCurrencyCode, formattedPrice);
    }

    public String getProductId()
    {
        return productId;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The store gives no separate name, so this is the title.
     */
    public String getName()
    {
        // Play Billing's getTitle adds the app name to the product name, while getName does not;
        // here both return the same catalogue title.
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getProductType()
    {
        // Always INAPP here, since the catalogue only holds one-time products; Play Billing
        // returns the product's real type, which may be subs, and then gives null from
        // getOneTimePurchaseOfferDetails.
        return BillingClient.ProductType.INAPP;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString()
    {
        return "ProductDetails{productId=" + productId + ", title=" + title + "}";
    }

    /**
     * Price of a one-time product.
     */
    public static final class OneTimePurchaseOfferDetails
    {
        private final String productId;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String productId, long priceAmountMicros, String priceCurrencyCode,
                                    String formattedPrice)
        {
            this.productId = productId;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros()
        {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode()
        {
            return priceCurrencyCode;
        }

        public String getFormattedPrice()
        {
            return formattedPrice;
        }

        /**
         * The caller logs this unnamed member of the library. Here it is an offer token text.
         */
        public String zza()
        {
            return "offer:" + productId;
        }
    }
}
