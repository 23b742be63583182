/*
 * Second step of the Cognito sign-in, run after authentication succeeds. On success it stores the
 * user details in AuthHelper, logs each attribute and asks the sign-in fragment to resend the
 * confirmation code. On failure it hides the progress dialog, re-enables the login button and
 * shows a dialog chosen from the exception. It uses the same checks as the authentication handler,
 * minus the password-reset case.
 */
package com.obberex.diplomat.signin;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.AuthHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Details handler for Cognito interactions.
 *
 */
class CognitoDetailsHandler implements GetDetailsHandler {

    final CognitoSignInFragment fragment;


    CognitoDetailsHandler(final CognitoSignInFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * A null attribute map skips only the logging; resendConfirmationCode is still called
     * afterwards.
     */
    @Override
    public void onSuccess(CognitoUserDetails cognitoUserDetails) {

        AuthHelper.setUserDetails(cognitoUserDetails);

        final Map attributeResults = cognitoUserDetails.getAttributes().getAttributes();

        if (attributeResults != null) {
            Log.d("Manager_Cognito_Sign_In", "User details  attribute size :" + attributeResults.size());

            // The map is raw, so each entry is cast to Map.Entry; every attribute key and value is
            // written to the debug log through string concatenation.
            final Iterator iter = attributeResults.entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry pairs = (Map.Entry) iter.next();
                Log.d("Manager_Cognito_Sign_In",
                            " Key :" + pairs.getKey() + " Value:" + pairs.getValue());
            }
        }

        fragment.resendConfirmationCode();
    }


    /**
     * Hides the progress dialog and re-enables the login button first, so the user can retry. A
     * cause naming UnknownHostException takes priority, then UserNotConfirmedException opens the
     * unverified-account dialog. Any other exception, of any type, shows AuthHelper's message;
     * PasswordResetRequiredException is not singled out here.
     */
    @Override
    public void onFailure(Exception exception) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        fragment.loginButton.setClickable(true);
        Log.e("Manager_Cognito_Sign_In", "Error while getting User details");
        if (exception == null) {
            fragment.showMessageDialog("Error", "Could not connect to server. Please try again.", false);
        }
        else if (exception instanceof AmazonClientException) {
            // String.valueOf gives the text "null" for a missing message or cause, so the contains
            // checks always have a string to search.
            final String strException = String.valueOf(exception.getMessage());
            final String strCauseException = String.valueOf(exception.getCause());

            if ((strCauseException != null) && strCauseException
                .contains("java.net.UnknownHostException")) {
                Log.d("Manager_Cognito_Sign_In", "Server error Unknown Host Exception");
                fragment.showMessageDialog("Error", "Could not connect to server. Please try again.", false);
            }
            else if ((strException != null) && strException.contains(
                "UserNotConfirmedException")) {
                Log.d("Manager_Cognito_Sign_In", "User Not Confirmed Exception");
                fragment.showUnverifiedAccountDialog();
            }
            else if (strException != null) {
                Log.d("Manager_Cognito_Sign_In", "User Not Found Exception");
                fragment
                    .showMessageDialog("Error", AuthHelper.getErrorMessage(exception), false);
            }
        }
        else {
            Log.d("Manager_Cognito_Sign_In",
                        "UserNotConfirmedException" + AuthHelper.getErrorMessage(exception));
            fragment.showMessageDialog("Error", AuthHelper.getErrorMessage(exception), false);
        }
    }

}
