package com.obberex.diplomat.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.legrand.intuity.R;

/**
 * Shown once a new account is confirmed. Its button returns to sign-in, where the username field
 * is prefilled with the address the activity stored.
 */
public class SignUpCompleteFragment extends Fragment
{

    @Override public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_signupcomplete, container, false);

        ((Button) view.findViewById(R.id.button_signupcomplete_signin))
            .setOnClickListener(new OpenSignInClickListener(this));

        return view;
    }

}
