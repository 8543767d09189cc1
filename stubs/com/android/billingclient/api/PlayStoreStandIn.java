/*
 * Stand-in for the Play Store's billing service, which can't run here. Its console is the catalogue
 * (the products on sale) and the player's owned purchases. It answers through the main looper, as
 * the real library does, and it answers unpaid: a purchase flow ends USER_CANCELED with no purchase.
 * Only a test may set paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class PlayStoreStandIn extends BillingClient
{
    public static final LinkedHashMap<String, SkuDetails> catalogue = new LinkedHashMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean paid = false;

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    PlayStoreStandIn(PurchasesUpdatedListener _listener)
    {
        mListener = _listener;
    }

    /** Puts a product on sale, as the store's console does */
    public static void sell(String _sku, String _price, String _title, String _description) throws JSONException
    {
        JSONObject json = new JSONObject().put("productId", _sku).put("type", SkuType.INAPP)
                .put("price", _price).put("title", _title).put("description", _description);
        catalogue.put(_sku, new SkuDetails(json.toString()));
    }

    /** The player owns one of _sku */
    public static Purchase own(String _sku, boolean _acknowledged) throws JSONException
    {
        JSONObject json = new JSONObject().put("productId", _sku).put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseState", 0).put("quantity", 1).put("acknowledged", _acknowledged);
        Purchase purchase = new Purchase(json.toString(), "");
        owned.add(purchase);
        return purchase;
    }

    private static BillingResult result(int _responseCode)
    {
        return BillingResult.newBuilder().setResponseCode(_responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener _listener)
    {
        mMainHandler.post(() -> _listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void queryPurchasesAsync(String _skuType, PurchasesResponseListener _listener)
    {
        List<Purchase> purchases = new ArrayList<>(owned);
        mMainHandler.post(() -> _listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams _params, SkuDetailsResponseListener _listener)
    {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : _params.getSkusList())
        {
            if (catalogue.containsKey(sku))
            {
                found.add(catalogue.get(sku));
            }
        }
        mMainHandler.post(() -> _listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity _activity, BillingFlowParams _params)
    {
        if (!paid)
        {
            mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        try
        {
            // BillingFlowParams 4.0.0 shows its SkuDetails only through its obfuscated zzj()
            List<Purchase> purchases = Collections.singletonList(own(_params.zzj().get(0).getSku(), false));
            mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
            return result(BillingResponseCode.OK);
        }
        catch (JSONException e)
        {
            return result(BillingResponseCode.ERROR);
        }
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams _params, AcknowledgePurchaseResponseListener _listener)
    {
        for (int i = 0; i < owned.size(); i++)
        {
            if (owned.get(i).getPurchaseToken().equals(_params.getPurchaseToken()))
            {
                try
                {
                    JSONObject json = new JSONObject(owned.get(i).getOriginalJson()).put("acknowledged", true);
                    owned.set(i, new Purchase(json.toString(), ""));
                }
                catch (JSONException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
        mMainHandler.post(() -> _listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public void consumeAsync(ConsumeParams _params, ConsumeResponseListener _listener)
    {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(_params.getPurchaseToken()));
        mMainHandler.post(() -> _listener.onConsumeResponse(result(BillingResponseCode.OK), _params.getPurchaseToken()));
    }

    @Override
    public int getConnectionState()
    {
        // Always 0 here even though isReady says true; the real client reports the state of its
        // connection.
        return 0;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public BillingResult isFeatureSupported(String _feature)
    {
        // Gives null, where the real client returns a BillingResult for the feature.
        return null;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String _skuType)
    {
        // Gives null, where the real client returns a PurchasesResult.
        return null;
    }

    /**
     * The listener is never called here, unlike the real client, which answers it with the
     * purchase history.
     */
    @Override
    public void queryPurchaseHistoryAsync(String _skuType, PurchaseHistoryResponseListener _listener)
    {
    }

    /**
     * The listener is never called, unlike the real price-change flow.
     */
    @Override
    public void launchPriceChangeConfirmationFlow(Activity _activity, PriceChangeFlowParams _params,
                                                  PriceChangeConfirmationListener _listener)
    {
    }

    /**
     * Does nothing, where the real client closes its service connection.
     */
    @Override
    public void endConnection()
    {
    }
}
