/* The start example (mvn -q test -Dtest=UnityHostExample): the Unity game's part, under Robolectric. No test. */
package com.prilano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.gms.auth.api.signin.SignInScreenStandIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.prilano.leaderboards.Leaderboards;
import com.prilano.leaderboards.SignInProxyActivity;
import com.prilano.native_billing.IABConsts;
import com.prilano.native_billing.IABHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playTheGame() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        PlayStoreStandIn.sell("pro_unlock", "$2.99", "Pro", "Removes the ads");
        PlayStoreStandIn.sell("coins_100", "$0.99", "100 coins", "A bag of 100 coins");
        PlayStoreStandIn.sell("coins_500", "$3.99", "500 coins", "A chest of 500 coins");

        // The pro unlock is named apart from the coin packs; the store's answers to build are
        // posted to the main looper, and idling fills in the SKU details before they are printed.
        IABConsts.setSkus("pro_unlock", new String[] {"coins_100", "coins_500"});
        IABHandler billing = IABHandler.build(activity);
        looper.idle();
        for (String sku : IABConsts.getSkuList())
        {
            // Index 0 is the price, 1 the description and 2 the title, as IABHandlerTest checks,
            // so coins_100 prints "$0.99, A bag of 100 coins, 100 coins".
            System.out.println(sku + ": " + IABConsts.getSkuName(sku, 0) + ", " + IABConsts.getSkuName(sku, 1)
                    + ", " + IABConsts.getSkuName(sku, 2));
        }

        System.out.println("Buying coins_100");
        // PlayStoreStandIn.paid is still false, so this flow ends USER_CANCELED and Unity gets an
        // empty IapMade() once the looper idles.
        billing.buy(activity, "coins_100");
        looper.idle();

        Leaderboards leaderboards = new Leaderboards(activity);
        // No account is signed in yet, so showLeaderboard starts SignInProxyActivity instead of
        // the board, and its intent is read back to build the proxy with the same extras.
        leaderboards.showLeaderboard();
        Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
        SignInProxyActivity proxy = Robolectric.buildActivity(SignInProxyActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentForResult signInScreen = shadowOf(proxy).getNextStartedActivityForResult();
        System.out.println("Signed out: " + proxyIntent.getComponent().getShortClassName() + ", the player signs in");
        SignInScreenStandIn.signIn(proxy);
        // Delivering RESULT_OK makes the proxy send LeaderboardSignIn(1) to IABHandler and finish,
        // as LeaderboardsTest checks.
        shadowOf(proxy).receiveResult(signInScreen.intent, Activity.RESULT_OK, null);

        // Now signed in, 1200 becomes the best score, and the board is started for a result only
        // after the looper idles.
        leaderboards.submitScore(1200);
        leaderboards.showLeaderboard();
        looper.idle();
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("Leaderboard " + board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID)
                + ", best " + board.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));
        // The sign-in store is static, so signing out keeps the account from reaching a later run
        // in the same process.
        SignInScreenStandIn.signOut(activity);
    }
}
