/*
 * Toggles one child's selection in a CheckableActivityAdapter when either the row or its checkbox
 * is clicked. It keeps the checkbox, the row background, the selectedItems map and selectedCount
 * in step, then reports through selectionCallback whether every item is selected.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.ListEntry;

class CheckboxClickListener implements View.OnClickListener {

    final CheckableActivityAdapter adapter;

    CheckboxClickListener(CheckableActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // When the clicked view is the checkbox itself, findViewById returns it; for a row it
        // finds the checkbox inside.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_activity_selected);
        checkBox.setChecked(!checkBox.isChecked());
        CheckableActivityAdapter.CheckableChildTag tag = (CheckableActivityAdapter.CheckableChildTag) v.getTag();
        tag.getRow().setBackgroundResource(checkBox.isChecked() ? R.drawable.listitem_blue : R
                .drawable.listitem_default);
        ListEntry selectedChild = tag.getChild();
        // The map value is the state before this click, and it drives both the count change and
        // the stored flip. Example: with 3 items and 2 selected, clicking the unselected one
        // raises the count to 3. That equals the map size, so setActive(true) is called.
        boolean markSelected = adapter.selectedItems.get(selectedChild);

        if (markSelected) {
            adapter.selectedCount--;
        }

        else {
            adapter.selectedCount++;
        }

        adapter.selectedItems.put(selectedChild, !markSelected);
        adapter.notifyDataSetChanged();

        if (adapter.selectedCount == adapter.selectedItems.size()) {
            adapter.selectionCallback.setActive(true);
        }

        else {
            adapter.selectionCallback.setActive(false);
        }
    }
}
