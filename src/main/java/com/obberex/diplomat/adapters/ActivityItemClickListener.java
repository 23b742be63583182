/*
 * Toggles one activity row's selection. It flips the view's selected state, flips the entry's flag
 * in the owner's selectedItems, moves selectedCount up or down to match and redraws the list. The
 * view's tag must be the ListEntry set by ActivityListAdapter2.getChildView.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

import com.obberex.diplomat.models.ListEntry;

class ActivityItemClickListener implements View.OnClickListener {
    final ActivityListAdapter2 owner;

    ActivityItemClickListener(ActivityListAdapter2 adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());

        ListEntry tag = (ListEntry) v.getTag();
        Boolean isSelected = owner.selectedItems.get(tag);
        if (isSelected) {
            owner.selectedCount--;
        } else {
            owner.selectedCount++;
        }
        owner.selectedItems.put(tag, !isSelected);
        owner.notifyDataSetChanged();
    }
}
