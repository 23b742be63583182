package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.view.View;

class FavoriteSelectClickListener implements View.OnClickListener {

    final AudioDeviceViewFactory.AudioDeviceItemView item;

    /**
     * @param itemView the audio device item view to use.
     */
    FavoriteSelectClickListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(v.getContext());

        b.setCancelable(false);
        b.setTitle("Select Favorite");
        CharSequence[] favoriteOptions = item.getFavoriteOptions();
        // [0] is the current favorite, [1] the one picked in the dialog
        final int[] selected = {favoriteOptions.length > 0 ? -1 : 0, 0};
        // If the current favorite is not among the options, [0] stays -1 and the first option is
        // preselected, so confirming it sends that option. With no options nothing is sent.
        for(int i=0;i<favoriteOptions.length;i++){
            if(favoriteOptions[i].equals(item.getFavorite())) {
                selected[0] = i;
                selected[1] = i;
                break;
            }
        }
        // The options are fetched again here, but the confirm handler indexes the first array;
        // both calls must return the same order.
        b.setSingleChoiceItems(item.getFavoriteOptions(), selected[1],
                new FavoriteChoiceListener(this, selected));

        b.setNegativeButton("Cancel", new FavoriteCancelListener(this));
        b.setPositiveButton("Select", new FavoriteConfirmListener(this, selected, favoriteOptions
        ));
        AlertDialog dialog = b.create();
        dialog.show();
    }
}
