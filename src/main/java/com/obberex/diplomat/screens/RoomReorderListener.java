/*
 * Records each drag-and-drop in the room list as a RoomRecord on a shared queue that
 * ReorderConfirmListener sends later. It also moves the item in the adapter so the list shows the
 * new order right away.
 */
package com.obberex.diplomat.screens;

import android.widget.ArrayAdapter;

import com.mobeta.android.dslv.DragSortListView;
import com.obberex.diplomat.models.NamedItem;

import java.util.LinkedList;

class RoomReorderListener implements DragSortListView.DragSortListener {

    private final RoomsFragment fragment;
    private final ArrayAdapter adapter;
    private final LinkedList pendingMoves;

    RoomReorderListener(final RoomsFragment fragment, final ArrayAdapter adapter, final LinkedList pendingMoves) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.pendingMoves = pendingMoves;
    }

    @Override
    public void drag(int source, int destination) {
    }

    @Override
    public void drop(int start, int end) {
        // Dropping an item back on its start position records nothing.
        if (start != end) {
            final NamedItem o = (NamedItem) adapter.getItem(start);
            final RoomsFragment.RoomRecord roomRecord = fragment.new RoomRecord();
            roomRecord.position = o.getId();
            // enabled marks a move toward a higher index and count holds the distance, e.g.
            // dragging from 5 to 2 gives enabled false and count 3; position holds the room's id,
            // not its index.
            roomRecord.enabled = (end - start >= 0);
            roomRecord.count = Math.abs(end - start);
            pendingMoves.add(roomRecord);
            // The item is removed before it is inserted, so end is its final index in the
            // shortened-then-restored list.
            adapter.remove(o);
            adapter.insert(o, end);
        }
    }

    @Override
    public void remove(int position) {
    }

}
