/*
 * Cancel button of the favorite dialog: it only dismisses the dialog, so the controller's favorite
 * is left as it was.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class FavoriteCancelListener implements DialogInterface.OnClickListener {

    final FavoriteSelectClickListener owner;

    FavoriteCancelListener(FavoriteSelectClickListener listener){
        owner = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
