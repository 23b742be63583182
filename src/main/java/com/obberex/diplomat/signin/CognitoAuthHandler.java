/*
 * Drives the Cognito sign-in for CognitoSignInFragment. It answers the SDK's request for
 * credentials with the fragment's stored password, and on success it stores the session and
 * fetches the user's details through the fragment's details handler. Failures hide the progress
 * dialog, re-enable the login button and pick a dialog from the exception text. A
 * NEW_PASSWORD_REQUIRED challenge is answered with the same password and then sends the user to
 * password reset. The fragment's username, password and detailsHandler must be set before
 * authentication starts, because these callbacks read them.
 */
package com.obberex.diplomat.signin;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.AuthHelper;

import java.util.Locale;

/**
 * Sign-in handler for Cognito calls, to process login and other security actions.
 *
 */
class CognitoAuthHandler implements AuthenticationHandler
{

    /**
     * Source of the username and password, and target of the session token, dialogs and button
     * state.
     */
    final CognitoSignInFragment fragment;


    CognitoAuthHandler(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * Logs the token expiry times, stores the session in AuthHelper and copies the access token's
     * JWT into the fragment's verificationCode field. It then requests the user details, and the
     * flow continues in fragment.detailsHandler. The user is looked up by fragment.username, not
     * by the userId that the SDK passed to getAuthenticationDetails.
     */
    @Override public void onSuccess(final CognitoUserSession userSession, final CognitoDevice newDevice)
    {

        Log.d("Manager_Cognito_Sign_In", "Auth Success getAccessToken");
        Log.d("Manager_Cognito_Sign_In",
                    "Auth Success getAccessToken expiry" + userSession.getAccessToken().getExpiration());
        Log.d("Manager_Cognito_Sign_In", "Auth Success getIdToken");
        Log.d("Manager_Cognito_Sign_In", "Auth Success getIdToken Expiry" + userSession.getIdToken().getExpiration());
        Log.d("Manager_Cognito_Sign_In", "Auth Success getRefreshToken");

        AuthHelper.setSession(userSession);
        fragment.verificationCode = userSession.getAccessToken().getJWTToken();

        AuthHelper.getUserPool().getUser(fragment.username).getDetails(fragment.detailsHandler);
    }


    /**
     * Called by the SDK when it needs credentials. Sets the default locale to US for the whole
     * process before building the details, and the setting stays in effect after sign-in.
     */
    @Override public void getAuthenticationDetails(final AuthenticationContinuation continuation, final String userId)
    {
        Log.d("Manager_Cognito_Sign_In", "authenticationHandler getAuthenticationDetails");

        // Make US the default locale
        Locale.setDefault(Locale.US);

        b(continuation, userId);
    }


    /**
     * Records a non-null userId as the current user in AuthHelper, then builds the details from
     * that userId, the fragment's password and no validation data. A null userId is skipped for
     * AuthHelper but still goes into the details.
     */
    private void b(final AuthenticationContinuation continuation, final String userId)
    {
        if (userId != null) {
            AuthHelper.setCurrentUser(userId);
        }

        final AuthenticationDetails authenticationDetails =
            new AuthenticationDetails(userId, fragment.password, null);

        continuation.setAuthenticationDetails(authenticationDetails);

        // Hands control back to the SDK, which then reports through another callback of this
        // handler.
        continuation.continueTask();
    }


    /**
     * Only logs; the continuation is not resumed here, so a sign-in that asks for an MFA code goes
     * no further from this callback.
     */
    @Override public void getMFACode(final MultiFactorAuthenticationContinuation continuation)
    {
        Log.d("Manager_Cognito_Sign_In", "authenticationHandler getMFACode");
    }


    /**
     * Restores the UI before choosing a message, so the user can retry after any failure. Order
     * matters: a cause that names UnknownHostException wins over the message checks. After that,
     * UserNotConfirmedException opens the unverified-account dialog,
     * PasswordResetRequiredException opens password reset, and any other client exception shows
     * AuthHelper's message.
     */
    @Override public void onFailure(final Exception exception)
    {
        Log.d("Manager_Cognito_Sign_In", "AuthenticationHandler onFailure" + exception.getMessage());

        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        fragment.loginButton.setClickable(true);
        if (exception == null) {
            fragment.showMessageDialog("Error", "Could not connect to server. Please try again.", false);
        }
        else if (exception instanceof AmazonClientException) {
            // String.valueOf turns a missing message or cause into the text "null", so the
            // contains calls below always have a string to search.
            final String strException = String.valueOf(exception.getMessage());
            final String strCauseException = String.valueOf(exception.getCause());

            // Example: a client exception wrapping a java.net.UnknownHostException has cause text
            // that contains that class name, so the connection message is shown whatever the outer
            // message says.
            if ((strCauseException != null) && strCauseException.contains(
                "java.net.UnknownHostException")) {
                Log.d("Manager_Cognito_Sign_In", "Server error Unknown Host Exception");
                fragment.showMessageDialog("Error", "Could not connect to server. Please try again.", false);
            }
            else if ((strException != null) && strException.contains(
                "UserNotConfirmedException")) {
                Log.d("Manager_Cognito_Sign_In", "User Not Confirmed Exception");
                fragment.showUnverifiedAccountDialog();
            }
            else if ((strException != null) && strException.contains(
                "PasswordResetRequiredException")) {
                fragment.openPasswordReset();
            }
            else if (strException != null) {
                // Catch-all for client exceptions not matched above; the dialog text comes from
                // AuthHelper.getErrorMessage.
                Log.d("Manager_Cognito_Sign_In", "User Not Found Exception");
                fragment
                    .showMessageDialog("Error", AuthHelper.getErrorMessage(exception), false);
            }
        }
        else {
            // Exceptions that are not AmazonClientException skip the text checks and go straight
            // to AuthHelper's message.
            Log.d("Manager_Cognito_Sign_In", "UserNotConfirmedException" + AuthHelper
                .getErrorMessage(exception));
            fragment.showMessageDialog("Error", AuthHelper.getErrorMessage(exception), false);
        }
    }


    /**
     * Only NEW_PASSWORD_REQUIRED is handled, matched without regard to case; other challenges are
     * not continued here. For that challenge, the continuation is cast, the current password is
     * sent as the new one, and the email attribute is set. The task is resumed before the progress
     * dialog is hidden and password reset is opened.
     */
    @Override public void authenticationChallenge(final ChallengeContinuation continuation)
    {
        Log.d("Manager_Cognito_Sign_In", "authenticationHandler authenticationChallenge");

        // if a new password is a requirement
        if ("NEW_PASSWORD_REQUIRED".equalsIgnoreCase(continuation.getChallengeName())) {
            final NewPasswordContinuation newPasswordContinuation =
                (NewPasswordContinuation) continuation;
            newPasswordContinuation.setPassword(fragment.password);
            // The username is sent as the email attribute, so this path expects the username to be
            // an email address.
            newPasswordContinuation.setUserAttribute("email", fragment.username);
            newPasswordContinuation.continueTask();
            DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
            fragment.openPasswordReset();
        }
    }
}
