/*
 * Runnable posted after a confirmed sign-up that replaces the preflight content frame with
 * SignUpCompleteFragment.
 */
package com.obberex.diplomat.signin;

import com.legrand.intuity.R;

class ShowTutorialTask implements Runnable
{
    final RegistrationFragment fragment;
    ShowTutorialTask(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    public void run()
    {
        // Skips the swap if the fragment has been detached from its activity by the time the task
        // runs.
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_preflight_content, new SignUpCompleteFragment())
                    .commit();
        }
    }
}
