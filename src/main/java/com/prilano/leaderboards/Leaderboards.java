/*
 * Wraps Google Play Games sign-in and one leaderboard for a host activity. No sign-in state is
 * stored here: each method reads GoogleSignIn's last signed-in account and checks it against the
 * default games scopes. Submitting a score while signed out does nothing. Showing the leaderboard
 * while signed out starts SignInProxyActivity instead, which reports the sign-in result as a
 * message and does not open the board.
 */
package com.prilano.leaderboards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class Leaderboards
{

    private static final int RC_LEADERBOARD_UI = 9004;
    public static final int RC_SIGN_IN = 9006;

    Activity mActivity;
    Context mContext;

    /**
     * The application context serves the Google API clients, while the activity itself launches UI
     * and scopes task listeners.
     */
    public Leaderboards(Activity _activity)
    {
        mContext = _activity.getApplicationContext();
        mActivity = _activity;
    }

    public void signInSilently()
    {
        GoogleSignInOptions signInOption =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        if (account != null && GoogleSignIn.hasPermissions(account, signInOption.getScopeArray()))
        {
            return;
        }
        else
        {
            GoogleSignInClient client = GoogleSignIn.getClient(mContext, signInOption);
            // The listener is bound to mActivity, so it is removed if that activity stops. A
            // successful silent sign-in is only noticed later, when isSignedIn reads the last
            // account again.
            client.silentSignIn().addOnCompleteListener(mActivity,
                    new OnCompleteListener<GoogleSignInAccount>()
                    {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task)
                        {
                            task.isSuccessful();
                        }
                    });
        }
    }

    public void startSignInIntent()
    {
        GoogleSignInClient client = GoogleSignIn.getClient(mContext,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        Intent intent = client.getSignInIntent();
        // The result goes to mActivity's onActivityResult with request code RC_SIGN_IN, not to
        // this class.
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public boolean isSignedIn()
    {
        GoogleSignInOptions signInOption =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);

        // Signed in means an account exists and has granted every scope of DEFAULT_GAMES_SIGN_IN;
        // an account lacking those scopes counts as signed out.
        return account != null && GoogleSignIn.hasPermissions(account, signInOption.getScopeArray());
    }

    public void submitScore(int score)
    {
        if (isSignedIn())
        {
            Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                    .submitScore(mContext.getString(R.string.leaderboard_id), score);
        }
    }

    public void showLeaderboard()
    {
        if(!isSignedIn())
        {
            // SignInProxyActivity passes these extras, a callback object and method name, to
            // NativePluginHelper.sendMessage along with the sign-in result. The leaderboard is not
            // opened on this path.
            Intent intent = new Intent(mActivity, SignInProxyActivity.class);
            intent.putExtra("object", "IABHandler");
            intent.putExtra("method", "LeaderboardSignIn");
            mActivity.startActivity(intent);
        }
        else
        {
            // The leaderboard intent is fetched asynchronously and started only on success, so a
            // failed fetch shows nothing.
            Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                    .getLeaderboardIntent(mContext.getString(R.string.leaderboard_id))
                    .addOnSuccessListener(new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent intent)
                        {

                            mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }
}
