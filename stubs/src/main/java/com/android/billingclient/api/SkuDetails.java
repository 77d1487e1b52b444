/* Stand-in for Google Play Billing's SkuDetails: the older per-SKU product record, filled from the in-memory store catalogue (see StoreState). */
package com.android.billingclient.api;

public final class SkuDetails
{
    private final String sku;
    private final String title;
    private final String description;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String formattedPrice;

    SkuDetails(String sku, String title, String description, long priceAmountMicros, String priceCurrencyCode,
               String formattedPrice)
    {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
    }

    public String getSku()
    {
        return sku;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getType()
    {
        // Always INAPP here; Play Billing's getType returns the SKU's own type, which may be subs.
        return BillingClient.ProductType.INAPP;
    }

    /**
     * Formatted price, for example "$4.99".
     */
    public String getPrice()
    {
        return formattedPrice;
    }

    /**
     * The catalogue has no discounts, so this equals getPrice().
     */
    public String getOriginalPrice()
    {
        return formattedPrice;
    }

    public long getPriceAmountMicros()
    {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode()
    {
        return priceCurrencyCode;
    }

    @Override
    public String toString()
    {
        return "SkuDetails{sku=" + sku + ", price=" + formattedPrice + "}";
    }
}
