/*
 * Copies the ids of the modes selected in the chooser list into the chooser's shared model. It
 * then pushes a notifications wizard step built from that model, the chooser's pop-back tag and
 * its trigger mode. The step's localized title is used as both its fragment tag and its back-stack
 * name.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.ModeListAdapter;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.chooseactivity.ActivityNotificationFragment;

import org.json.JSONArray;

class SaveAndNotificationsClickListener implements View.OnClickListener{

    final ModeChooserFragment fragment;
    final ModeListAdapter dataSource;

    SaveAndNotificationsClickListener( ModeChooserFragment fragment, ModeListAdapter dataSource ){
        this.fragment = fragment;
        this.dataSource = dataSource;
    }


    @Override
    public void onClick(final View v){
        // The count and the ids come from the same JSON array, so they always agree.
        JSONArray selectedIds = dataSource.toJson();
        fragment.model2.setNumModeIds(selectedIds.length());
        fragment.model2.setModeIds(selectedIds);

        final WizardFragment wiz = new ActivityNotificationFragment( fragment.model2, fragment.getPopBackTag(),
                                                                 fragment.triggerMode );
        final String wizTitle = fragment.getResources().getString( R.string.fragment_title_notifications );
        wiz.setTitle((CharSequence)wizTitle);
        wiz.setSubtitle( null );
        // Because the title string is the tag, finding or popping this step by tag depends on that
        // localized text.
        final String wizTag = wiz.getTitle().toString();
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_content, wiz, wizTag)
                .addToBackStack(wizTag)
                .commit();
        // Executing at once attaches the wizard step before the click handler returns.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }

}
