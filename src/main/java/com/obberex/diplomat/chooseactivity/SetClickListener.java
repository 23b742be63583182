/*
 * Set button handler used for a model that is not changed. It saves the screen's choices into the
 * model, then adds ChooseDevicesFragment on top with the same model and pop-back tag. The title
 * string serves as both the fragment tag and the back stack name.
 */
package com.obberex.diplomat.chooseactivity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.WizardFragment;

class SetClickListener implements View.OnClickListener {
    final SelectTriggerFragment parent;

    SetClickListener(SelectTriggerFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Saves before the transaction so the next screen starts from the updated model.
        parent.saveTrigger();
        WizardFragment nextFrag = new ChooseDevicesFragment(parent.model, parent.getPopBackTag(), true);
        nextFrag.setTitle(parent.getResources().getString(R.string
                .fragment_title_choose_devices_for_activity));
        nextFrag.setSubtitle(null);
        String frgtag = nextFrag.getTitle().toString();
        FragmentManager fragMan = parent.getActivity().getSupportFragmentManager();
        FragmentTransaction fragTrans = fragMan.beginTransaction();
        fragTrans.add(R.id.frame_content, nextFrag, frgtag);
        fragTrans.addToBackStack(frgtag);
        fragTrans.commit();
        // Makes the add happen before onClick returns.
        parent.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
