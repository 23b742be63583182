/*
 * Turns a spinner selection back into a schedule condition by its label. It stores the condition
 * on the schedule screen and in the screen root's tag, then refreshes which time buttons show.
 * options must be the same list given to the spinner's adapter, so that positions line up.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.AdapterView;

import com.obberex.diplomat.category.ScheduleCondition;

import java.util.ArrayList;

class WhenItemSelectedListener implements AdapterView.OnItemSelectedListener{

    final TriggerTimeFragment fragment;
    final ArrayList options;
    final View view;

    WhenItemSelectedListener( TriggerTimeFragment fragment, ArrayList options, View view ){
        this.fragment = fragment;
        this.options = options;
        this.view = view;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

        // fromLabel turns the label text back into a condition.
        fragment.when = ScheduleCondition.fromLabel( (String)options.get( position ) );
        // Uses this.view, the screen root that updateTimeVisibility searches, not the view
        // parameter, which is the selected row.
        this.view.setTag( fragment.when );
        fragment.updateTimeVisibility( this.view );

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
