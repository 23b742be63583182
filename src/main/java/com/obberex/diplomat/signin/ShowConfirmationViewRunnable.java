/*
 * Clears the resend form from the fragment's container and puts the email confirmation layout
 * there, centered. It changes views, so it has to run on the UI thread.
 */
package com.obberex.diplomat.signin;

import android.view.Gravity;
import android.view.View;

import com.legrand.intuity.R;

/**
 * Replaces the form with the email confirmation message.
 */
class ShowConfirmationViewRunnable implements Runnable {
    final ResendEmailFragment.ResendEmailTask parent;

    ShowConfirmationViewRunnable(ResendEmailFragment.ResendEmailTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.containerLayout.removeAllViewsInLayout();
        parent.fragment.containerLayout.setGravity(Gravity.CENTER);

        // Inflated without a parent, so the view takes its layout params from addView and the
        // container.
        View confirmation = parent.fragment.getActivity().getLayoutInflater().inflate(R.layout.content_janrainregistration_confirmation, null, false);
        parent.fragment.containerLayout.addView(confirmation);
    }
}
