/*
 * Stand-in for Play Games (play-services-games, which no registry here serves): it gives the
 * leaderboards client of a signed-in player.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games
{
    public static LeaderboardsClient getLeaderboardsClient(Context _context, GoogleSignInAccount _account)
    {
        // The account is ignored here.
        return new LeaderboardsClient();
    }
}
