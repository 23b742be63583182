/*
 * Handles a long press on a mode row by showing a popup menu for the mode in the row's tag. The
 * menu's edit entry opens that mode's profile screen.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.modes.edit.ModeProfileFragment;
import com.obberex.diplomat.models.Routine;

class ModeLongClickListener implements View.OnLongClickListener {
    final ModesListAdapter owner;

    ModeLongClickListener(ModesListAdapter owner) {
        this.owner = owner;
    }

    /**
     * Adds the profile fragment over the content frame and records it on the back stack, so
     * pressing back pops it. Executing pending transactions applies the change immediately instead
     * of on a later pass of the main loop.
     */
    final void openEditFragment(Routine mode) {
        ModeProfileFragment profileFragment = ModeProfileFragment.newInstance(mode.getId());
        FragmentManager manager = owner.activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(R.id.frame_content, profileFragment, "FRG_ModePrF");
        transaction.addToBackStack("FRG_ModePrF");
        transaction.commit();

        manager.executePendingTransactions();
    }

    @Override
    public boolean onLongClick(View v) {
        Routine mode = (Routine) v.getTag();
        PopupMenu menu = new PopupMenu(owner.app, v);
        menu.setOnMenuItemClickListener(new ModeMenuItemListener(this, mode));
        menu.inflate(R.menu.mode_listitem_popup);
        menu.show();

        // Returning true consumes the long press, so the row's ordinary click does not also fire.
        return true;
    }
}
