/*
 * Receives the outcome of submitting a sign-up confirmation code. Success returns RESULT_OK to
 * whoever started the confirm activity and closes it. Failure shows a dialog chosen from the
 * exception's cause or message text, and for some errors clears the code field so a new code can
 * be typed.
 */
package com.obberex.diplomat.activities;

import android.app.Activity;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.obberex.diplomat.security.AuthHelper;

/**
 * Handler for the authentication of sign up confirm workflow
 */
class SignUpConfirmHandler implements GenericHandler {

    final LegrandCognitoSignUpConfirmActivity activity;

    SignUpConfirmHandler(LegrandCognitoSignUpConfirmActivity act){
        activity = act;
    }

    @Override
    public void onSuccess() {
        Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "Confirmation Success" );
        // User was successfully confirmed, return to the previous activity with an OK code
        activity.setResult(Activity.RESULT_OK);
        // setResult must run before finish so the calling activity receives RESULT_OK.
        activity.finish();
    }

    @Override
    public void onFailure(Exception exc) {
        Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "Confirmation Failure"+ exc.getMessage() );
        Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "Confirmation Failure"+ exc.getCause() );
        String excName = exc.getMessage();
        // The cause goes through String.valueOf and so is never null, but the message itself may
        // be null, which the later branches test for.
        String causeException = String.valueOf(exc.getCause());
        if(causeException != null && causeException.contains("java.net.UnknownHostException")) {
            activity.showDialog("Error","Internet connection is required.",false);
            // Of the failure branches, only this one calls the activity's updateConfirmButton.
            activity.updateConfirmButton();
        }
       else if (excName != null && excName.contains("UserNotFoundException")) {
            activity.showDialog("Confirmation failed",AuthHelper.getErrorMessage(exc),false);
            // clear out the entered text on confirmation error
            activity.codeEdit.setText("");
            activity.codeEdit.requestFocus();
        }
        else if (excName != null && excName.contains("CodeMismatchException")) {
            activity.showDialog("Confirmation failed",AuthHelper.getErrorMessage(exc),false);
            // clear out the entered text on confirmation error
            activity.codeEdit.setText("");
            activity.codeEdit.requestFocus();
        }
        else {
            // Other failures keep the typed code in place and only show the error text.
            activity.showDialog("Confirmation failed",AuthHelper.getErrorMessage(exc),false);
        }
    }
}
