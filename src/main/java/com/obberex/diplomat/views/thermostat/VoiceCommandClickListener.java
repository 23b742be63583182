/*
 * On click, shows a non-cancelable dialog that lists fixed voice command phrases in a plain
 * ListView; only its OK button closes it.
 */
package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Shows the list of available voice commands.
 */
class VoiceCommandClickListener implements View.OnClickListener {

    final VoiceControlViewFactory.VoiceControlView owner;

    /**
     * @param view the voice control view that owns the button.
     */
    VoiceCommandClickListener(VoiceControlViewFactory.VoiceControlView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // The phrases are hardcoded and only displayed, because the list gets no item click
        // listener.
        String commandList[] = {"ivee relax", "Preparing dinner", "End of day", "Morning ritual",
                "Good morning",
                "Good night", "Watch TV", "I'm having a party",
                "I'm going out", "I'm going to work", "I'm going on vacation", "I'm home",
                "I'm back", "Turn on the lights", "Turn off the lights", "Turn on the outside lights",
                "Turn off the outside lights", "Open the shades", "Close the shades"
        };

        // The list, the adapter and the dialog all take the context of the owner's item view.
        ListView voiceCommandList = new ListView(owner.getItemView().getContext());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(owner.getItemView().getContext(),
                android.R.layout.simple_list_item_1, commandList);
        voiceCommandList.setAdapter(adapter);

        AlertDialog.Builder b = new AlertDialog.Builder(owner.getItemView().getContext());
        // With cancel turned off, back presses and taps outside do not close the dialog; only OK
        // through VoiceCommandDismissListener does.
        b.setCancelable(false);
        b.setView(voiceCommandList);
        b.setPositiveButton("OK", new VoiceCommandDismissListener(this));
        b.create();
        b.show();
    }
}
