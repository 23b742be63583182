/*
 * Confirms a Cognito sign-up with a code. unregisterReceivers fills the username and the
 * explanatory text from the intent extras and attaches watchers to the username and code fields.
 * The confirm button sends the code through confirmSignUp with SignUpConfirmHandler, and the
 * resend button asks for a new code through VerificationCallback. usernameFilled and codeFilled,
 * set by a prefilled name and by the watchers, decide in updateConfirmButton whether confirm is
 * enabled.
 */
package com.obberex.diplomat.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.security.AuthHelper;

public class LegrandCognitoSignUpConfirmActivity extends BaseActivity {
    public static final String TAG = LegrandCognitoSignUpConfirmActivity.class
            .getSimpleName();
    private String username;
    private EditText usernameEdit;
    Button confirmButton, resendButton;
    EditText codeEdit;
    /**
     * Both start false; a "name" extra sets usernameFilled.
     */
    boolean usernameFilled, codeFilled;

    /**
     * Built with this activity so the Cognito results can call back into it.
     */
    GenericHandler confirmHandler = new SignUpConfirmHandler(this);
    VerificationHandler resendHandler = new VerificationCallback(this);

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legrand_cognito_sign_up_confirm);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        resendButton = (Button) findViewById(R.id.resend_button);

        // load the user name and code destination from the intent extras
        unregisterReceivers();

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        resendButton.setOnClickListener(new ResendClickListener(this));

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reload user attributes
     */
    private void unregisterReceivers() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With a "name" extra the username is shown read-only and focus moves to the code
            // field. The paragraph then depends on "destination": present with non-empty
            // destination and deliveryMed gives the detailed text, present otherwise gives the
            // short text, and absent gives the request-or-confirm prompt. Without "name" the
            // prompt is shown as well.
            if (extras.containsKey("name")) {
                username = extras.getString("name");
                usernameEdit = (EditText) findViewById(R.id.username);
                usernameEdit.setText(username);
                usernameEdit.setEnabled(false);
                usernameFilled = true;

                codeEdit = (EditText) findViewById(R.id.code);
                codeEdit.requestFocus();

                if (extras.containsKey("destination")) {
                    String cda = extras.getString("destination");
                    String deliveryMed = extras.getString("deliveryMed");

                    TextView p1 = (TextView) findViewById(R.id.sign_up_confirm_para1);

                    if (cda != null && deliveryMed != null && cda.length() > 0 && deliveryMed.length() > 0) {
                        p1.setText("A confirmation code was sent to " + cda + " via " + deliveryMed);
                    }
                    else {
                        p1.setText("A confirmation code was sent");
                    }
                }
                else {
                    TextView p1 = (TextView) findViewById(R.id.sign_up_confirm_para1);
                    p1.setText("Request for a confirmation code or confirm with the code you already have.");
                }
            }
            else {
                TextView p1 = (TextView) findViewById(R.id.sign_up_confirm_para1);
                p1.setText("Request for a confirmation code or confirm with the code you already have.");
            }
        }

        // Looked up again outside the branches, so both watchers are attached even with no extras.
        codeEdit = (EditText) findViewById(R.id.code);
        codeEdit.addTextChangedListener(new CodeEditWatcher(this));
        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
    }

    /**
     * Sends the confirmation code to the backend
     */
    final void sendConfirmationCode() {
        Log.d(TAG, "sendConfCode called");
        username = usernameEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // An empty username moves focus to the username field and sends nothing; an empty code
        // moves focus to the code field.
        if (username != null && username.length() >= 1) {
            if (code != null && code.length() >= 1) {
                // The username comes from the field at click time, not from the extra.
                AuthHelper.getUserPool().getUser(username).confirmSignUp(code, true, confirmHandler);
            } else {
                codeEdit.requestFocus();
            }
        } else {
            usernameEdit.requestFocus();
        }

    }

    /**
     * Requests Cognito to resend confirmation code
     */
    final void requestConfirmationCode() {
        Log.d(TAG, "reqConfCode called");
        username = usernameEdit.getText().toString();
        // Resending needs only a username; the code field is not checked.
        if (username != null && username.length() >= 1) {
            AuthHelper.getUserPool().getUser(username).resendConfirmationCode(resendHandler);
        } else {
            Log.d(TAG, "Username must be at least 1 character");
            usernameEdit.requestFocus();
        }
    }

    /**
     * Helper method to display an AlertDialog with the given title and message.
     *
     * @param title    the dialog title
     * @param message  the text message to display
     * @param cont     not used
     */
    final void showDialog(String title, String message, boolean cont) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setOnCancelListener(new ConfirmDialogCancelListener(this));

        builder.setNeutralButton(this.getString(R.string.ok),
                new ConfirmDialogNeutralListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void updateConfirmButton() {
        // Example: a username prefilled from the extras with an empty code keeps the button
        // disabled at 0.3 alpha.
        if (usernameFilled && codeFilled) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha((float) 1.0);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha((float) 0.3);
        }
    }
}
