/*
 * Redraws the mode list whenever the session's mode collection reports an added, replaced or
 * removed mode. The changed mode passed in is not used.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.Routine;

class ModeListenerImpl implements ModelListener<Routine> {
    final ModesListAdapter owner;

    ModeListenerImpl(ModesListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(Routine mode) {
        owner.notifyDataSetChanged();
    }

    @Override
    public void onReplaced(Routine mode) {
        owner.notifyDataSetChanged();
    }

    @Override
    public void onRemoved(Routine mode) {
        owner.notifyDataSetChanged();
    }
}
