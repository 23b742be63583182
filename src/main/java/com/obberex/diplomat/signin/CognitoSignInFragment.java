package com.obberex.diplomat.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.LegrandCognitoPasswordResetActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.security.AuthHelper;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Login screen backed by Cognito. The entered credentials are kept in public fields so the auth
 * handlers and resendConfirmationCode() can reuse them after signIn().
 */
public class CognitoSignInFragment extends Fragment {
    public static final String TAG = "Manager_Cognito_Sign_In";

    /**
     * The onscreen username field.
     */
    EditText usernameField;

    /**
     * The onscreen password field.
     */
    EditText passwordField;

    /**
     * The onscreen login button.
     */
    Button loginButton;

    /**
     * The onscreen register button.
     */
    Button registerButton;

    /**
     * Password for this authentication session.
     */
    public String password = "";

    /**
     * User ID for this authentication session.
     */
    public String username = "";

    /**
     * Verification code that originates from the registration workflow.
     */
    public String verificationCode = "";

    // Callback for the Cognito sign-in.
    AuthenticationHandler authenticationHandler = new CognitoAuthHandler(this);
    // Callback for user detail requests.
    GetDetailsHandler detailsHandler = new CognitoDetailsHandler(this);


    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, not just on creation, so returning to this screen counts as
        // another view.
        DiplomatApplication.getInstance().trackScreen(getScreenTag());
    }

    /**
     * Implements onCreateView to instantiate the custom layout for the calling view.
     * <p/>
     *
     * @param inflater           the inflater
     * @param container          the parent view
     * @param savedInstanceState the Activity's original creation arguments
     *
     * @return View the fully configured view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
         * Instantiate the custom layout
         * - set a click handler on the "help" button
         * - attach a listener onto the password field
         */
        View view = inflater.inflate(R.layout.fragment_janrainauthentication, container, false);

        // Keep the default typeface on the password field while masking its text.
        usernameField = (EditText) view.findViewById(R.id.field_janrainauthentication_username);
        passwordField = (EditText) view.findViewById(R.id.field_janrainauthentication_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        TextView forgotLink = (TextView) view.findViewById(R.id.text_janrainauthentication_forgot);
        if ("alphabrand".equals("alphabrand")) {
            // Dark text colors.
            int darkText = getResources().getColor(R.color.text_color_primary_edit_text);
            int highlightText = getResources().getColor(R.color.text_color_primary);
            usernameField.setTextColor(darkText);
            passwordField.setTextColor(darkText);
            forgotLink.setTextColor(highlightText);
        }
        // Setup a login response to an <ENTER> button on a user's keyboard
        // in addition to the regular login button workflow that must be supported.
        passwordField.setOnEditorActionListener(new SignInEditorActionListener(this));

        loginButton = (Button) view.findViewById(R.id.button_janrainauthentication_login);
        if ("alphabrand".equals("alphabrand")) {
            loginButton.setBackgroundResource(R.drawable.selector_button_action_active);
        }
        registerButton = (Button) view.findViewById(R.id.button_janrainauthentication_register);

        /*
         * The "tour" link is only shown for one brand.
         */
        if ("alphabrand".equals("betabrand")) {
            view.findViewById(R.id.layout_janrainauthentication_tour).setVisibility(View.VISIBLE);
            view.findViewById(R.id.link_janrainauthentication_tour).setOnClickListener(new OpenHelpClickListener(this));
        }

        /*
         * Add in a click handler for the help link.
         */
        ((ImageButton) view.findViewById(R.id.button_janrainauthentication_help)).setOnClickListener(new ShowResetClickListener(this));

        // Setup password forgot link
        forgotLink.setOnClickListener(new RetryClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));

        DiplomatLog.logDebug(getTag(), "setting up listeners...");
        loginButton.setOnClickListener(new SignInButtonClickListener(this));
        // Prefill the username field from the activity
        String podString = ((PreflightActivity) getActivity()).getDeviceToken();
        // A null value leaves the field empty for the user to fill in.
        if (podString != null) usernameField.setText(podString);

        //was this the first time launching Diplomat?
        Pair<Boolean, SharedPreferences> result = isFirstRun();
        // The stored flag defaults to true, so a fresh install with no saved preference counts as
        // a first run.
        if (result.first) {
            DiplomatLog.logDebug("Diplo/JAF/OCV", "first run stuff is going to run");
            requestPushPermission(result.second);
        }

        return view;
    }

    /*
     * Start up the password reset workflow.
     */
    final void openPasswordReset() {
        Intent myIntent = new Intent(getActivity(), LegrandCognitoPasswordResetActivity.class);
        startActivity(myIntent);
    }

    /**
     * Returns the first-run flag together with the preferences it came from, so the caller can
     * pass them on without looking them up again.
     */
    private Pair<Boolean, SharedPreferences> isFirstRun() {
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        boolean firstRun = preferences.getBoolean("firstRun", true);
        return new Pair<>(firstRun, preferences);
    }

    /*
     * Asks the user whether push notifications should be enabled.
     */
    void showPushPermissionDialog(final Trigger registerCallback) {
        // Not cancelable, so the user has to answer Yes or No before the dialog goes away.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Enable push notifications?");
        builder.setMessage(String.format("%s can send you push notifications. Do you want to enable them?", DiplomatApplication.getInstance().getResources().getString(R.string.app_name)));
        builder.setCancelable(false);
        builder.setPositiveButton("Yes, enable", new PushPermissionClickListener(this, registerCallback));
        builder.setNegativeButton("No", new CancelClickListener(this));
        builder.create().show();
    }

    /**
     * The pod is registered first. The preferences travel with the callback.
     */
    private void requestPushPermission(final SharedPreferences preferences) {
        DiplomatLog.logDebug("JainrainAuthenticationFragment", "First run: requesting push notif permission");
        DirectorApi.registerPod(new FirstRunCallback(this, preferences));
    }

    /*
     * Before we can start our authentication workflow, we must know what the correct URL is for the POD.
     */
    void signInWithPodUrl(String mUrl, String username, String password) {
        // An empty URL only logs and never calls signIn(), so no authentication is attempted.
        if (mUrl.length() != 0) {
            // Initialize the user pool if needed.
            if (AuthHelper.getUserPool() == null) {
                AuthHelper.init(com.urbanairship.w.j());
            }
            signIn(username, password);
        } else {
            DiplomatLog.logDebug("Diplo/JAF/AFGTP", "podurl was length 0 but we still got here???");
        }
    }

    /**
     * This method must be called to kick off the cognito sign in workflow of operations.
     *
     * @param username User ID for login
     * @param password Password for login
     */
    public void signIn(String username, String password) {
        // Keep the credentials for later use by the handlers.
        DiplomatLog.logDebug(TAG, "Cognito Sign in called");
        // Stored before any Cognito call so the handlers and resendConfirmationCode() see this
        // attempt's values.
        this.password = password;
        this.username = username;

        Log.d(TAG, "Auth username " + this.username);
        Log.d(TAG, "Auth password [hidden]");
        if (AuthHelper.getSession() != null) {
            Log.d(TAG, "session " + AuthHelper.getSession());
            // A session is still cached: sign the user out and clear it before starting over.
            AuthHelper.getUserPool().getUser(username).signOut();
            AuthHelper.setSession(null);
            Log.d(TAG, "after setting session to null" + AuthHelper.getSession());
        }
        // Start the authentication workflow.
        AuthHelper.getUserPool().getUser(username).getSession(authenticationHandler);
    }

    /**
     * This method generates the dialog box associated with an unverified account.
     */
    final void showUnverifiedAccountDialog() {
        // Not cancelable: the user must pick OK, which goes to ConfirmSignUpClickListener, or
        // Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Account is not yet verified, please enter confirmation code received in email.");
        builder.setTitle("error").setCancelable(false).setPositiveButton("OK", new ConfirmSignUpClickListener(this))
                .setNegativeButton("Cancel", new NoOpDialogClickListener(this));
        builder.create().show();
    }

    /*
     * Pop up a message dialog with the appropriate title.
     */
    void showMessageDialog(String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // The builder's default cancelable state is left alone, so the back button can still close
        // it through this listener.
        builder.setOnCancelListener(new DismissOnCancelListener(this));
        builder.setNeutralButton(getActivity().getString(R.string.ok), new CancelOnClickListener(this));
        builder.create().show();
    }

    /**
     * Shows any error message returned with the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The toast is posted to the main looper so it is shown on the UI thread.
        Handler mainHandler = new Handler(getActivity().getApplicationContext().getMainLooper());

        // An error is looked for on any result except request code 3 with RESULT_OK. A missing
        // intent, missing extra or empty message shows nothing.
        if ((requestCode != 3) || (resultCode != Activity.RESULT_OK)) {
            String errorMessage = "";
            if (data != null) {
                errorMessage = data.getStringExtra("errorMessage");
            }
            if ((errorMessage != null) && (errorMessage.length() > 0)) {
                mainHandler.post(new ShowToastRunnable(this, errorMessage));
            }
        }
    }

    /**
     * Runs the API authentication with the stored credentials and verification code.
     */
    final void resendConfirmationCode() {
        // Uses the fields set by signIn(). Before the first signIn() they are all empty strings.
        ApiClient.authenticate(username, password, verificationCode,
                new SignInFlowCallback(this));
    }

    /*
     * Connect to the web service to determine the Pod URL and then start the authentication workflow.
     */
    final void connectAndSignIn(String userName, String password) {
        // The progress dialog is shown before either branch. handleDirectorFailure() dismisses it.
        DiplomatApplication.getInstance().getUiFlowController().showProgressDialog("On its way...", "Connecting to the server", true, false);

        // Both null and empty count as "no pod URL". In that case the pod is registered first and
        // the credentials travel with the callback.
        if ((DiplomatApplication.getInstance().getSession().getStore().getPodUrl() == null) || (DiplomatApplication.getInstance().getSession().getStore().getPodUrl().isEmpty())) {
            // No pod URL yet: look it up first.
            DirectorApi.registerPod(new PodUrlCallback(this, userName, password));
        } else {
            // Pod URL known: sign in directly.
            signInWithPodUrl(DiplomatApplication.getInstance().getSession().getStore().getPodUrl(), userName, password);
        }
    }

    public String getScreenTag() {
        return getString(R.string.analytics_screen_login);
    }

    void handleDirectorFailure(Pair<Integer, String> errorPair) {
        // The progress dialog is dismissed before routing to ErrorActivity, so it does not stay on
        // top of the error screen.
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        DiplomatLog.logInfo("Diplo/PA/oR/", String.format("Failure with director. code: %d, error: %s", errorPair.first, errorPair.second));

        switch (errorPair.first) {
            // Only code 2 gets its own message. Every other code falls back to the generic
            // connection-problem text.
            case 2:
                DiplomatApplication.getInstance().getUiFlowController().showErrorActivity(DiplomatApplication.getInstance().getString(R.string.error_director_25));
                break;
            default:
                DiplomatApplication.getInstance().getUiFlowController().showErrorActivity(DiplomatApplication.getInstance().getString(R.string.error_message_connection_problem));
                break;
        }
    }
}
