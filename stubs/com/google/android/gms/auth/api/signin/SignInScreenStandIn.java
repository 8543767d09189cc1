/*
 * Stand-in for Google Play services' sign-in screen, which can't run here: the player signs in or out,
 * and the account is kept in the sign-in library's own store, as the real screen does, so that
 * GoogleSignIn.getLastSignedInAccount returns it with the scopes of DEFAULT_GAMES_SIGN_IN granted.
 * The store is static: sign out after each test.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.zbn;

import java.util.HashSet;

public final class SignInScreenStandIn
{
    public static void signIn(Context _context)
    {
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        long expirySeconds = System.currentTimeMillis() / 1000 + 3600;
        // The public API can't grant scopes: GoogleSignInAccount.zaa and zbn are play-services-auth 20.7.0's names
        GoogleSignInAccount account = GoogleSignInAccount.zaa("player", null, "player@example.com", "Player",
                null, null, null, expirySeconds, "player", new HashSet<>(options.getScopes()));
        zbn.zbc(_context).zbe(options, account);
    }

    public static void signOut(Context _context)
    {
        zbn.zbc(_context).zbd();
    }
}
