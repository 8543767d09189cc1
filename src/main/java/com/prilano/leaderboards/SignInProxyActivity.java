/*
 * Runs Google games sign-in for a caller and reports the outcome as a message. onCreate stores the
 * callback object and method names from the intent extras and immediately starts the sign-in
 * intent. onActivityResult then sends "1" for RESULT_OK or "0" otherwise to that callback through
 * NativePluginHelper.sendMessage, and finishes the activity.
 */
package com.prilano.leaderboards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilano.nativeplugin.NativePluginHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SignInProxyActivity extends Activity
{

    String callbackObject;
    String callbackMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent recievedIntent = getIntent();
        callbackObject = recievedIntent.getStringExtra("object");
        callbackMethod = recievedIntent.getStringExtra("method");

        GoogleSignInClient signInClient = GoogleSignIn.getClient(getApplicationContext(),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, Leaderboards.RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int _requestCode, int _responseCode, Intent _data)
    {
        switch (_requestCode)
        {
            case Leaderboards.RC_SIGN_IN:
                NativePluginHelper.sendMessage(callbackObject, callbackMethod,
                        _responseCode == Activity.RESULT_OK ? "1" : "0");
                break;
        }

        // Finishing happens for any request code, so the proxy closes after every activity result,
        // not only RC_SIGN_IN.
        finish();
    }
}
