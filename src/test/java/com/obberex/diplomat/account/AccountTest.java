/*
 * Exercises the account flows through the running app: registration with the EULA and a mailed
 * confirmation code, confirming an account that is already confirmed, password reset, resending
 * the verification e-mail, the first-run push prompt, sign-out from two screens, and editing the
 * name and password. Each test starts a new Host, acts on views by id, and checks both the screen
 * and the account state that Host.cloud() reports. dialog() finds the newest AlertDialog still
 * showing, and press() and dialogText() build on it. Mailed codes are fetched with Host.lastCode
 * by their subject text. RecordingAuth signs in through the Cognito SDK outside the app to read an
 * account's state.
 */
package com.obberex.diplomat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.activities.HublistActivity;
import com.obberex.diplomat.activities.LegrandCognitoPasswordResetActivity;
import com.obberex.diplomat.activities.LegrandCognitoSignUpConfirmActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.signin.CognitoSignInFragment;
import com.obberex.diplomat.signin.EmailVerificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The account's jobs beyond signing in: sign-up, confirmation, password reset, verification e-mail, sign-out, editing. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The dialog last shown that is still showing. */
    private static AlertDialog dialog() {
        // ShadowDialog lists every dialog in the order it was shown; scanning from the end returns
        // the newest one still showing and skips dismissed dialogs and any that are not an
        // AlertDialog.
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Tests that expect no dialog check this null with assertNull; press() and dialogText()
        // both depend on it.
        return null;
    }

    private static void press(Host host, int button) throws Exception {
        dialog().getButton(button).performClick();
        // Runs the host briefly so the effects of the click are processed before the caller checks
        // anything.
        host.run(50);
    }

    private static String dialogText() {
        AlertDialog d = dialog();
        // The format is "title: message", the shape of every literal compared below; null when
        // nothing is showing, so a literal's equals(dialogText()) is simply false while waiting.
        return d == null ? null : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    /** Opens Register from the sign-in screen and fills the form for Ines Moreau; returns the e-mail. */
    private static String fillRegistration(Host host) throws Exception {
        // Lets the launch settle before Register is clicked.
        host.run(500);
        host.click(R.id.button_janrainauthentication_register);
        // A fresh address per call, so each sign-up test registers a user that does not exist yet.
        String email = Host.newEmail();
        host.type(R.id.field_janrainregistration_firstname, "Ines");
        host.type(R.id.field_janrainregistration_lastname, "Moreau");
        host.type(R.id.field_janrainregistration_emailaddress, email);
        // "Secret123!" has an upper and lower case letter, a digit and a symbol, and it is long
        // enough: all things passwordRule shows are needed.
        host.type(R.id.field_janrainregistration_password, "Secret123!");
        host.type(R.id.field_janrainregistration_passwordconfirmation, "Secret123!");
        return email;
    }

    @Test
    public void signUpOpensTheEulaAndConfirmsWithTheMailedCode() throws Exception {
        Host host = new Host().start();
        String email = fillRegistration(host);

        // The "Terms" link opens the EULA page of the service
        TextView disclaimer = host.view(R.id.label_janrainregistration_disclaimer);
        ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class)[0].onClick(disclaimer);
        // The Terms link opens an AlertDialog holding a WebView; the expected URL is the pod URL
        // with "/api" replaced by "/u/docs/eula?", and only that prefix is checked, so the query
        // may vary.
        WebView eula = dialog().findViewById(R.id.webview_legalities_web);
        assertTrue(shadowOf(eula).getLastLoadedUrl(),
                shadowOf(eula).getLastLoadedUrl().startsWith(Host.cloud().getPodUrl().replace("/api", "/u/docs/eula?")));
        // Closes the EULA dialog so the registration form is in front again.
        press(host, AlertDialog.BUTTON_POSITIVE);

        // Without the EULA checkbox nothing is sent
        host.click(R.id.button_janrainregistration_save);
        // The toast and the activity not changing together show the form stopped before anything
        // was sent.
        assertEquals("Please accept the Account Agreement", ShadowToast.getTextOfLatestToast());
        assertFalse(host.current instanceof LegrandCognitoSignUpConfirmActivity);

        ((CheckBox) host.view(R.id.checkbox_janrainregistration_eulacheck)).setChecked(true);
        host.click(R.id.button_janrainregistration_save);
        assertTrue(host.until(() -> host.current instanceof LegrandCognitoSignUpConfirmActivity, 3000));
        assertTrue(host.screen(), host.screen().contains("A confirmation code was sent to " + email + " via EMAIL"));
        // the user exists, unconfirmed
        final String[] failure = new String[1];
        // getSession drives RecordingAuth, which signs in with the new password; the assertion
        // right after relies on the failure having been recorded by the time getSession returns.
        new CognitoUserPool(null, "p", "c", null, null).getUser(email).getSession(new RecordingAuth(email, "Secret123!", failure));
        assertTrue(failure[0], failure[0].contains("UserNotConfirmedException"));

        // A wrong code shows the service's message and clears the field
        host.type(R.id.code, "000000");
        host.click(R.id.confirm_button);
        // The trailing space is part of the service's message as the dialog shows it.
        assertEquals("Confirmation failed: Invalid verification code provided, please try again. ", dialogText());
        assertEquals("", ((TextView) host.view(R.id.code)).getText().toString());

        // Resend: a new code; the first one is spent
        host.click(R.id.resend_button);
        assertEquals("Confirmation code sent.: Code sent to " + email + " via EMAIL.", dialogText());
        // The code is looked up by the mail's subject; after the resend this gives the newer code.
        host.type(R.id.code, Host.lastCode("Confirmation code for " + email));
        host.click(R.id.confirm_button);
        // A right code finishes the confirm screen; returnResult() hands its result back to the
        // screen that started it.
        assertTrue(host.current.isFinishing());
        host.returnResult().run(300);
        assertTrue(host.screen(), host.screen().contains("Your account is confirmed."));

        // Signed in on a hub, Settings shows the names given at sign-up
        Host.cloud().addHub(email, Host.HUB_NAME, Host.HUB_MAC, "hub-1", 32, true);
        Host.hub();
        host.click(R.id.button_signupcomplete_signin);
        assertTrue(host.signIn(email, "Secret123!"));
        host.click(R.id.button_navbar_settings);
        // The Settings screen lists the first and last names typed at sign-up, joined by a space.
        assertTrue(Host.texts(host.top().getView()).contains("Ines Moreau"));
    }

    @Test
    public void confirmingAnAccountConfirmedMeanwhileSaysWhyItFailed() throws Exception {
        Host host = new Host().start();
        String email = fillRegistration(host);
        ((CheckBox) host.view(R.id.checkbox_janrainregistration_eulacheck)).setChecked(true);
        host.click(R.id.button_janrainregistration_save);
        assertTrue(host.until(() -> host.current instanceof LegrandCognitoSignUpConfirmActivity, 3000));

        // the mailed code is entered on another phone first
        String code = Host.lastCode("Confirmation code for " + email);
        // Confirms the account straight through the SDK with the same code; onFailure throws, so a
        // failed confirm here stops the test instead of breaking the checks that follow.
        new CognitoUserPool(null, "p", "c", null, null).getUser(email).confirmSignUp(code, false, new GenericHandler() {
            public void onSuccess() { }
            public void onFailure(Exception exception) { throw new IllegalStateException(exception); }
        });
        host.type(R.id.code, code);
        host.click(R.id.confirm_button);
        // The app shows the service's reason, and the confirm screen stays open rather than
        // finishing.
        assertEquals("Confirmation failed: User cannot be confirmed. Current status is CONFIRMED ", dialogText());
        assertFalse(host.current.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheMailedCode() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        host.run(500);
        host.click(R.id.text_janrainauthentication_forgot);
        host.run(200);
        assertTrue(host.current instanceof LegrandCognitoPasswordResetActivity);
        host.type(R.id.reset_edit_text, email);
        host.click(R.id.reset_button);
        assertTrue(host.screen(), host.screen().contains("Code to set a new password was sent to " + email + " via EMAIL"));

        host.type(R.id.set_new_password_code_text, Host.lastCode("Password reset code for " + email));
        host.type(R.id.set_new_password_edit_text, "weakpass");
        // "weakpass" has no upper case letter, digit or symbol, so the button stays disabled and
        // nothing is sent.
        assertFalse(host.view(R.id.set_new_password_button).isEnabled());
        host.type(R.id.set_new_password_edit_text, "Better456#");
        host.click(R.id.set_new_password_button);
        assertTrue(host.current.isFinishing());
        // Returns to the sign-in screen, where both passwords are tried.
        host.returnResult();

        // The old password no longer signs in ...
        host.submitSignIn(email, "Secret123!");
        assertTrue(host.until(() -> "Error: Incorrect username or password. ".equals(dialogText()), 5000));
        // ... the new one does
        assertTrue(host.signIn(email, "Better456#"));
    }

    @Test
    public void unverifiedEmailIsSentAgainFromTheVerificationScreen() throws Exception {
        String email = Host.newAccount("Secret123!");
        // With the e-mail marked unverified, signing in leads to the verification screen instead
        // of the app.
        Host.cloud().setEmailVerified(email, false);
        Host host = new Host().start();
        host.submitSignIn(email, "Secret123!");
        assertTrue(host.until(() -> fragment(host) instanceof EmailVerificationFragment, 5000));
        host.click(R.id.button_janrainemailverification_resend);
        host.run(100);
        host.type(R.id.field_janraininformation_resendemail_emailaddress, email);
        host.click(R.id.button_janraininformation_resendemail_send);
        // The send button disappearing shows the resend screen has closed; the cloud then counts
        // exactly one mail.
        assertTrue(host.until(() -> host.view(R.id.button_janraininformation_resendemail_send) == null, 5000));
        assertEquals(1, Host.cloud().getVerificationEmailsSent(email));
        // and back to sign-in 4 s later
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(host.until(() -> fragment(host) instanceof CognitoSignInFragment, 1000));
    }

    @Test
    public void accountHelpScreenShowsTheServicesReasonForNotSending() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        host.run(500);
        // Back before the answer: the answer finds no screen to show on, and nothing fails.
        String unverified = Host.newAccount("Secret123!");
        Host.cloud().setEmailVerified(unverified, false);
        host.click(R.id.button_janrainauthentication_help);
        host.run(100);
        host.type(R.id.field_janraininformation_email, unverified);
        // performClick alone, without running the host, so onBackPressed comes before the answer
        // arrives.
        host.view(R.id.button_janraininformation_resend).performClick();
        host.current.onBackPressed();
        // The request still reaches the cloud exactly once after the screen has gone.
        assertTrue(host.until(() -> Host.cloud().getVerificationEmailsSent(unverified) == 1, 5000));
        host.run(300);
        assertTrue(fragment(host) instanceof CognitoSignInFragment);
        host.click(R.id.button_janrainauthentication_help);
        host.run(100);
        // A verified account's address and an address with no account (the "nobody-" prefix) each
        // get their own message from the app's string resources.
        host.type(R.id.field_janraininformation_email, email);
        host.click(R.id.button_janraininformation_resend);
        Context app = RuntimeEnvironment.getApplication();
        // The toast is compared with the app's own string, so the check follows the resource text.
        assertTrue(host.until(() -> app.getString(R.string.error_message_11).equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.type(R.id.field_janraininformation_email, "nobody-" + email);
        host.click(R.id.button_janraininformation_resend);
        assertTrue(host.until(() -> app.getString(R.string.error_message_12).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void firstRunPushPromptYesEnablesUserNotifications() throws Exception {
        Host host = new Host().start();
        host.run(500);
        // A new Host's first run asks about push notifications before anything else.
        assertEquals("Enable push notifications?", shadowOf(dialog()).getTitle());
        press(host, AlertDialog.BUTTON_POSITIVE);
        assertNull(dialog());
        // Yes turns on the push library's user notifications and records the answer:
        // requestedPushNotifications true, firstRun false.
        assertTrue(com.urbanairship.w.a().o().isUserNotificationsEnabled());
        assertTrue(prefs().getBoolean("requestedPushNotifications", false));
        assertFalse(prefs().getBoolean("firstRun", true));
    }

    @Test
    public void firstRunPushPromptNoLeavesNotificationsOff() throws Exception {
        Host host = new Host().start();
        host.run(500);
        assertEquals("Enable push notifications?", shadowOf(dialog()).getTitle());
        press(host, AlertDialog.BUTTON_NEGATIVE);
        assertNull(dialog());
        assertFalse(com.urbanairship.w.a().o().isUserNotificationsEnabled());
        assertFalse(prefs().getBoolean("requestedPushNotifications", false));
        // Both answers clear firstRun; only Yes sets requestedPushNotifications.
        assertFalse(prefs().getBoolean("firstRun", true));
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // Gives the device-token registration and the certificate files time to finish before they
        // are checked.
        host.run(1000);
        // The device id and token are read before sign-out, so assertSignedOut can look them up on
        // the cloud afterwards.
        String guid = DiplomatApplication.getInstance().getSession().getStore().getAndroidId();
        String token = DiplomatApplication.getInstance().getSession().getStore().getDeviceToken();
        assertTrue(Host.cloud().getDeviceTokens(guid).contains(token));
        // At least one .der or .bks file is in the app's files directory while signed in.
        assertTrue(certificates().length > 0);

        host.click(R.id.button_navbar_logout);
        assertSignedOut(host, guid, token);
    }

    @Test
    public void logOutFromTheHubList() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        host.run(1000);
        String guid = DiplomatApplication.getInstance().getSession().getStore().getAndroidId();
        String token = DiplomatApplication.getInstance().getSession().getStore().getDeviceToken();
        // The hub list is opened through the flow controller, not through a button on screen.
        DiplomatApplication.getInstance().getUiFlowController().showHubListActivity();
        assertTrue(host.until(() -> host.current instanceof HublistActivity, 3000));

        host.click(R.id.btn_hublist_close_app);
        assertSignedOut(host, guid, token);
    }

    private void assertSignedOut(Host host, String guid, String token) throws Exception {
        // Sign-out must remove this device's token from the cloud, delete every certificate file
        // and return to the sign-in fragment; the token is waited for first.
        assertTrue(host.until(() -> !Host.cloud().getDeviceTokens(guid).contains(token), 5000));
        assertEquals(0, certificates().length);
        assertTrue(host.until(() -> host.current instanceof PreflightActivity && fragment(host) instanceof CognitoSignInFragment, 5000));
    }

    @Test
    public void editAccountChangesNameAndPassword() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        host.run(1000);
        host.click(R.id.button_navbar_settings);
        host.click(R.id.button_settings_account);
        // The form opens filled with the account's stored first name.
        assertEquals("Ann", ((TextView) host.view(R.id.field_accountedit_firstname)).getText().toString());

        host.type(R.id.field_accountedit_firstname, "Anna");
        host.type(R.id.field_accountedit_lastname, "Berg");
        host.click(R.id.button_accountedit_savename);
        // The stored username becomes the first and last name joined by a space, and the cloud
        // profile holds each part separately.
        assertTrue(host.until(() -> "Anna Berg".equals(DiplomatApplication.getInstance().getSession().getStore().getUsername()), 5000));
        assertEquals("Anna", Host.cloud().getProfile(email).getString("givenName"));
        assertEquals("Berg", Host.cloud().getProfile(email).getString("familyName"));

        // A wrong current password is refused
        host.type(R.id.field_accountedit_currentpassword, "Wrong123!");
        host.type(R.id.field_accountedit_newpassword, "Newer789$");
        host.type(R.id.field_accountedit_newpassword2, "Newer789$");
        host.click(R.id.button_accountedit_savepassword);
        // String.valueOf turns a missing toast into "null", so the condition stays false instead
        // of throwing while waiting.
        assertTrue(host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("current password was incorrect"), 5000));

        host.type(R.id.field_accountedit_currentpassword, "Secret123!");
        host.type(R.id.field_accountedit_newpassword, "Newer789$");
        host.type(R.id.field_accountedit_newpassword2, "Newer789$");
        host.click(R.id.button_accountedit_savepassword);
        assertTrue(host.until(() -> "Successfully changed password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the next sign-in takes the new password
        host.run(500);
        host.click(R.id.button_navbar_logout);
        assertTrue(host.signIn(email, "Newer789$"));
    }

    @Test
    public void passwordRule() {
        // Each refused value lacks one thing: an upper case letter, a lower case letter, a symbol
        // or a digit, or, with "Abcd1!", it is only 6 characters long.
        assertTrue(LegrandCognitoPasswordResetActivity.isPasswordValid("Abcdef1!"));
        assertFalse(LegrandCognitoPasswordResetActivity.isPasswordValid("abcdef1!"));
        assertFalse(LegrandCognitoPasswordResetActivity.isPasswordValid("ABCDEF1!"));
        assertFalse(LegrandCognitoPasswordResetActivity.isPasswordValid("Abcdefg!"));
        assertFalse(LegrandCognitoPasswordResetActivity.isPasswordValid("Abcdefg1"));
        assertFalse(LegrandCognitoPasswordResetActivity.isPasswordValid("Abcd1!"));
    }

    @Test
    public void watchersEnableTheButtonsOnlyForCompleteInput() throws Exception {
        Host host = new Host().start();
        host.run(300);
        host.click(R.id.text_janrainauthentication_forgot);
        host.run(100);
        assertFalse(host.view(R.id.reset_button).isEnabled());
        // A value of only spaces counts as empty and keeps the button disabled.
        host.type(R.id.reset_edit_text, "  ");
        assertFalse(host.view(R.id.reset_button).isEnabled());
        host.type(R.id.reset_edit_text, "a@example.com");
        assertTrue(host.view(R.id.reset_button).isEnabled());
        // the new-password button needs both a code and a password that meets the rule, in either order
        host.type(R.id.set_new_password_edit_text, "Better456#");
        assertFalse(host.view(R.id.set_new_password_button).isEnabled());
        host.type(R.id.set_new_password_code_text, "123456");
        assertTrue(host.view(R.id.set_new_password_button).isEnabled());
        // Dropping the symbol disables the button again even though the code is still there.
        host.type(R.id.set_new_password_edit_text, "Better456");
        assertFalse(host.view(R.id.set_new_password_button).isEnabled());
        // Clearing the code disables the button even with a valid password.
        host.type(R.id.set_new_password_code_text, "");
        host.type(R.id.set_new_password_edit_text, "Better456#");
        assertFalse(host.view(R.id.set_new_password_button).isEnabled());
    }

    private static android.support.v4.app.Fragment fragment(Host host) {
        // Casts the front activity to PreflightActivity and returns the fragment in its content
        // frame.
        return ((PreflightActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.frame_preflight_content);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    private static String[] certificates() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Certificate files are found by name in the files directory: any name ending in .der or
        // .bks.
        return dir.list((d, name) -> name.endsWith(".der") || name.endsWith(".bks"));
    }

    /** Signs in with the sign-in stand-in directly and records the failure, if any. */
    private static class RecordingAuth implements com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler {
        final String user;
        final String password;
        /**
         * One-element array that the caller reads after getSession, since a callback cannot assign
         * the caller's local variable.
         */
        final String[] failure;

        RecordingAuth(String user, String password, String[] failure) {
            this.user = user;
            this.password = password;
            this.failure = failure;
        }

        public void onSuccess(com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession session,
                com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice device) {
        }

        public void getAuthenticationDetails(com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation continuation, String userId) {
            // Answers the SDK's request for credentials with the stored user and password, then
            // lets sign-in go on.
            continuation.setAuthenticationDetails(new com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails(user, password, null));
            continuation.continueTask();
        }

        /**
         * MFA and challenge requests are left unanswered; a flow that asks for them records
         * nothing.
         */
        public void getMFACode(com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation continuation) {
        }

        public void authenticationChallenge(com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation continuation) {
        }

        public void onFailure(Exception exception) {
            // Stays null when sign-in succeeds; only a failure writes its message here.
            failure[0] = exception.getMessage();
        }
    }
}
