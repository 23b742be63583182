/*
 * Opens the trigger editor for a tapped trigger row. It reads the row position from the
 * TriggerViewTag and creates a TriggerConfigFragment for the current mode's id and that position.
 * The fragment is titled with the mode name and added over the content frame on the back stack.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.modes.edit.TriggerConfigFragment;

class TriggerClickListener implements View.OnClickListener {

    final TriggerListAdapter owner;

    TriggerClickListener(TriggerListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View contentView) {

        Integer position = ((TriggerListAdapter.TriggerViewTag) contentView.getTag()).position;
        TriggerConfigFragment configFragment = TriggerConfigFragment.newInstance(owner.modeModel.getId(),
                position);
        // Every trigger editor shares this same tag and back-stack name.
        String backstackId = TriggerConfigFragment.TAG;
        configFragment.setTitle(owner.modeModel.getName());
        FragmentManager manager = owner.activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame_content, configFragment, backstackId).addToBackStack(backstackId).commit();
        // Runs the transaction at once, so the fragment is attached before onClick returns.
        manager.executePendingTransactions();
    }
}
