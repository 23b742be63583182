package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.view.View;

class SourceSelectClickListener implements View.OnClickListener {

    final AudioDeviceViewFactory.AudioDeviceItemView item;

    /**
     * @param itemView the audio device item view to use.
     */
    SourceSelectClickListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(v.getContext());

        b.setCancelable(false);
        b.setTitle("Select Source");
        CharSequence[] sourceOptions = item.getSourceOptions();
        // [0] is the current source, [1] the one picked in the dialog
        final int[] selected = {sourceOptions.length > 0 ? -1 : 0, 0};
        // If the current source is not among the options, [0] stays -1 and the first option is
        // preselected, so confirming it sends that option. With no options nothing is sent.
        for(int i=0;i<sourceOptions.length;i++){
            if(sourceOptions[i].equals(item.getSource())) {
                selected[0] = i;
                selected[1] = i;
                break;
            }
        }
        // The options are fetched again here, but the confirm handler indexes the first array;
        // both calls must return the same order.
        b.setSingleChoiceItems(item.getSourceOptions(), selected[1],
                new SourceChoiceListener(this,selected));

        b.setNegativeButton("Cancel", new SourceCancelListener(this));
        b.setPositiveButton("Select", new SourceConfirmListener(this, selected, sourceOptions));
        AlertDialog dialog = b.create();
        dialog.show();
    }
}
