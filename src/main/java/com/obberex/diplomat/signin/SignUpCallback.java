/*
 * Receives the Cognito sign-up result for the registration fragment. On success it either reports
 * an already confirmed user or starts the confirmation-code activity; on failure it logs the error
 * and shows an alert with the text from AuthHelper.getErrorMessage. Only the AmazonClientException
 * branch makes the fragment's Save and Cancel buttons clickable again after register() disabled
 * them.
 */
package com.obberex.diplomat.signin;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.obberex.diplomat.security.AuthHelper;

/**
 * Callback for sign up process using Cognito
 */
class SignUpCallback implements SignUpHandler
{
    final RegistrationFragment fragment;
    SignUpCallback(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    @SuppressLint("LongLogTag")
    public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails)
    {
        // Check if user has been created, based on sign up confirmation state.
        if (signUpConfirmationState)
        {
            Log.d(RegistrationFragment.TAG, "Sign up successful, User has been already Confirmed");
            // Only a toast is shown here; no confirmation activity starts and the form stays as it
            // was.
            Toast.makeText(fragment.getActivity(), "Sign up successful user has been Confirmed", Toast.LENGTH_SHORT).show();
        }
        else
        {
            //Sign up successful initiate email verification.
            Log.d(RegistrationFragment.TAG, "New user was created successfully");

            // Start the confirmation activity which will ask user to confirm using the code they may have received
            fragment.startConfirmActivity(cognitoUserCodeDeliveryDetails);
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onFailure(Exception e)
    {
        Log.e(RegistrationFragment.TAG, "Attempt to create a new user failed" + e.getMessage());

        if (e instanceof AmazonClientException)
        {
            fragment.saveButton.setClickable(true);
            fragment.cancelButton.setClickable(true);
            String amazonErrorMessage = String.valueOf(e.getMessage());
            String amazonErrorCauseMessage = String.valueOf(e.getCause());
            // Matches a cause whose text names java.net.UnknownHostException, as when the device
            // cannot resolve the service host.
            if (amazonErrorCauseMessage != null && amazonErrorCauseMessage.contains("java.net.UnknownHostException"))
            {

                fragment.showAlert(AuthHelper.getErrorMessage(e));
            } else if (amazonErrorMessage != null)
            {
                Log.d(RegistrationFragment.TAG, amazonErrorMessage);
                fragment.showAlert(AuthHelper.getErrorMessage(e));
            }
        }
        else
        {
            Log.d(RegistrationFragment.TAG, e.getMessage());
            fragment.showAlert(AuthHelper.getErrorMessage(e));
        }
    }
}
