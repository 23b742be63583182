/*
 * Opens a call dialog for the support number when a view is clicked, reading the number from the
 * string resources of the resend-email fragment it was built with.
 */
package com.obberex.diplomat.signin;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DialerUtils;

/**
 * Click handler for opening a dialer with the support number.
 *
 */
class CallSupportClickListener implements View.OnClickListener
{

    /**
     * Supplies both the activity that hosts the dialog and the resources that hold the number.
     */
    final ResendEmailFragment fragment;


    CallSupportClickListener(final ResendEmailFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final View v)
    {
        DialerUtils
            .showCallDialog(fragment.getActivity(),
                            fragment.getResources().getString(R.string.help_call_number));
    }
}
