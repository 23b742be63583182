package com.obberex.diplomat.adapters;

import android.view.View;

import com.obberex.diplomat.views.MultiSpinner;

/**
 * Handles a tap on a disabled row's question-mark icon. It passes the bound item's value and
 * enabled flag to the adapter's listener and changes no checked state.
 */
class ItemCheckClickListener implements View.OnClickListener {
    final MultiSelectAdapter owner;
    /**
     * Fixed when the row is bound, so this listener always reports the item it was built for.
     */
    final MultiSpinner.Item item;

    ItemCheckClickListener(MultiSelectAdapter owner, MultiSpinner.Item item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClicked(item.value, (Boolean) item.enabled);
        }
    }
}
