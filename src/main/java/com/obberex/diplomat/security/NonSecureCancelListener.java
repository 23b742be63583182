package com.obberex.diplomat.security;

import android.content.DialogInterface;

class NonSecureCancelListener implements DialogInterface.OnClickListener {
    final WifiJoinClickListener owner;

    NonSecureCancelListener(final WifiJoinClickListener owner)
            {
                this.owner = owner;
            }
    @Override
    public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Rebuilds the picker from the saved builder as a new dialog,
                                    // returning the user to network selection.
                                    owner.builder.create().show();
                                }
}
