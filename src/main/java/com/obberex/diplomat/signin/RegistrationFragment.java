package com.obberex.diplomat.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.activities.LegrandCognitoSignUpConfirmActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.security.AuthHelper;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment provides the cognito registration controls to the user
 * 
 */
public class RegistrationFragment extends Fragment {

    public static final String TAG = "Registration_Cognito_Sign_Up";


    private RelativeLayout container;
    private EditText firstNameField;
    private EditText lastNameField;
    EditText emailField;
    EditText passwordField;
    EditText confirmPasswordField;
    Button cancelButton;
    Button saveButton;
    private TextView disclaimerLabel;
    private CheckBox eulaCheckBox;

    // User details from the registration page
    String email = "";

    /**
     * One handler instance serves every sign-up attempt. Its callbacks reach back into this
     * fragment's buttons and activity.
     */
    SignUpHandler signUpHandler = new SignUpCallback(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.fragment_janrainregistration, container, false);

        // Grab the container and fields
        this.container = (RelativeLayout)view.findViewById(R.id.layout_janrainregistration_container);
        this.firstNameField = (EditText)view.findViewById(R.id.field_janrainregistration_firstname);
        this.lastNameField = (EditText)view.findViewById(R.id.field_janrainregistration_lastname);
        this.emailField = (EditText)view.findViewById(R.id.field_janrainregistration_emailaddress);
        this.passwordField = (EditText)view.findViewById(R.id.field_janrainregistration_password);
        this.confirmPasswordField = (EditText)view.findViewById(R.id.field_janrainregistration_passwordconfirmation);

        // This comparison is always true, so the primary edit-text colour is always applied.
        if ("legrand".equals("legrand")) {
            int primaryTextColor = getResources().getColor(R.color.text_color_primary_edit_text);
            firstNameField.setTextColor(primaryTextColor);
            lastNameField.setTextColor(primaryTextColor);
            emailField.setTextColor(primaryTextColor);
            passwordField.setTextColor(primaryTextColor);
            confirmPasswordField.setTextColor(primaryTextColor);
        }

        // Set appropriate input types
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        // Password field listener
        confirmPasswordField.setOnEditorActionListener(new PasswordEditorActionListener(this));

        // Grab the control buttons
        cancelButton = (Button)view.findViewById(R.id.button_janrainregistration_cancel);
        saveButton = (Button)view.findViewById(R.id.button_janrainregistration_save);

        // Disclaimer and EULA
        disclaimerLabel = (TextView)view.findViewById(R.id.label_janrainregistration_disclaimer);
        eulaCheckBox = (CheckBox)view.findViewById(R.id.checkbox_janrainregistration_eulacheck);

        // String builder to be able to make part of it clickable to the EULA
        SpannableString disclaimerSpan = new SpannableString(disclaimerLabel.getText().toString());

        // Make the Terms part of the text open the EULA
        TermsClickableSpan termsClickableSpan = new TermsClickableSpan(this);
        // Characters 13 to 29 of the disclaimer text become the EULA link. The text must be at
        // least 30 characters long, or setSpan throws IndexOutOfBoundsException.
        disclaimerSpan.setSpan(termsClickableSpan, 13, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the EULA link text color
        if ("legrand".equals("legrand")) {
            // Colours the same 13..30 range as the clickable span, so the link looks like a link.
            disclaimerSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.text_color_cold)),
                    13, 30,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Remove the highlighting when the link is clicked
        disclaimerLabel.setHighlightColor(0x00000000);

        // Now actually set up the text to be clickable
        disclaimerLabel.setText(disclaimerSpan);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        disclaimerLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // Set listeners
        cancelButton.setOnClickListener(new BackClickListener(this));
        saveButton.setOnClickListener(new SubmitClickListener(this));

        return view;
    }


    /**
     * Any "mailto:" URL opens a mail chooser. Every other URL is loaded into the same
     * WebView instead of leaving the EULA dialog. Returning true always means the WebView does no
     * default handling.
     */
    class EulaWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if(url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));
            } else {
                webView.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Read the data from the passed InputStream and return as a string
     */
    static String readStream(InputStream in) {
        // "\\A" matches only at the start of input, so next() returns the whole stream as one
        // token. An empty stream yields "".
        Scanner s = new Scanner(in).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Performs the actual registration process
     */
    public void register() {

        // Both buttons are disabled so a second tap can't start a parallel sign-up. They are
        // re-enabled on validation errors, in SignUpCallback.onFailure for AmazonClientException,
        // and on a non-OK confirm result.
        saveButton.setClickable(false);
        cancelButton.setClickable(false);

        // First make sure all the fields are valid
        boolean fieldsHaveError = validateFields();
        // validateFields returns true when something is wrong, not when the form is valid.
        if (fieldsHaveError) {
            saveButton.setClickable(true);
            cancelButton.setClickable(true);
        } else {

            // Assume the fields are good and submit the request
            DiplomatLog.logDebug("Diplo/JRF/FANV", "fields are all valid");

            // Build the registration payload
            JSONObject authUserObj = new JSONObject();
            JSONObject profileObj = new JSONObject();
            String email = emailField.getText().toString().trim();
            // The trimmed address is kept in the field so startConfirmActivity and
            // onActivityResult can use it after the sign-up callback.
            this.email = emailField.getText().toString().trim();
            String firstName = firstNameField.getText().toString().trim();
            String lastName = lastNameField.getText().toString().trim();
            // Surrounding whitespace is trimmed before use, matching how validateFields measured
            // the length.
            String password = passwordField.getText().toString().trim();

            // Add the brand, version and user details to the profileObj object
            try {
                profileObj.put("marketingBrand", "9ad6993e-4a8c-4918-a3df-eaddba09e832")
                        .put("version", AppVersion.getVersionString());
                authUserObj.put("emailAddress", email)
                        .put("displayName", email)
                        .put("firstName", firstName)
                        .put("lastName", lastName)
                        .put("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
                profileObj.put("user", authUserObj);
            } catch (JSONException ex) {
                // The keys are non-null constants, so put is not expected to throw here.
                throw new RuntimeException("Unexpected", ex);
            }

            // The same trimmed address is passed as both username and email.
            signUp(this.email, email, password, firstName, lastName);

        }
    }


    /**
     * Sign up new user through Cognito
     *
     * @param username  username of the user
     * @param email     email address of the user
     * @param password  password for the user
     * @param firstName first name of the user
     * @param lastName  last name of the user
     */
    @SuppressLint("LongLogTag")
    private void signUp(@android.support.annotation.NonNull String username, @android.support.annotation.NonNull String email, @android.support.annotation.NonNull String password, String firstName, String lastName) {

        // Check if User pool was initialized, if not initialize it based on current SDK context.
        if (AuthHelper.getUserPool() == null) {
            // The user pool is initialised lazily, only when it is still absent.
            AuthHelper.init(com.urbanairship.w.j());
        }

        CognitoUserAttributes userAttributes = new CognitoUserAttributes();


        // Attributes are added only for a non-null email. The first and last names ride along as
        // custom attributes.
        if (email != null) {
            userAttributes.addAttribute("email", email);

            userAttributes.addAttribute("custom:firstname", firstName);
            userAttributes.addAttribute("custom:lastname", lastName);

            // Setting a placeholder phone number attribute for the user in the expected format
            userAttributes.addAttribute("phone_number", "+910000000001");
            // Logs only the fixed phone attribute, never the password.
            Log.d(TAG, (String)userAttributes.getAttributes().get("phone_number"));

        }
        // Sign up the user with the supplied details.
        AuthHelper.getUserPool().signUp(username, password, userAttributes, null, signUpHandler);
    }

    /**
     * Helper method to determine whether the supplied email address is valid.
     *
     * @param email email address
     * @return whether the validation was successful
     */
    public static boolean isValidEmail(String email) {

        // matches() requires the whole string to match, so "" and addresses with extra text fail.
        // A null argument throws.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Method to show alert dialogs
     *
     * @param message String to be displayed on the alert
     */
    final void showAlert(String message) {

        // Configure the alert builder
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        // Needs an attached fragment, because getActivity() supplies the dialog context.
        alertBuilder.setTitle("Alert");

        alertBuilder.setMessage(message);
        // Attach an OnClickListener to the dialog.
        alertBuilder.setPositiveButton("OK",
                new OkDialogListener(this));

        // Configure the alert dialog.
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Method to start sign up confirmation activity (asks user to input the confirmation code)
     *
     * @param cognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails object
     */
    @SuppressLint("LongLogTag")
    void startConfirmActivity(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
        // Request code 2 here must match the check in onActivityResult.
        Log.d(TAG, "\nIn Confirm Sign Up method");

        // Start the sign up confirmation activity which will ask user to confirm using the code they may have received
        Intent confirmSignUpIntent = new Intent(getActivity(), LegrandCognitoSignUpConfirmActivity.class);
        confirmSignUpIntent.putExtra("source", "signup");
        // "name" carries the address saved in register(). The extra keys are what the confirm
        // activity receives.
        confirmSignUpIntent.putExtra("name", email);
        confirmSignUpIntent.putExtra("destination", cognitoUserCodeDeliveryDetails.getDestination());
        confirmSignUpIntent.putExtra("deliveryMed", cognitoUserCodeDeliveryDetails.getDeliveryMedium());
        confirmSignUpIntent.putExtra("attribute", cognitoUserCodeDeliveryDetails.getAttributeName());
        //ask for the user to enter the confirmation code received at the destination specified above (email)
        startActivityForResult(confirmSignUpIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Work is posted to the main looper, so it runs after this callback has returned.
        Handler handler = new Handler(getActivity().getApplicationContext().getMainLooper());

        // Any other request code, or any non-OK result, falls into the failure branch and
        // re-enables the buttons.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Store the local credentials
            ((PreflightActivity)getActivity()).setDeviceToken(email);

            // Show the next screen
            handler.post(new ShowTutorialTask(this));
        }
        else
        {
            // data is null when the confirm activity returns no Intent. A missing "errorMessage"
            // extra gives null. In both cases no toast is shown.
            String failureReason = data==null ? "" : data.getStringExtra("errorMessage");
            if (failureReason!=null  &&  failureReason.length() > 0)
            {
                // Failed registration - show a toast
                handler.post(new ShowToastTask(this, failureReason));
            }

            DiplomatLog.logDebug("Diplo/JRF/RNU", "failed registration!");

            saveButton.setClickable(true);
            cancelButton.setClickable(true);

        }
    }


    /**
     * Checks to see if all of the fields are valid.
     *
     * @return TRUE if the fields have at least one error, FALSE otherwise
     */
    private boolean validateFields() {

        // Every check runs even after an earlier failure, so the user may see several toasts at
        // once.
        DiplomatLog.logDebug("Diplo/JRF/FANV", "validating registration fields");

        boolean hasError = false;

        // see if the user has accepted the EULA
        if (!this.eulaCheckBox.isChecked()) {
            Toast.makeText(getActivity(), "Please accept the Account Agreement", Toast.LENGTH_LONG).show();
            hasError = true;
        }

        // Check the email field
        String emailText = emailField.getText().toString().trim();
        if (!isValidEmail(emailText)) {
            Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
            // An invalid email is cleared from the field. The confirm field is likewise cleared on
            // a mismatch.
            emailField.setText("");
            hasError = true;
        }

        // First name
        String firstName = firstNameField.getText().toString().trim();
        if (firstName.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter your first name", Toast.LENGTH_LONG).show();
            hasError = true;
        }

        // Last name
        String lastName = lastNameField.getText().toString().trim();
        if (lastName.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter your last name", Toast.LENGTH_LONG).show();
            hasError = true;
        }

        // password length
        String passwordTyped = passwordField.getText().toString().trim();
        String confirmedPassword = confirmPasswordField.getText().toString().trim();
        if (passwordTyped.length() == 0) {
            Toast.makeText(getActivity(), "Please enter a password", Toast.LENGTH_LONG).show();
            hasError = true;
        } else if (passwordTyped.length() < 6) {
            Toast.makeText(getActivity(), "Please enter a password at least 6 characters long", Toast.LENGTH_LONG).show();
            hasError = true;
        }

        // Verify that the two passwords match
        if (!passwordTyped.equals(confirmedPassword)) {
            Toast.makeText(getActivity(), "Please verify your password", Toast.LENGTH_LONG).show();
            confirmPasswordField.setText("");
            hasError = true;
        }

        return hasError;
    }

}
