/*
 * Runs the two-step Cognito password reset. unregisterReceivers starts forgotPassword for the
 * entered email with PasswordResetHandler; onContinuation stores the continuation that comes back
 * and swaps the reset panels for the set-password panels. Watchers on the email, new password and
 * code fields drive the two buttons, which start disabled at 0.3 alpha; updateSetPasswordButton
 * enables the second only for a non-blank code and a password passing isPasswordValid.
 */
package com.obberex.diplomat.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.security.AuthHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegrandCognitoPasswordResetActivity extends BaseActivity {
    public static final String TAG = LegrandCognitoPasswordResetActivity.class.getSimpleName();

    private TextView paragraph;
    private RelativeLayout resetLayout, setPasswordLayout;
    private LinearLayout flyResetLayout, flySetPasswordLayout;
    Button resetButton, setPasswordButton;
    EditText emailEdit, newPasswordEdit, codeEdit;
    /**
     * Set by onContinuation; null until a code request has returned one.
     */
    ForgotPasswordContinuation continuation;

    /**
     * Built with this activity so its results can call back into it.
     */
    ForgotPasswordHandler forgotPasswordHandler = new PasswordResetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legrand_cognito_password_reset);

        // Hide the action bar
        getSupportActionBar().hide();

        paragraph = (TextView) findViewById(R.id.reset_password_para);
        resetLayout = (RelativeLayout) findViewById(R.id.reset_button_layout);
        setPasswordLayout = (RelativeLayout) findViewById(
                R.id.set_new_password_button_layout);

        flyResetLayout = (LinearLayout) findViewById(R.id.fly_reset_password_layout);
        flySetPasswordLayout = (LinearLayout) findViewById(
                R.id._legrand_set_new_password_layout);

        resetButton = (Button) findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new PasswordResetRequestClickListener(this));
        resetButton.setEnabled(false);
        resetButton.setAlpha((float) 0.3);

        setPasswordButton = (Button) findViewById(R.id.set_new_password_button);
        setPasswordButton.setOnClickListener(new PasswordResetSubmitClickListener(this));
        setPasswordButton.setEnabled(false);
        setPasswordButton.setAlpha((float) 0.3);

        emailEdit = (EditText) findViewById(R.id.reset_edit_text);
        // A field missing from the layout gets no watcher here.
        if (emailEdit != null) {
            emailEdit.addTextChangedListener(new ResetEmailWatcher(this));
        }

        newPasswordEdit = (EditText) findViewById(R.id.set_new_password_edit_text);
        if (newPasswordEdit != null) {
            newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
        }

        codeEdit = (EditText) findViewById(R.id.set_new_password_code_text);
        if (codeEdit != null) {
            codeEdit.addTextChangedListener(new CodeWatcher(this));
        }
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Same check as BaseActivity.onStart after super; it initialises only while the pool is
        // still null.
        if (AuthHelper.getUserPool() == null) {
            AuthHelper.init(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Start the forget password process for the user. This call might trigger a verification code
     * to be sent to the user's configured contact method.
     */
    final void unregisterReceivers() {
        // The email text is used untrimmed as the Cognito username.
        String username = emailEdit.getText().toString();
        AuthHelper.getUserPool().getUser(username).forgotPassword(forgotPasswordHandler);
    }

    /**
     * Stores the continuation and shows that a code was sent.
     *
     * @param fpc The forgot password continuation
     */
    void onContinuation(ForgotPasswordContinuation fpc) {
        continuation = fpc;
        showCodeSentMessage();
    }

    private void showCodeSentMessage() {
        String message = "Code to set a new password was sent.";
        // Without a continuation the generic text stays; with one, the destination and delivery
        // medium from its parameters are appended: "...was sent to <destination> via <medium>".
        if (continuation != null) {
            message = "Code to set a new password was sent to " +
                    continuation.getParameters().getDestination() + " via " + continuation.getParameters().getDeliveryMedium();
        }

        paragraph.setText(message);

        // Both pairs of layouts are switched so the reset views hide and the set-password views
        // show.
        resetLayout.setVisibility(View.GONE);
        setPasswordLayout.setVisibility(View.VISIBLE);

        flyResetLayout.setVisibility(View.GONE);
        flySetPasswordLayout.setVisibility(View.VISIBLE);
    }

    private void unusedStep() {

    }

    private void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs at least 8 characters including an uppercase letter, a lowercase letter, a digit and
     * one of #?!@$%^&*-. Example: "Abcdef1!" matches; "abcdef1!" fails for lack of an uppercase
     * letter. A null argument throws from matcher.
     */
    public static boolean isPasswordValid(String test) {
        Pattern pattern;
        Matcher matcher;

        final String PASS_REGEX =
                "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,}$";

        // The pattern is compiled again on every call.
        pattern = Pattern.compile(PASS_REGEX);

        matcher = pattern.matcher(test);

        return matcher.matches();
    }

    /**
     * Enables the set-password button while a code is entered and the new password is valid, and
     * dims it to 0.3 alpha otherwise.
     */
    final void updateSetPasswordButton() {
        // Both values are trimmed first, so a code of spaces counts as empty and surrounding
        // spaces do not count toward the 8 characters.
        if (codeEdit.getText().toString().trim().length() > 0
                && isPasswordValid(newPasswordEdit.getText().toString().trim())) {
            setPasswordButton.setEnabled(true);
            setPasswordButton.setAlpha(1f);
        } else {
            setPasswordButton.setEnabled(false);
            setPasswordButton.setAlpha(0.3f);
        }
    }

    final void showDialog(String title, String message, boolean cont) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Cancelling and the OK button each go to a listener built around this activity.
        builder.setOnCancelListener(new DialogCancelListener(this));
        builder.setNeutralButton(this.getString(R.string.ok),
                new DialogCancelButtonListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
