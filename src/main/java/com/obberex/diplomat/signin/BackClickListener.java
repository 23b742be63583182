/*
 * Lets the registration screen's Cancel button leave the screen by passing the click to the
 * activity's Back handling.
 */
package com.obberex.diplomat.signin;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final RegistrationFragment fragment;
    BackClickListener(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().onBackPressed();
    }
}
