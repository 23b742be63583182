/*
 * Handles the resend button of a ResendEmailFragment for the branded variant. It hides the
 * keyboard, disables the fragment's buttons and checks the trimmed address. If the address is
 * valid, it builds a POST to the pod's verification-email endpoint and hands it to a
 * ResendBrandedEmailTask. The HTTP client is created on the first valid click and kept for later
 * clicks on the same listener.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class ResendBrandedEmailClickListener implements View.OnClickListener {
    final ResendEmailFragment fragment;
    private DefaultHttpClient httpClient;

    ResendBrandedEmailClickListener(ResendEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.emailField.getWindowToken(), 0);

        // Trimmed so that leading or trailing spaces are neither validated nor put into the URL.
        String email = fragment.emailField.getText().toString().trim();

        DiplomatLog.logDebug("Diplo/JIF/RSE", "resend clicked");

        // Disabled before validation so that repeated taps can't start a second request while one
        // is pending.
        fragment.setButtonsClickable(false);

        if (fragment.isValidEmail(email)) {
            JSONObject postDict = new JSONObject();

            try {
                postDict.put("emailAddress", email);

                if (httpClient == null) {
                    httpClient = new DefaultHttpClient();
                }
                String apiString = String.format("%s/user/%s/verificationemail?marketingBrand=%s&version=%s", ((DiplomatApplication) fragment.getActivity().getApplication()).getSession().getStore().getPodUrl(), Uri.encode(email), "YOUR_MARKETING_BRAND_ID", AppVersion.getVersionString());
                DiplomatLog.logDebug("Diplo/JIF/RSE", "api url: " + apiString);
                HttpPost httpPost = new HttpPost(apiString);
                ResendBrandedEmailTask myTask = new ResendBrandedEmailTask(this, httpClient, httpPost);
                myTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No task was started, so the buttons have to be re-enabled here.
            Toast.makeText(fragment.getActivity().getApplication(), "Invalid email address", Toast.LENGTH_LONG).show();
            fragment.setButtonsClickable(true);
        }
    }
}
