package com.prilano.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.SignInScreenStandIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest
{
    private Activity mActivity;
    private Leaderboards mLeaderboards;

    @Before
    public void setUp()
    {
        UnityPlayer.messages.clear();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mLeaderboards = new Leaderboards(mActivity);
    }

    @After
    public void tearDown()
    {
        SignInScreenStandIn.signOut(mActivity);
    }

    private Intent leaderboardScreen()
    {
        return Games.getLeaderboardsClient(mActivity, null)
                .getLeaderboardIntent(mActivity.getString(R.string.leaderboard_id)).getResult();
    }

    @Test
    public void signIn() throws Exception
    {
        mLeaderboards.signInSilently();
        // Any answer to the silent sign-in gets half a second, with the main looper idled every
        // 100 ms; with no stored account the player must still be signed out.
        for (int i = 0; i < 5; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(mLeaderboards.isSignedIn());

        mLeaderboards.startSignInIntent();
        assertEquals(Leaderboards.RC_SIGN_IN, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
        // Storing the account is enough for isSignedIn to be true; no activity result is delivered
        // in this test.
        SignInScreenStandIn.signIn(mActivity);
        assertTrue(mLeaderboards.isSignedIn());
    }

    @Test
    public void scoreReachesTheLeaderboardOnlySignedIn()
    {
        // 900 is submitted while signed out and never reaches the board, so the later 42 is the
        // best score; had 900 been kept, the max rule would have reported 900.
        mLeaderboards.submitScore(900);
        assertFalse(leaderboardScreen().hasExtra(LeaderboardsClient.EXTRA_BEST_SCORE));
        SignInScreenStandIn.signIn(mActivity);
        mLeaderboards.submitScore(42);
        assertEquals(42, leaderboardScreen().getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, -1));
    }

    @Test
    public void showLeaderboardSignsInFirst()
    {
        mLeaderboards.showLeaderboard();
        Intent proxy = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SignInProxyActivity.class.getName(), proxy.getComponent().getClassName());
        // These extras tell the proxy which Unity object and method receive the sign-in result.
        assertEquals("IABHandler", proxy.getStringExtra("object"));
        assertEquals("LeaderboardSignIn", proxy.getStringExtra("method"));

        SignInScreenStandIn.signIn(mActivity);
        mLeaderboards.showLeaderboard();
        // The board is started only after the main looper runs, so the test idles before reading
        // it and expects request code 9004.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult shown = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(9004, shown.requestCode);
        assertEquals(mActivity.getString(R.string.leaderboard_id),
                shown.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signInProxySendsTheResultToUnity()
    {
        Intent intent = new Intent(mActivity, SignInProxyActivity.class)
                .putExtra("object", "IABHandler").putExtra("method", "LeaderboardSignIn");
        // Each pass builds a new proxy, answers its sign-in request with one result and checks
        // that it finishes; OK is reported as (1) and CANCELED as (0), in that order.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED})
        {
            SignInProxyActivity proxy = Robolectric.buildActivity(SignInProxyActivity.class, intent).setup().get();
            ShadowActivity.IntentForResult signIn = shadowOf(proxy).getNextStartedActivityForResult();
            assertEquals(Leaderboards.RC_SIGN_IN, signIn.requestCode);
            shadowOf(proxy).receiveResult(signIn.intent, result, null);
            assertTrue(proxy.isFinishing());
        }
        assertEquals(Arrays.asList("IABHandler.LeaderboardSignIn(1)", "IABHandler.LeaderboardSignIn(0)"),
                UnityPlayer.messages);
    }
}
