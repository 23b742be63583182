/*
 * Click handler that swaps the preflight screen's content frame for a new CognitoSignInFragment,
 * using the parent fragment's activity to reach the fragment manager.
 */
package com.obberex.diplomat.signin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.legrand.intuity.R;

// Returns to the sign-in screen.
class OpenSignInClickListener implements View.OnClickListener {
    final Fragment fragment;

    OpenSignInClickListener(Fragment parentFragment) {
        fragment = parentFragment;
    }


    @Override
    public void onClick(View v) {
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment signInFragment = new CognitoSignInFragment();

        // Replace drops whatever fragment the frame held, and nothing is added to the back stack
        // here.
        ft.replace(R.id.frame_preflight_content, signInFragment).commit();
    }
}
