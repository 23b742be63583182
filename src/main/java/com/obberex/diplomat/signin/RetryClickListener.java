/*
 * Click handler that sends the user from the sign-in fragment to its password reset flow through
 * openPasswordReset.
 */
package com.obberex.diplomat.signin;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

    final CognitoSignInFragment fragment;


    RetryClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(View v)
    {
        fragment.openPasswordReset();
    }
}
