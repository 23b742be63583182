/*
 * Handles the resend button of a ResendEmailFragment for the unbranded variant. It disables the
 * buttons and validates the address as typed. If the address is valid, it POSTs to the pod's
 * verification-email endpoint through a ResendEmailRequestTask. Compared with the branded
 * listener, it neither hides the keyboard nor trims the address, and it sends a brand query
 * parameter instead of a marketing brand.
 */
package com.obberex.diplomat.signin;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class ResendEmailClickListener implements View.OnClickListener {
    final ResendEmailFragment fragment;
    private DefaultHttpClient httpClient;

    ResendEmailClickListener(ResendEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DiplomatLog.logDebug("Diplo/JIF/RSE", "resend clicked");
        // block repeated clicks while the request runs
        fragment.setButtonsClickable(false);

        String email = fragment.emailField.getText().toString();

        if (fragment.isValidEmail(email)) {
            JSONObject postDict = new JSONObject();

            try {
                postDict.put("emailAddress", email);
                // Created on the first valid click and reused for later clicks on this listener.
                if (httpClient == null) {
                    httpClient = new DefaultHttpClient();
                }
                String apiString = String.format("%s/user/%s/verificationemail?brand=%s&version=%s", ((DiplomatApplication) fragment.getActivity().getApplication()).getSession().getStore().getPodUrl(), Uri.encode(email), "3", AppVersion.getVersionString());
                DiplomatLog.logDebug("Diplo/JIF/RSE", "api url: " + apiString);
                HttpPost httpPost = new HttpPost(apiString);
                ResendEmailRequestTask myTask = new ResendEmailRequestTask(this, httpClient, httpPost);
                myTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(fragment.getActivity().getApplication(), "Invalid E-Mail Address!", Toast.LENGTH_LONG).show();
            // no request was sent, so re-enable the buttons here
            fragment.setButtonsClickable(true);
        }
    }
}
