/*
 * Three-way result listener for the sign-in flow, and each outcome hides the progress dialog
 * first. Accept shows the email verification screen. Reject shows a toast and re-enables the login
 * and register buttons. Cancel registers a push channel with the API client and then connects to
 * the hub.
 */
package com.obberex.diplomat.signin;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.callbacks2.TripleListener;

class SignInFlowCallback implements TripleListener
{

    final CognitoSignInFragment fragment;


    SignInFlowCallback(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onAccept()
    {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

        // Show the email verification screen
        final Fragment confirmFragment = new EmailVerificationFragment();

        // Replaced without a back stack entry, so Back does not return to the sign-in form.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_preflight_content, confirmFragment).commit();
    }


    @Override public void onReject()
    {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        Toast toast = Toast.makeText(DiplomatApplication.getInstance(),
                                     "Couldn't log in. Check your username and password, then try again.",
                                     Toast.LENGTH_LONG);
        toast.show();

        // Re-enables the login button that SignInButtonClickListener disabled, so the user can try
        // again.
        fragment.loginButton.setClickable(true);
        fragment.registerButton.setClickable(true);
    }


    @Override public void onCancel()
    {
        ApiClient.registerPushChannel(com.urbanairship.w.a().o().w(), com.urbanairship.w.a().n().a());

        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        ConnectionManager.connectToHub(null);
    }
}
