/*
 * Re-enables the resend button of the activity reached through the given click listener and
 * restores the full opacity that the click had dimmed.
 */
package com.obberex.diplomat.activities;

/**
 * Re-enabling button
 */
class ReenableRunnable implements Runnable {
    final ResendClickListener owner;

    ReenableRunnable(ResendClickListener lis){
        owner = lis;
    }

    @Override
    public void run() {
        owner.activity.resendButton.setEnabled(true);
        owner.activity.resendButton.setAlpha(1.0f);
    }
}
