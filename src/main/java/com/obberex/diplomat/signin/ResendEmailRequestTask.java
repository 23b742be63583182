/*
 * Executes the unbranded verification-email POST and reduces the reply to a boolean, leaving a
 * failure message in the inherited email field for ShowResendErrorRunnable to show. The HTTP
 * status is checked first: any non-200 reply fails with a message built from the reason phrase,
 * and only a 200 reply is parsed as JSON.
 */
package com.obberex.diplomat.signin;

import com.obberex.diplomat.security.DiplomatLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

class ResendEmailRequestTask extends ResendEmailFragment.ResendEmailTask {
    final ResendEmailClickListener listener;
    final HttpClient client;
    final HttpPost post;

    ResendEmailRequestTask(ResendEmailClickListener listener, HttpClient client, HttpPost post) {
        // ResendEmailTask is inner to ResendEmailFragment, so the listener's fragment is supplied
        // as the enclosing instance.
        listener.fragment.super();

        this.listener = listener;
        this.client = client;
        this.post = post;
    }

    @Override
    protected Boolean sendResendEmail(Void... params) {
        boolean success = false;

        try {
            HttpResponse response = client.execute(post);

            // Read here so the text is available for the JSON parse in the 200 branch.
            String temp = ResendEmailFragment.readStream(response.getEntity().getContent());

            if (response.getStatusLine().getStatusCode() != 200) {
                DiplomatLog.logDebug("Diplo/JIF/RSE", "error: " + response.getStatusLine().getReasonPhrase());

                // A 409 is reported as an already verified address; any other error status shows
                // its reason phrase, e.g. "Not Found" for a 404.
                if (response.getStatusLine().getReasonPhrase().equals("Conflict")) {
                    email = "Address already verified!";
                } else {
                    email = response.getStatusLine().getReasonPhrase();
                }

                success = false;
            } else {
                JSONObject jsonResponse = null;

                try {
                    jsonResponse = new JSONObject(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // optInt yields 0 when status is absent, so {} with a 200 also counts as success;
                // JSON that can't be parsed leaves jsonResponse null and the task fails.
                if (jsonResponse != null && jsonResponse.optInt("status") == 0) {
                    success = true;
                } else {
                    // On a 200 with a JSON body, the message is read from body.msg. If the body
                    // could not be parsed or has no body object, a fixed text is used instead.
                    email = (jsonResponse != null && jsonResponse.optJSONObject("body") != null) ? jsonResponse.optJSONObject("body").optString("msg") : "jsonResponse error";
                    success = false;
                }
            }
        } catch (IOException e) {
            // On a network error the task fails with email unchanged.
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onResendResult(Boolean success) {
        super.onResendResult(success);
    }
}
