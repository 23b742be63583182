/*
 * Click handler on the sign-in screen that opens ResendEmailFragment in information mode through
 * its no-argument constructor. The swap is added to the back stack so Back returns to sign-in.
 */
package com.obberex.diplomat.signin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.legrand.intuity.R;

class ShowResetClickListener implements View.OnClickListener
{

    final CognitoSignInFragment fragment;


    ShowResetClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(View view)
    {
        // Show the resend email screen
        final Fragment resendFragment = new ResendEmailFragment();
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_preflight_content, resendFragment).addToBackStack(null)
                .commit();
    }
}
