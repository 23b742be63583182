package com.obberex.diplomat.signin;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class ShowResendErrorRunnable implements Runnable {
    final ResendEmailFragment.ResendEmailTask parent;

    ShowResendErrorRunnable(ResendEmailFragment.ResendEmailTask parentTask) {
        this.parent = parentTask;
    }

    @Override
    public void run() {
        // The server's message (the texts of the 409 codes), or the generic resend error without one.
        if (parent.email == null || parent.email.isEmpty()) {
            parent.email = parent.fragment.getString(R.string.text_error_resendemail);
        }
        // Uses the application context, so the toast does not depend on the fragment's activity.
        Toast.makeText(DiplomatApplication.getInstance(), parent.email, Toast.LENGTH_LONG).show();
        // Re-enables the buttons the click listeners disabled, so the user can retry.
        parent.fragment.setButtonsClickable(true);
    }
}
