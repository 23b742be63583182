/*
 * Handles Cognito sign-in callbacks. On success it logs the expiry of the access and ID tokens and
 * stores the session through AuthHelper.setSession; on failure it logs the error message. The MFA
 * and challenge callbacks only log or return, and getAuthenticationDetails changes the default
 * locale.
 */
package com.obberex.diplomat.security;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

import java.util.Locale;

/**
 * Authentication handler for sign in operations. All authentication events in
 * sign in sequence will be routed through this class.
 *
 */
final class SignInAuthHandler implements AuthenticationHandler {

    SignInAuthHandler() {
    }

    @Override
    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {

        // Log token expiries before handing the session to AuthHelper.

        Log.d("AuthHelper_Sign_In", "Auth Success getAccessToken expiry"+ userSession.getAccessToken().getExpiration());
        Log.d("AuthHelper_Sign_In", "Auth Success getIdToken Expiry"+ userSession.getIdToken().getExpiration());


        // The session is stored only on success; onFailure stores nothing, so whatever AuthHelper
        // already holds stays as it is.
        AuthHelper.setSession(userSession);
    }

    @Override
    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
        System.out.println("authenticationHandler getAuthenticationDetails");

        // This sets the default locale for the whole process, so later locale-sensitive formatting
        // anywhere in the app uses US rules, not only sign-in.
        Locale.setDefault(Locale.US);
    }

    @Override
    public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        Log.d("AuthHelper_Sign_In", "authenticationHandler getMFACode");
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("AuthHelper_Sign_In", "authenticationHandler onFailure"+e.getMessage());

        if(e!=null){
            // The same message is logged twice on failure: once at debug level above and again
            // here at error level.
            Log.e("AuthHelper_Sign_In", "Error while refreshing tokens. Error Message :" + e.getMessage() );
        }
    }

    @Override
    public void authenticationChallenge(ChallengeContinuation continuation) {
    }
}
