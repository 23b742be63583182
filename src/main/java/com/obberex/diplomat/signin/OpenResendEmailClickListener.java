/*
 * Click handler on the email verification screen that puts a ResendEmailFragment built in resend
 * mode into the preflight content frame, so the resend form is shown rather than the information
 * layout.
 */
package com.obberex.diplomat.signin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.legrand.intuity.R;

class OpenResendEmailClickListener implements View.OnClickListener
{

    final EmailVerificationFragment emailFragment;


    OpenResendEmailClickListener(final EmailVerificationFragment emailFragment)
    {
        this.emailFragment = emailFragment;
    }


    @Override public void onClick(final View v)
    {
        // Show the resend email screen in resend mode
        final Fragment resendFragment = new ResendEmailFragment(true);
        // Not added to the back stack, so Back does not return to the verification screen.
        emailFragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_preflight_content, resendFragment).commit();
    }

}
