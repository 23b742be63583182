/*
 * Runnable that shows its message as a long toast through the sign-in fragment's application, so a
 * toast can be posted to the main thread.
 */
package com.obberex.diplomat.signin;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;

class ShowToastRunnable implements Runnable
{

    final CognitoSignInFragment fragment;

    final String message;


    ShowToastRunnable(final CognitoSignInFragment fragment, final String message)
    {
        this.fragment = fragment;
        this.message = message;
    }


    @Override public void run()
    {
        // The fragment must still be attached when this runs, and the application must be a
        // DiplomatApplication for the cast to succeed.
        Toast.makeText((DiplomatApplication) fragment.getActivity().getApplication(), message,
                       Toast.LENGTH_LONG).show();
    }

}
