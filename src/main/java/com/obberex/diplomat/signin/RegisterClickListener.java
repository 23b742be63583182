/*
 * Opens the registration screen in the preflight content frame and adds it to the back stack, so
 * Back returns to sign-in. When the fragment has no activity, it only logs.
 */
package com.obberex.diplomat.signin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

class RegisterClickListener implements View.OnClickListener
{

    final CognitoSignInFragment fragment;

    RegisterClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final View v)
    {
        // getActivity returns null once the fragment is detached; this check keeps a late click
        // from throwing.
        if (fragment.getActivity() == null) {
            DiplomatLog.logInfo("Diplo/JAF/OCV: RegisterButton clicked!",
                                  "getActivity() returns null");
        }
        else {
            final Fragment registerFragment = new RegistrationFragment();
            fragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_preflight_content, registerFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }


}
