/* Stand-in for Google Play Billing's Purchase: a purchase record read from its original JSON with org.json. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON keys read: orderId, purchaseToken, productIds (array) or productId, purchaseState
 * (0 purchased, 2 pending, as in the Play Developer API), obfuscatedAccountId, obfuscatedProfileId.
 */
public class Purchase
{
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getOrderId()
    {
        return json.has("orderId") ? json.optString("orderId") : null;
    }

    public String getPurchaseToken()
    {
        return json.optString("purchaseToken");
    }

    public List<String> getProducts()
    {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null)
        {
            for (int i = 0; i < ids.length(); i++)
            {
                products.add(ids.optString(i));
            }
        }
        else if (json.has("productId"))
        {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public int getPurchaseState()
    {
        // Codes here follow the Play Developer API numbering; Play Billing's Purchase reads 4 as
        // pending and every other code as purchased, so it never answers UNSPECIFIED_STATE.
        switch (json.optInt("purchaseState", 0))
        {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /**
     * Null when the flow was launched without any obfuscated id.
     */
    public AccountIdentifiers getAccountIdentifiers()
    {
        String accountId = json.has("obfuscatedAccountId") ? json.optString("obfuscatedAccountId") : null;
        String profileId = json.has("obfuscatedProfileId") ? json.optString("obfuscatedProfileId") : null;
        if (accountId == null && profileId == null)
        {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }

    @Override
    public String toString()
    {
        return "Purchase{" + originalJson + "}";
    }

    /**
     * Values of getPurchaseState().
     */
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState()
        {
        }
    }
}
