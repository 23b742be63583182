/*
 * Click handler that leaves the email verification screen by putting a fresh sign-in fragment into
 * the preflight content frame.
 */
package com.obberex.diplomat.signin;

import android.view.View;

import com.legrand.intuity.R;

class CloseEmailVerificationListener implements View.OnClickListener
{

    final EmailVerificationFragment emailFragment;


    CloseEmailVerificationListener(final EmailVerificationFragment emailFragment)
    {
        this.emailFragment = emailFragment;
    }


    /**
     * The transaction is not added to the back stack, so Back does not return to the verification
     * screen.
     */
    @Override public void onClick(final View v)
    {
        // Go to the sign-in screen
        emailFragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_preflight_content, new CognitoSignInFragment()).commit();
    }
}
