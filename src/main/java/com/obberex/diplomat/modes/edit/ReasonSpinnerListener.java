/*
 * Styles the placeholder reason spinner's displayed text with the opaque primary color at size 16;
 * it never changes selectedReason, since the placeholder list holds only a blank entry.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.legrand.intuity.R;

class ReasonSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TriggerConfigFragment owner;

    ReasonSpinnerListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        ((TextView)parent.getChildAt(0)).setTextColor(owner.getResources().getColor(R.color.text_color_primary_opaque));
        ((TextView) parent.getChildAt(0)).setTextSize(16);
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
