/*
 * Handles a tap on a multi-select row. It toggles the row's checkbox only when the item is
 * enabled, and reports every tap to the adapter's listener.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.legrand.intuity.R;
import com.obberex.diplomat.views.MultiSpinner;

class ChildClickListener implements View.OnClickListener {
    final MultiSelectAdapter owner;

    ChildClickListener(MultiSelectAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The row's tag holds its position, which MultiSelectAdapter.getView sets on each bind, so
        // a recycled row resolves to the item it currently shows.
        MultiSpinner.Item item = (MultiSpinner.Item) owner.items.get((Integer) v.getTag());

        if ((Boolean) item.enabled) {
            CheckBox check = (CheckBox) v.findViewById(R.id.checkbox_listitem_multiselect);
            check.toggle();
            // Copies the toggled state back so the item matches what the checkbox now displays.
            item.setChecked(check.isChecked());
        }

        if (owner.listener != null) {
            owner.listener.onItemClicked(item.value, (Boolean) item.enabled);
        }
    }
}
