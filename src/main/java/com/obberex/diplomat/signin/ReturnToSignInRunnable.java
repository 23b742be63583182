/*
 * Swaps the preflight content frame back to a new CognitoSignInFragment, reaching the activity
 * through the fragment of the resend task it was given.
 */
package com.obberex.diplomat.signin;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

// Goes back to the sign-in screen.
class ReturnToSignInRunnable implements Runnable {
    final ResendEmailFragment.ResendEmailTask parent;

    ReturnToSignInRunnable(ResendEmailFragment.ResendEmailTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // The fragment may already be detached. A commit after the activity has saved its
            // state throws IllegalStateException, which is caught so the switch is skipped.
            if (parent.fragment.getActivity() != null) {
                parent.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_preflight_content, new CognitoSignInFragment()).commit();
            }
        } catch (IllegalStateException e) {
            DiplomatLog.logDebug("Diplo/JIF/OCV/OCL/OPE", "Dropping fragment commit because we'll show it again when we come back to the app.");
        }
    }
}
