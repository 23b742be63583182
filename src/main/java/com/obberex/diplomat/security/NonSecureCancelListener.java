package com.obberex.diplomat.security;

import android.content.DialogInterface;
import android.view.ViewGroup;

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
                                    // returning the user to network selection; the picker's view
                                    // leaves the old dialog first.
                                    ((ViewGroup) owner.view.getParent()).removeView(owner.view);
                                    owner.builder.create().show();
                                }
}
