/*
 * Sends the branded verification-email POST and reduces the reply to a boolean result. On failure
 * it leaves a message in the inherited email field, which ShowResendErrorRunnable shows as a
 * toast. Unlike ResendEmailRequestTask, it parses the body as JSON before looking at the HTTP
 * status, so error details for a 409 can come from the body.
 */
package com.obberex.diplomat.signin;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

class ResendBrandedEmailTask extends ResendEmailFragment.ResendEmailTask {
    final ResendBrandedEmailClickListener listener;
    final HttpClient client;
    final HttpPost post;

    ResendBrandedEmailTask(ResendBrandedEmailClickListener parent, HttpClient client, HttpPost post) {
        // Qualified superclass call: ResendEmailTask is an inner class of ResendEmailFragment and
        // needs the listener's fragment as its enclosing instance.
        parent.fragment.super();

        this.listener = parent;
        this.client = client;
        this.post = post;
    }

    @Override
    protected Boolean sendResendEmail(Void... params) {
        boolean success = false;

        try {
            HttpResponse response = client.execute(post);

            String temp = ResendEmailFragment.readStream(response.getEntity().getContent());
            JSONObject jsonResponse = null;

            try {
                // If the body is not valid JSON, or a 409 body lacks an integer status, the
                // JSONException is caught below and the task returns false with email unchanged,
                // whatever the HTTP status.
                jsonResponse = new JSONObject(temp);

                if (response.getStatusLine().getStatusCode() != 200) {
                    DiplomatLog.logDebug("Diplo/JIF/RSE", "error: " + response.getStatusLine().getReasonPhrase() + " temp: " + temp);

                    // "Conflict" is the reason phrase of HTTP 409, and only then is the body's
                    // status mapped, e.g. -12 to error_message_12; any other status value falls
                    // back to the reason phrase itself.
                    if (response.getStatusLine().getReasonPhrase().equals("Conflict")) {
                        int statusReason = jsonResponse.getInt("status");

                        switch (statusReason) {
                            case -11:
                                email = DiplomatApplication.getInstance().getResources().getString(R.string.error_message_11);
                                break;
                            case -12:
                                email = DiplomatApplication.getInstance().getResources().getString(R.string.error_message_12);
                                break;
                            case -13:
                                email = DiplomatApplication.getInstance().getResources().getString(R.string.error_message_13);
                                break;
                            default:
                                email = response.getStatusLine().getReasonPhrase();
                        }
                    } else {
                        email = response.getStatusLine().getReasonPhrase();
                    }

                    success = false;
                } else if (jsonResponse != null && jsonResponse.optInt("status") == 0) {
                    success = true;
                } else {
                    // optString gives an empty string when msg is missing, and
                    // ShowResendErrorRunnable then falls back to its generic resend error text.
                    email = (jsonResponse != null && jsonResponse.optJSONObject("body") != null) ? jsonResponse.optJSONObject("body").optString("msg") : "jsonResponse error";
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // A network failure leaves success false and email unchanged.
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onResendResult(Boolean success) {
        super.onResendResult(success);
    }
}
