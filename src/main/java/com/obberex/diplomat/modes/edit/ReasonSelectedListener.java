/*
 * Reacts to a choice in the fetched-reasons spinner by styling the displayed text and recording
 * the chosen reason in the trigger editor.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

class ReasonSelectedListener implements AdapterView.OnItemSelectedListener {
    final ReasonLoadCallback owner;
    final ArrayList reasons;

    ReasonSelectedListener(ReasonLoadCallback owner, ArrayList reasons) {
        this.owner = owner;
        this.reasons = reasons;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        // Child 0 is the spinner's displayed item view; the cast relies on the item layout being a
        // TextView, which android.R.layout.simple_spinner_dropdown_item provides.
        TextView v = (TextView)parent.getChildAt(0);

        if("legrand".equals("legrand")) {
            v.setTextColor(owner.owner.getResources().getColor(R.color.text_color_primary_edit_text));
        } else {
            v.setTextColor(owner.owner.getResources().getColor(R.color.text_color_primary));
        }

        ((TextView) parent.getChildAt(0)).setTextSize(16);
        // position indexes the same list that was given to the adapter, so reasons.get(position)
        // is the chosen entry; owner.owner reaches the TriggerConfigFragment through
        // ReasonLoadCallback.
        owner.owner.selectedReason = ((DeviceType) reasons.get(position));
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
