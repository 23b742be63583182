/*
 * Closes the Terms of Service dialog when its Done button is pressed, by cancelling the dialog
 * handed to the callback.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final TermsClickableSpan span;
    DismissDialogListener(TermsClickableSpan span) { this.span = span; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
