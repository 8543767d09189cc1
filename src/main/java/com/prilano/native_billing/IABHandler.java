/*
 * Bridges Google Play Billing to the native plugin layer by turning billing events into named
 * messages sent through NativePluginHelper. build creates the client with this handler as the
 * purchase listener and connects. Once connected, it reports owned pro purchases and loads product
 * details into IABConsts. buy launches a purchase only for products whose details are loaded, and
 * the outcome returns through onPurchasesUpdated. That method reports each completed purchase,
 * acknowledges it and, for consumable SKUs, consumes it. IABConsts.setSkus must run before the
 * connection finishes, because both startup queries read the SKU lists it fills.
 */
package com.prilano.native_billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.prilano.nativeplugin.NativePluginHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IABHandler implements PurchasesUpdatedListener
{

    private BillingClient billingClient;
    private Context context;
    private List<SkuDetails> skuDetailsList = null;

    /**
     * Returns at once; setup and both queries finish later in callbacks. The returned handler may
     * therefore have no product details yet when buy is first called.
     */
    public static IABHandler build(final Context context)
    {
        final IABHandler billingHandler = new IABHandler();
        // Pending purchases are enabled here, but handlePurchase acts only on the PURCHASED state,
        // so a pending purchase sends nothing until it completes.
        billingHandler.billingClient = BillingClient.newBuilder(context)
                .setListener(billingHandler)
                .enablePendingPurchases()
                .build();

        billingHandler.context = context;

        billingHandler.billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Both queries run only after a successful setup; for any other response code no
                // message is sent.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    billingHandler.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                            new PurchasesResponseListener()
                            {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                     List<Purchase> purchases)
                                {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && purchases != null)
                                    {

                                        // isPro collects the result over all owned purchases, and
                                        // ProStatusChange is sent once after the loop. Each
                                        // purchase holding the pro SKU is also reported as IapMade
                                        // with quantity 1. For example, one owned pro purchase
                                        // gives IapMade with quantity 1 and the skus of that
                                        // purchase, then ProStatusChange "1". With no such
                                        // purchase, only ProStatusChange "0" is sent.
                                        boolean isPro = false;

                                        for (Purchase purchase : purchases)
                                        {
                                            if (purchase.getSkus().contains(
                                                    IABConsts.getSkuPro()))
                                            {
                                                billingHandler.notifyIap(purchase.getSkus(), 1);
                                                isPro = true;
                                            }
                                        }

                                        billingHandler.notifyProStatusChange(isPro);
                                    }
                                }
                            });

                    // The details query is issued right after the purchases query without waiting
                    // for it, so the two callbacks can arrive in either order.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(IABConsts.getSkuList())
                            .setType(BillingClient.SkuType.INAPP);

                    billingHandler.billingClient.querySkuDetailsAsync(params.build(),
                            (billingResult1, skuDetailsList) ->
                    {

                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null)
                        {
                            billingHandler.skuDetailsList = skuDetailsList;

                            if (skuDetailsList != null
                                    && skuDetailsList.size() > 0)
                            {
                                for (SkuDetails details : skuDetailsList)
                                {
                                    // Details go into IABConsts, where putSkuDetails keeps the
                                    // first entry per SKU, and buy and getSkuName read them there.
                                    IABConsts.putSkuDetails(details.getSku(), details);
                                }
                            }

                            // Sent after the dictionary is filled, even when the list is empty, so
                            // a receiver can read prices through IABConsts.getSkuName from this
                            // point on.
                            billingHandler.notifyProductsRecieved();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });

        return billingHandler;
    }

    /**
     * Does nothing when details for _sku are not loaded, that is, before ProductsRecieved or for
     * an unknown SKU. When the flow does launch, its result arrives in onPurchasesUpdated, not
     * here.
     */
    public void buy(Activity activity, String _sku)
    {
        if (IABConsts.skuDetailsDictionary.containsKey(_sku))
        {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(IABConsts.details(_sku))
                    .build();

            billingClient.launchBillingFlow(activity, flowParams);
        }

    }

    /**
     * A null list sends IapMade with an empty payload, which stands for cancel or failure.
     * Otherwise the payload is a JSON object; for example, quantity 2 and skus ["a","b"] give a
     * quantity key of 2 and a skus array of ["a","b"]. A JSONException also falls back to the
     * empty payload, so the receiver sees it as a failure.
     */
    void notifyIap(List<String> purchasedSkus, int quantity)
    {
        if (purchasedSkus == null)
        {
            NativePluginHelper.sendMessage("IapMade", "");
        }
        else
        {
            JSONObject payload = new JSONObject();
            JSONArray skus = new JSONArray(purchasedSkus);

            try
            {
                payload.put("quantity", quantity);
                payload.put("skus", skus);

                NativePluginHelper.sendMessage("IapMade", payload.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                NativePluginHelper.sendMessage("IapMade", "");
            }
        }
    }

    void notifyProStatusChange(boolean isPro)
    {
        NativePluginHelper.sendMessage("ProStatusChange", isPro ? "1" : "0");
    }

    void notifyProductsRecieved()
    {
        NativePluginHelper.sendMessage("ProductsRecieved", "");
    }

    /**
     * A successful update is handled purchase by purchase. User cancellation and every other error
     * both send the same empty IapMade, so the receiver cannot tell them apart.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            notifyIap(null, 0);
        }
        else
        {
            notifyIap(null, 0);
        }
    }

    /**
     * Only the PURCHASED state is handled, so pending or unspecified purchases are skipped without
     * any message.
     */
    void handlePurchase(final Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            final boolean isPro = (purchase.getSkus().contains(IABConsts.getSkuPro()));

            final List<String> consumables = new ArrayList<String>();
            for (String sku : purchase.getSkus())
            {
                if (IABConsts.isConsumable(sku))
                {
                    consumables.add(sku);
                }
            }

            // IapMade is sent before acknowledgement or consumption is attempted, so the receiver
            // learns of the purchase whether or not those later steps succeed.
            notifyIap(purchase.getSkus(), purchase.getQuantity());

            // Acknowledgement and consumption happen only for purchases not yet acknowledged. A
            // purchase that arrives already acknowledged is reported but neither acknowledged nor
            // consumed here.
            if (!purchase.isAcknowledged())
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener()
                        {
                            @Override
                            public void onAcknowledgePurchaseResponse(
                                    BillingResult billingResult)
                            {
                                // Consumption runs inside the acknowledgement callback whatever
                                // its response code, so it always follows the acknowledgement
                                // attempt. It uses the purchase token, which covers the whole
                                // purchase and every SKU in it.
                                if (consumables != null && consumables.size() > 0)
                                {
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    ConsumeResponseListener listener = new ConsumeResponseListener()
                                    {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String s)
                                        {
                                            int responseCode = billingResult.getResponseCode();
                                        }
                                    };

                                    billingClient.consumeAsync(consumeParams, listener);
                                }
                            }
                        });
            }
        }
    }
}
