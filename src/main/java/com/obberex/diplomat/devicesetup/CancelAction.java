/*
 * Leaves the search screen by popping the top entry of the activity's fragment back stack, reached
 * through the start-search listener's fragment.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.security.DiplomatLog;

class CancelAction implements Trigger {
    final StartSearchClickListener presenter;

    CancelAction(StartSearchClickListener listener) {
        this.presenter = listener;
    }

    @Override
    public void fire() {
        // Before the fragment is attached, getActivity returns null, so the pop is skipped and
        // only a debug line is written.
        if (presenter.fragment.getActivity() != null && presenter.fragment.getActivity().getSupportFragmentManager() != null) {
            presenter.fragment.getActivity().getSupportFragmentManager().popBackStack();
        } else {
            DiplomatLog.logDebug("Diplo/DSF/mCancel", "the activity hasn't attached yet :(. cancel failed");
        }
    }
}
