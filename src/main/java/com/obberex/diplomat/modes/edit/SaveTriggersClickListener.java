/*
 * Writes the ids of the modes selected in the chooser list, and their count, into the chooser's
 * shared model, then goes back. Unlike the notifications variant, it pushes no further screen.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.obberex.diplomat.adapters.ModeListAdapter;

import org.json.JSONArray;

class SaveTriggersClickListener implements View.OnClickListener{

    final ModeChooserFragment fragment;
    final ModeListAdapter dataSource;

    SaveTriggersClickListener( ModeChooserFragment fragment, ModeListAdapter dataSource ){
        this.fragment = fragment;
        this.dataSource = dataSource;
    }

    @Override
    public void onClick(final View v){
        JSONArray selectedIds = dataSource.toJson();
        fragment.model2.setNumModeIds(selectedIds.length());
        fragment.model2.setModeIds(selectedIds);

        // Runs only after the model holds the new selection, so the screen shown next reads the
        // updated ids.
        fragment.getActivity().onBackPressed();
    }

}
