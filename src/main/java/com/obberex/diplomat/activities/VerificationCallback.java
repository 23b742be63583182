/*
 * Handles the result of a request to resend a sign-up confirmation code. On success it focuses the
 * code field and tells the user where and how the code was sent. On failure it shows either a
 * connection error or a message from AuthHelper.
 */
package com.obberex.diplomat.activities;

import android.util.Log;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.security.AuthHelper;

class VerificationCallback implements VerificationHandler {
	final LegrandCognitoSignUpConfirmActivity activity;

	VerificationCallback(LegrandCognitoSignUpConfirmActivity activity) { this.activity = activity; }

	@Override
	public void onSuccess(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
		Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "ResendConfCode Success");

		// The field is looked up and stored on the activity before focus is requested.
		activity.codeEdit = (EditText) activity.findViewById(R.id.code);
		activity.codeEdit.requestFocus();

		activity.showDialog("Confirmation code sent.", "Code sent to " + cognitoUserCodeDeliveryDetails.getDestination() + " via " + cognitoUserCodeDeliveryDetails.getDeliveryMedium() + ".", false);

	}

	@Override
	public void onFailure(Exception e) {
		Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "ResendConfCode Failure" + e.getMessage());
		Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "ResendConfCode Failure" + e.getCause());

		String deliveryFailure = e.getMessage();
		// String.valueOf turns a missing cause into the text "null", which does not match the host
		// check below.
		String internetError = String.valueOf(e.getCause());

		// A cause naming UnknownHostException is taken to mean no internet connection, and the
		// confirm button state is then updated as well.
		if (  (!(internetError == null)) && internetError.contains("java.net.UnknownHostException")  )
		{
			Log.d(LegrandCognitoSignUpConfirmActivity.TAG, "Server Error ");

			activity.showDialog("Error",	"Internet connection is required.",	false);
			activity.updateConfirmButton();
		}
		else
		{

			// Both branches show the same title with AuthHelper's message for the exception.
			if (  (!(deliveryFailure == null)) &&deliveryFailure.contains("UserNotFoundException") )
			{

				activity.showDialog("Confirmation code request has failed",	AuthHelper.getErrorMessage(e), false);
			}
			else
			{
				activity.showDialog("Confirmation code request has failed",	AuthHelper.getErrorMessage(e), false);
			}
		}
	}
}
