/* Stand-in for Google Play Billing's BillingClient: connects at once and answers every call from the in-memory store (StoreState) on the main looper. No network, no Play Store. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers arrive on the main looper, as with the real library. A purchase flow ends unpaid
 * (USER_CANCELED) unless a test called StoreState.setNextPurchaseCompletes(true).
 */
public class BillingClient
{
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder(context);
    }

    public boolean isReady()
    {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState()
    {
        return connectionState;
    }

    /**
     * Moves to CONNECTING now and to CONNECTED on the main looper, then reports OK.
     */
    public void startConnection(final BillingClientStateListener listener)
    {
        if (connectionState != ConnectionState.CONNECTED)
        {
            connectionState = ConnectionState.CONNECTING;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                connectionState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    /**
     * Answers OK with the catalogue entries whose ids were asked for (an empty list when none).
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
    {
        List<String> ids = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList())
        {
            ids.add(product.getProductId());
        }
        // In this stub, queries answer OK even before startConnection has finished; the Play
        // Billing library answers SERVICE_DISCONNECTED from a client that is not ready.
        final List<ProductDetails> details = StoreState.findProductDetails(ids);
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onProductDetailsResponse(ok(), details);
            }
        });
    }

    /**
     * Answers OK with the catalogue entries whose SKUs were asked for (an empty list when none).
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
    {
        final List<SkuDetails> details = StoreState.findSkuDetails(params.getSkusList());
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onSkuDetailsResponse(ok(), details);
            }
        });
    }

    /**
     * Answers OK with every owned, unconsumed purchase.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener)
    {
        final List<Purchase> owned = new ArrayList<>(StoreState.getOwnedPurchases());
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onQueryPurchasesResponse(ok(), owned);
            }
        });
    }

    /**
     * Returns OK (the purchase sheet "opened"); the outcome then goes to the PurchasesUpdatedListener
     * on the main looper: ITEM_ALREADY_OWNED when the product is owned and not consumed; OK with a
     * PURCHASED purchase (now owned) when a test allowed the next purchase; otherwise USER_CANCELED
     * with a null list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        final String productId = params.getProductId();
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (StoreState.isOwned(productId))
        {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            purchases = null;
        }
        else if (StoreState.takeNextPurchaseCompletes())
        {
            Purchase purchase = StoreState.completePurchase(productId, params.getObfuscatedAccountId(),
                    params.getObfuscatedProfileId(), context.getPackageName());
            outcome = ok();
            purchases = Collections.singletonList(purchase);
        }
        else
        {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
            purchases = null;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (purchasesUpdatedListener != null)
                {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
                }
            }
        });
        // In this stub, this always returns OK and shows nothing; the library returns
        // SERVICE_DISCONNECTED here when the client is not connected.
        return ok();
    }

    /**
     * Removes the owned purchase with this token and answers OK, or ITEM_NOT_OWNED when no owned
     * purchase has it. The token is passed back either way.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener)
    {
        final String token = params.getPurchaseToken();
        final BillingResult result = StoreState.consume(token) != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private static void post(Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static BillingResult ok()
    {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Collects the listener; build() makes the client.
     */
    public static final class Builder
    {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context)
        {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * Pending purchases need no set-up here.
         */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        /**
         * In this stub, build checks nothing; the library's build throws IllegalArgumentException
         * when no listener was set or enablePendingPurchases was not called.
         */
        public BillingClient build()
        {
            StoreState.setPackageName(context.getPackageName());
            return new BillingClient(context, listener);
        }
    }

    /**
     * Response codes (values as in the Play Billing library).
     */
    public static final class BillingResponseCode
    {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode()
        {
        }
    }

    /**
     * Values of getConnectionState().
     */
    public static final class ConnectionState
    {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState()
        {
        }
    }

    /**
     * Product types.
     */
    public static final class ProductType
    {
        /**
         * This stub has only INAPP; the library's ProductType also defines SUBS.
         */
        public static final String INAPP = "inapp";

        private ProductType()
        {
        }
    }
}
