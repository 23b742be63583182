/*
 * Runnable posted to the main looper to show a registration failure message as a long toast, using
 * the application context reached through the fragment's activity, which must still be attached.
 */
package com.obberex.diplomat.signin;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;

class ShowToastTask implements Runnable
{
    final RegistrationFragment fragment;
    final String message;

    ShowToastTask(RegistrationFragment fragment, String message)
    {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(
                (DiplomatApplication) fragment.getActivity().getApplication(),
                message,
                Toast.LENGTH_LONG
        ).show();
    }
}
