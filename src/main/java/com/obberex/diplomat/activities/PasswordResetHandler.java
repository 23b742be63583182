/*
 * Receives the results of the forgot-password flow and drives the owning reset activity from them.
 * A successful reset closes the screen, and a request for a reset code hands the continuation back
 * to the activity. A failure shows a dialog and restores the reset or set-password button that the
 * activity disabled while waiting. Failures are sorted by text found in the exception's cause or
 * message.
 */
package com.obberex.diplomat.activities;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.obberex.diplomat.security.AuthHelper;

/**
 * Handler for the authentication of forgot password workflow
 */
class PasswordResetHandler implements ForgotPasswordHandler {
    final LegrandCognitoPasswordResetActivity activity;

    PasswordResetHandler(LegrandCognitoPasswordResetActivity act){
        activity = act;
    }

    /**
     * Reached only when the whole flow has succeeded; nothing is reported back beyond closing the
     * activity.
     */
    @Override
    public void onSuccess() {
        Log.d(LegrandCognitoPasswordResetActivity.TAG, "Forgot password onSuccess");
        //Forgot password workflow has been successfully completed, close the screen
        activity.finish();
    }

    @Override
    public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
        Log.d(LegrandCognitoPasswordResetActivity.TAG, "Forgot password onSuccess");
        // Hands the continuation to the activity's onContinuation; the flow moves on only once
        // that continuation is used.
        activity.onContinuation(forgotPasswordContinuation);
    }

    /**
     * Only AmazonClientException failures change the UI; any other exception is printed and
     * logged, and the buttons stay as they are.
     */
    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        //Forgot password is now failure, resetting UI to forget workflow
        Log.d(LegrandCognitoPasswordResetActivity.TAG, "Forgot password onFailure :"+ e.getMessage());
        if (e instanceof AmazonClientException) {
            // String.valueOf turns a null message or cause into the text "null", so the contains
            // checks below never see a null reference.
            String excName = String.valueOf(e.getMessage());
            String causeException = String.valueOf(e.getCause());
            // The cause is tested before the message, so a failed host lookup is reported as no
            // connection even if the message would also match a later case.
            if(causeException != null && causeException.contains("java.net.UnknownHostException")) {
                activity.showDialog("Error","Internet is required.No iternet Connection",false);
                // Each button is restored only if it is on screen, so the step that failed gets
                // back its label, its enabled state and full opacity.
                if(activity.resetButton.isShown()){
                    activity.resetButton.setText("Reset");
                    activity.resetButton.setEnabled(true);
                    activity.resetButton.setAlpha(1f);
                }
                if(activity.setPasswordButton.isShown()){
                    activity.setPasswordButton.setText("Set Password");
                    activity.setPasswordButton.setEnabled(true);
                    activity.setPasswordButton.setAlpha(1f);
                }
            } else if (excName != null && excName.contains("UserNotFoundException")) {
                // The dialog text comes from AuthHelper.getErrorMessage, and both buttons are
                // restored as in the network case.
                activity.showDialog("Error",AuthHelper.getErrorMessage(e),false);
                if(activity.resetButton.isShown()){
                    activity.resetButton.setText("Reset");
                    activity.resetButton.setEnabled(true);
                    activity.resetButton.setAlpha(1f);
                }
                if(activity.setPasswordButton.isShown()){
                    activity.setPasswordButton.setText("Set Password");
                    activity.setPasswordButton.setEnabled(true);
                    activity.setPasswordButton.setAlpha(1f);
                }
            } else if (excName != null && excName.contains("CodeMismatchException")) {
                // On a code mismatch only the set-password button is restored, and the code field
                // is emptied and focused so the code can be typed again.
                activity.showDialog("Confirmation failed",AuthHelper.getErrorMessage(e),false);
                // clear out the entered text on confirmation error
                activity.codeEdit.setText("");
                activity.codeEdit.requestFocus();
                if(activity.setPasswordButton.isShown()){
                    activity.setPasswordButton.setText("Set Password");
                    activity.setPasswordButton.setEnabled(true);
                    activity.setPasswordButton.setAlpha(1f);
                }
            } else {
                activity.showDialog("Error",AuthHelper.getErrorMessage(e),false);
                if(activity.resetButton.isShown()){
                    activity.resetButton.setText("Reset");
                    activity.resetButton.setEnabled(true);
                    activity.resetButton.setAlpha(1f);
                }
                if(activity.setPasswordButton.isShown()){
                    activity.setPasswordButton.setText("Set Password");
                    activity.setPasswordButton.setEnabled(true);
                    activity.setPasswordButton.setAlpha(1f);
                }
            }
        }
    }
}
