/*
 * Robolectric shadow of the Play Billing Library's BillingClient.Builder: build() gives the stand-in
 * for the Play Store (PlayStoreStandIn) in place of the real client, which finds no Play Store here.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
package com.android.billingclient.api;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder
{
    @RealObject
    private BillingClient.Builder mBuilder;
    private PurchasesUpdatedListener mListener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener _listener)
    {
        mListener = _listener;
        return mBuilder;
    }

    @Implementation
    protected BillingClient build()
    {
        return new PlayStoreStandIn(mListener);
    }
}
