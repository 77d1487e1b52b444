/* Stand-in for Google Play Billing's store side (the Play Store app): an in-memory product catalogue and the purchases the user owns, with static hooks for tests. No network. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared by every BillingClient. The catalogue is empty and every purchase flow ends unpaid
 * (USER_CANCELED) until a test changes that with the hooks below.
 */
public final class StoreState
{
    private static final Map<String, CatalogueEntry> CATALOGUE = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final List<String> CONSUMED_TOKENS = new ArrayList<>();
    private static boolean nextPurchaseCompletes = false;
    private static int purchaseCounter = 0;
    /** Package name of the app that built the last client; goes into purchases added by a test. */
    private static String packageName;

    private StoreState()
    {
    }

    // ------------------------------------------------------------------ test hooks

    /**
     * Adds (or replaces) a one-time product in the catalogue.
     */
    public static synchronized void addProduct(String productId, String title, String description,
                                               long priceMicros, String currencyCode, String formattedPrice)
    {
        CATALOGUE.put(productId, new CatalogueEntry(productId, title, description, priceMicros, currencyCode,
                formattedPrice));
    }

    /**
     * With true, the next purchase flow that is launched (for a product not owned) ends paid; the
     * flag then falls back to false. With false (the default) flows end USER_CANCELED.
     */
    public static synchronized void setNextPurchaseCompletes(boolean completes)
    {
        nextPurchaseCompletes = completes;
    }

    /**
     * Marks a product as owned and not consumed, as if an earlier purchase was never consumed.
     * The purchase carries no obfuscated ids, so getAccountIdentifiers() returns null.
     */
    public static Purchase addOwnedPurchase(String productId)
    {
        return addOwnedPurchase(productId, null);
    }

    /**
     * Marks a product as owned and not consumed. sdkOrderId becomes the purchase's
     * obfuscatedProfileId (the value the SDK launches its flows with); null leaves it out.
     */
    public static synchronized Purchase addOwnedPurchase(String productId, String sdkOrderId)
    {
        Purchase purchase = newPurchase(productId, null, sdkOrderId, packageName);
        OWNED.add(purchase);
        return purchase;
    }

    /**
     * Empties the catalogue and the owned purchases and restores the unpaid default.
     */
    public static synchronized void reset()
    {
        CATALOGUE.clear();
        OWNED.clear();
        CONSUMED_TOKENS.clear();
        nextPurchaseCompletes = false;
    }

    /**
     * Purchases owned and not yet consumed.
     */
    public static synchronized List<Purchase> getOwnedPurchases()
    {
        return Collections.unmodifiableList(new ArrayList<>(OWNED));
    }

    /**
     * Purchase tokens consumed so far, oldest first.
     */
    public static synchronized List<String> getConsumedTokens()
    {
        return Collections.unmodifiableList(new ArrayList<>(CONSUMED_TOKENS));
    }

    // ------------------------------------------------------------------ used by BillingClient

    static synchronized void setPackageName(String name)
    {
        packageName = name;
    }

    static synchronized List<ProductDetails> findProductDetails(List<String> productIds)
    {
        List<ProductDetails> result = new ArrayList<>();
        for (String id : productIds)
        {
            CatalogueEntry entry = CATALOGUE.get(id);
            if (entry != null)
            {
                result.add(new ProductDetails(entry.productId, entry.title, entry.description, entry.priceMicros,
                        entry.currencyCode, entry.formattedPrice));
            }
        }
        return result;
    }

    static synchronized List<SkuDetails> findSkuDetails(List<String> skus)
    {
        List<SkuDetails> result = new ArrayList<>();
        for (String id : skus)
        {
            CatalogueEntry entry = CATALOGUE.get(id);
            if (entry != null)
            {
                result.add(new SkuDetails(entry.productId, entry.title, entry.description, entry.priceMicros,
                        entry.currencyCode, entry.formattedPrice));
            }
        }
        return result;
    }

    static synchronized boolean isOwned(String productId)
    {
        for (Purchase purchase : OWNED)
        {
            if (purchase.getProducts().contains(productId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads and clears the one-shot "next purchase completes" flag.
     */
    static synchronized boolean takeNextPurchaseCompletes()
    {
        boolean completes = nextPurchaseCompletes;
        nextPurchaseCompletes = false;
        return completes;
    }

    /**
     * Records a paid purchase as owned and returns it.
     */
    static synchronized Purchase completePurchase(String productId, String obfuscatedAccountId,
                                                  String obfuscatedProfileId, String packageName)
    {
        Purchase purchase = newPurchase(productId, obfuscatedAccountId, obfuscatedProfileId, packageName);
        OWNED.add(purchase);
        return purchase;
    }

    static synchronized Purchase consume(String purchaseToken)
    {
        for (int i = 0; i < OWNED.size(); i++)
        {
            if (OWNED.get(i).getPurchaseToken().equals(purchaseToken))
            {
                CONSUMED_TOKENS.add(purchaseToken);
                return OWNED.remove(i);
            }
        }
        return null;
    }

    private static Purchase newPurchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId,
                                        String packageName)
    {
        // The counter is never reset, not even by reset(), so tokens and order ids stay unique
        // across tests, for example the third purchase ever made gets token
        // "stub-purchase-token-3".
        int n = ++purchaseCounter;
        String token = "stub-purchase-token-" + n;
        try
        {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format(Locale.ROOT, "GPA.0000-0000-0000-%05d", n));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            // This store never refunds a purchase left with acknowledged false, whereas Google
            // Play refunds one not acknowledged within three days.
            json.put("acknowledged", false);
            if (obfuscatedAccountId != null)
            {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            if (obfuscatedProfileId != null)
            {
                json.put("obfuscatedProfileId", obfuscatedProfileId);
            }
            // The signature is plain text made from the counter, not the Base64 signature Google
            // Play computes over the purchase JSON with the app's key.
            return new Purchase(json.toString(), "stub-signature-" + n);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static final class CatalogueEntry
    {
        final String productId;
        final String title;
        final String description;
        final long priceMicros;
        final String currencyCode;
        final String formattedPrice;

        CatalogueEntry(String productId, String title, String description, long priceMicros, String currencyCode,
                       String formattedPrice)
        {
            this.productId = productId;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
            this.formattedPrice = formattedPrice;
        }
    }
}
