/*
 * Reacts to changes in the current controller's room list by giving the rooms list view a new
 * RoomAdapter. Each of the three model events ends in the same rebuild, so which event arrived
 * does not change the result.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.adapters.RoomAdapter;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.NamedItem;

class RoomsChangeListener implements ModelListener<NamedItem> {
    final RoomsFragment fragment;

    RoomsChangeListener(RoomsFragment roomsFragment) {
        this.fragment = roomsFragment;
    }

    @Override
    public void onAdded(NamedItem obj) {
        onRoomAdded(obj);
    }

    @Override
    public void onReplaced(NamedItem obj) {
        onRoomRemoved(obj);
    }

    @Override
    public void onRemoved(NamedItem obj) {
        onRoomUpdated(obj);
    }

    public void onRoomAdded(NamedItem obj) {
        // Skipped while the fragment is detached, since the new adapter is built from the
        // activity.
        if (this.fragment.getActivity() != null) {
            // Setting a new adapter on the list view makes the list redraw from that adapter.
            this.fragment.adapter = null;
            this.fragment.adapter = new RoomAdapter(this.fragment.getActivity());
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
    }

    public void onRoomRemoved(NamedItem obj) {
        if (this.fragment.getActivity() != null) {
            this.fragment.adapter = null;
            this.fragment.adapter = new RoomAdapter(this.fragment.getActivity());
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
    }

    public void onRoomUpdated(NamedItem obj) {
        if (this.fragment.getActivity() != null) {
            this.fragment.adapter = null;
            this.fragment.adapter = new RoomAdapter(this.fragment.getActivity());
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
    }
}
