/*
 * Screen shown when the user's email still needs verification. It inflates its layout and wires
 * two buttons: resend opens the resend-email screen in resend mode, and close returns to sign-in.
 * Both handlers replace the same preflight content frame in the activity.
 */
package com.obberex.diplomat.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.legrand.intuity.R;

public class EmailVerificationFragment extends Fragment
{


    /**
     * Keeps no state; each call to create the view attaches new listeners bound to this fragment.
     */
    @Override public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View confirmationEmailView = inflater
            .inflate(R.layout.fragment_janrainemailverification, container, false);

        // Find the buttons on the view
        ((Button) confirmationEmailView.findViewById(R.id.button_janrainemailverification_resend))
            .setOnClickListener(new OpenResendEmailClickListener(this));
        ((Button) confirmationEmailView.findViewById(R.id.button_janrainemailverification_close))
            .setOnClickListener(new CloseEmailVerificationListener(this));

        return confirmationEmailView;
    }

}
