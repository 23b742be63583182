/*
 * Shows an error screen. An optional "message" extra replaces the label's text, the cancel and
 * retry buttons get click listeners built around this activity, and each resume reports the error
 * screen's analytics name, which unregisterReceivers reads from a string resource.
 */
package com.obberex.diplomat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

public class ErrorActivity extends BaseActivity {

    public static final String TAG = "ErrorActivity";

    private TextView messageLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_error);

        // Marks the app as in the foreground as soon as this screen is created.
        app.setForeground(true);

        messageLabel = (TextView)findViewById(R.id.label_error);

        Intent intent = getIntent();
        if (intent != null) {
            String messageString = intent.getStringExtra("message");
            // A null or empty message keeps the label's text from the layout.
            if (messageString != null && !messageString.isEmpty()) {
                messageLabel.setText(messageString);
            }
        }

        ((Button)findViewById(R.id.button_error_cancel)).setOnClickListener(new ErrorRetryClickListener(this));
        ((Button)findViewById(R.id.button_error_retry)).setOnClickListener(new ErrorDisconnectClickListener(this));

    }

    public String getScreenTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen is tracked again.
        DiplomatApplication.getInstance().trackScreen(unregisterReceivers());
    }

    public String unregisterReceivers() {
        return this.getString(R.string.analytics_screen_error);
    }


}
