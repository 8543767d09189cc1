package com.prilano.native_billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IABHandlerTest
{
    private Activity mActivity;

    @Before
    public void setUp() throws Exception
    {
        UnityPlayer.messages.clear();
        // These stores are static and outlive each test, so each one is emptied and paid is reset
        // to false before the products are put on sale again.
        IABConsts.skuDetailsDictionary.clear();
        PlayStoreStandIn.catalogue.clear();
        PlayStoreStandIn.owned.clear();
        PlayStoreStandIn.paid = false;
        PlayStoreStandIn.sell("pro", "$2.99", "Pro", "No ads");
        PlayStoreStandIn.sell("coins_100", "$0.99", "100 coins", "A bag of coins");
        IABConsts.setSkus("pro", new String[] {"coins_100", "coins_500"});
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private IABHandler start()
    {
        IABHandler handler = IABHandler.build(mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        return handler;
    }

    @Test
    public void startUpReportsProStatusAndLoadsTheProducts()
    {
        start();
        // With nothing owned, startup sends only ProStatusChange(0), and it comes before
        // ProductsRecieved.
        assertEquals(Arrays.asList("IABHandler.ProStatusChange(0)", "IABHandler.ProductsRecieved()"), UnityPlayer.messages);
        assertEquals("$2.99", IABConsts.getSkuName("pro", 0));
        assertEquals("A bag of coins", IABConsts.getSkuName("coins_100", 1));
        assertEquals("100 coins", IABConsts.getSkuName("coins_100", 2));
        // coins_500 is not in the catalogue, so it gets no details and its price reads as an empty
        // string.
        assertEquals("", IABConsts.getSkuName("coins_500", 0));
    }

    @Test
    public void startUpReportsTheOwnedProUnlock() throws Exception
    {
        PlayStoreStandIn.own("pro", true);
        start();
        // An owned, unacknowledged pro is reported as IapMade with quantity 1 and its SKU before
        // ProStatusChange(1).
        assertEquals(Arrays.asList("IABHandler.IapMade({\"quantity\":1,\"skus\":[\"pro\"]})",
                "IABHandler.ProStatusChange(1)", "IABHandler.ProductsRecieved()"), UnityPlayer.messages);
    }

    @Test
    public void unpaidPurchaseReportsNothingAndASkuWithoutDetailsLaunchesNothing()
    {
        IABHandler handler = start();
        UnityPlayer.messages.clear();
        handler.buy(mActivity, "coins_100");
        handler.buy(mActivity, "coins_500");
        shadowOf(Looper.getMainLooper()).idle();
        // The unpaid coins_100 flow ends USER_CANCELED and gives one empty IapMade(); coins_500
        // has no details, so no flow starts and nothing more is sent.
        assertEquals(Collections.singletonList("IABHandler.IapMade()"), UnityPlayer.messages);
    }

    @Test
    public void paidCoinPackIsConsumedAndTheProUnlockKept()
    {
        PlayStoreStandIn.paid = true;
        IABHandler handler = start();
        UnityPlayer.messages.clear();
        handler.buy(mActivity, "coins_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("IABHandler.IapMade({\"quantity\":1,\"skus\":[\"coins_100\"]})"),
                UnityPlayer.messages);
        assertTrue(PlayStoreStandIn.owned.isEmpty());

        handler.buy(mActivity, "pro");
        shadowOf(Looper.getMainLooper()).idle();
        // The pro purchase is kept and acknowledged; a second handler then reports
        // ProStatusChange(1) as the second message, behind one earlier message.
        assertTrue(PlayStoreStandIn.owned.get(0).isAcknowledged());
        UnityPlayer.messages.clear();
        start();
        assertEquals("IABHandler.ProStatusChange(1)", UnityPlayer.messages.get(1));
    }
}
