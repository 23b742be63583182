/*
 * Handles a tap on an audio source row. If the row's title differs from the selected source, it
 * sends the title to the adapter's callback, records it as selected and redraws the rows. Tapping
 * the source that is already selected does nothing.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

class RoomNameClickListener implements View.OnClickListener {
    final AudioSourceAdapter owner;

    RoomNameClickListener(AudioSourceAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row's view holder, so the title is read from the row that was tapped.
        AudioSourceAdapter.AudioSourceViewHolder holder =
                (AudioSourceAdapter.AudioSourceViewHolder)v.getTag();

        CharSequence label = holder.titleView.getText();

        if (!label.equals(owner.selectedSource)) {
            owner.callback.setSource(label.toString(), null);
            owner.selectedSource = label;
            owner.notifyDataSetChanged();
        }
    }
}
