/*
 * Help screen for an unverified email, run in one of two modes chosen at construction. Information
 * mode offers a support call, a device ID long-press and a branded resend. Resend mode shows an
 * email form with cancel and send. Package listeners read the shared fields emailField,
 * containerLayout and dialog directly. The nested ResendEmailTask runs the send in the background
 * and posts confirmation or error work to the main thread.
 */
package com.obberex.diplomat.signin;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.InputStream;
import java.util.Scanner;

public class ResendEmailFragment extends Fragment
{

    /**
     * When the framework recreates the fragment it uses the no-argument constructor, so this falls
     * back to false.
     */
    private boolean resendMode = false;

    /**
     * Set in both modes, to a different field view in each; listeners read the typed address from
     * it.
     */
    EditText emailField;

    RelativeLayout containerLayout;

    private Button resendButton;

    private Button callButton;

    /**
     * Holds the last dialog shown for this fragment, so onDestroyView can dismiss it;
     * DeviceIdLongClickListener sets it.
     */
    AlertDialog dialog;


    public ResendEmailFragment()
    {
        super();
        resendMode = false;
    }


    public ResendEmailFragment(boolean mode)
    {
        super();
        resendMode = mode;
    }


    /**
     * Dismisses any dialog of this fragment that is still showing.
     */
    @Override public void onDestroyView()
    {
        // Dismissing here keeps a showing dialog from outliving the window it was attached to when
        // the view is torn down.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroyView();
    }


    @Override public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View resendEmailView;

        // Information mode: call button, device ID long-press and branded resend button.
        if (!resendMode) {
            resendEmailView = inflater.inflate(R.layout.fragment_janraininformation, container, false);

            // Reading ANDROID_ID needs an attached activity for its content resolver.
            final String deviceId =
                    Settings.Secure.getString(getActivity().getContentResolver(),
                                              Settings.Secure.ANDROID_ID);
            ((Button) resendEmailView.findViewById(R.id.button_janraininformation_deviceid))
                    .setOnLongClickListener(new DeviceIdLongClickListener(this, deviceId));

            callButton = (Button) resendEmailView.findViewById(R.id.button_janraininformation_call);
            callButton.setOnClickListener(new CallSupportClickListener(this));
            containerLayout =
                    (RelativeLayout) resendEmailView.findViewById(R.id.layout_janraininformation_base_container);
            emailField =
                    (EditText) resendEmailView.findViewById(R.id.field_janraininformation_email);
            if ("exampleco".equals("exampleco")) {
                int textColorWhite = this.getResources().getColor(R.color.text_color_primary_edit_text);
                emailField.setTextColor(textColorWhite);
            }
            resendButton = (Button) resendEmailView.findViewById(R.id.button_janraininformation_resend);
            resendButton.setOnClickListener(new ResendBrandedEmailClickListener(this));

        }
        else {
            // Resend mode inflates with a null parent, so the layout root's XML layout parameters
            // are not applied against the container.
            resendEmailView =
                    inflater.inflate(R.layout.content_janraininformation_resendemail, null, false);

            emailField = (EditText) resendEmailView
                    .findViewById(R.id.field_janraininformation_resendemail_emailaddress);

            emailField.setOnEditorActionListener(new KeyboardDismissEditorListener(this));

            containerLayout =
                    (RelativeLayout) resendEmailView.findViewById(R.id.layout_janraininformation_container);

            Button button = (Button) resendEmailView
                    .findViewById(R.id.button_janraininformation_resendemail_cancel);
            button.setOnClickListener(new OpenSignInClickListener(this));

            resendButton = (Button) resendEmailView
                    .findViewById(R.id.button_janraininformation_resendemail_send);
            resendButton.setOnClickListener(new ResendEmailClickListener(this));
        }


        return resendEmailView;

    }


    /**
     * The \A delimiter matches only at the start of input, so the single token is the whole
     * stream; an empty stream returns the empty string.
     */
    static String readStream(InputStream is)
    {
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }


    public boolean isValidEmail(String target)
    {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Each button is null-checked because only some exist in each mode; in resend mode callButton
     * is never set, so only resendButton changes.
     */
    void setButtonsClickable(boolean status)
    {
        if (callButton != null) {
            callButton.setClickable(status);
        }

        if (resendButton != null) {
            resendButton.setClickable(status);
        }
    }


    /**
     * Non-static, so each task is bound to this fragment instance. Subclasses supply
     * sendResendEmail, which runs on a background thread, and onResendResult handles the result on
     * the main thread. email is left for subclasses to fill.
     */
    public abstract class ResendEmailTask extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Exposes the enclosing fragment to code that holds only the task.
         */
        final ResendEmailFragment fragment = ResendEmailFragment.this;

        protected String email;


        /**
         * Runs off the UI thread, so sendResendEmail must not touch views.
         */
        @Override protected Boolean doInBackground(Void... params)
        {
            return sendResendEmail(params);
        }


        protected abstract Boolean sendResendEmail(Void... params);


        @Override protected void onPostExecute(Boolean result)
        {
            onResendResult(result);
        }


        /**
         * Does nothing once the fragment has left its activity. A null result throws
         * NullPointerException when unboxed. Posted work runs after this method returns.
         */
        protected void onResendResult(Boolean result)
        {
            if (getActivity() == null) {
                return;
            }
            // A Handler on the main looper runs the posted runnables on the UI thread in posting
            // order.
            Handler h =
                    new Handler(getActivity().getApplicationContext().getMainLooper());
            if (result) {
                // On success, show the confirmation
                h.post(new ShowConfirmationViewRunnable(this));

                // After 4 seconds, return to the sign in page
                h.postDelayed(new ReturnToSignInRunnable(this), 4000L);
            }
            else {
                // On failure, show the error
                h.post(new ShowResendErrorRunnable(this));

                // Logs only; the user sees the error through the runnable posted just before.
                DiplomatLog.logDebug("Diplo/JIF/RSE", "failed resend email!");
            }

        }

    }


}
