/*
 * Orders device-list rows by room id, with a room header ahead of its room's devices and devices
 * in a room ordered by device id; null rows or null data sort first. Rows whose data is a
 * NamedItem count as headers and give "id" as their room, while other rows give "roomID".
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.ListItemBase;

import java.util.Comparator;

/**
 * Logic to compare two items in the device list.
 */
@SuppressWarnings("rawtypes")
class ItemOrderComparator implements Comparator {
    final DeviceListAdapter adapter;

    ItemOrderComparator(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        // Raw Comparator: every element must be a ListItemBase, or the cast throws.
        return compareItems((ListItemBase)a, (ListItemBase)b);
    }

    public int compareItems(ListItemBase alpha, ListItemBase beta) {
        int rv = 0;

        if (alpha != null || beta != null) {
            if (alpha == null) {
                rv = -1;
            } else if (beta == null) {
                rv = 1;
            } else {
                ObberexJsonObject a = alpha.getData();
                ObberexJsonObject b = beta.getData();

                if (a != null || b != null) {
                    if (a == null) {
                        rv = -1;
                    } else if (b == null) {
                        rv = 1;
                    } else {
                        // primary sort order is the room ID (room items use "id", other items "roomID")
                        boolean aRoom = a instanceof NamedItem;
                        boolean bRoom = b instanceof NamedItem;

                        Integer bRoomId = b.getInteger(bRoom ? "id" : "roomID");
                        Integer aRoomId = a.getInteger(aRoom ? "id" : "roomID");
                        rv = compareIds(aRoomId, bRoomId);

                        // secondary sort order is device ID
                        if (rv == 0) {
                            // Headers give no device id. Example: the header for room 3 against a
                            // device with roomID 3 and id 12 ties on room, then compares null with
                            // 12, gives -1, and the header goes first.
                            Integer bId = bRoom ? null : b.getInteger("id");
                            Integer aId = aRoom ? null : a.getInteger("id");
                            rv = compareIds(aId, bId);
                        }
                    }
                }
            }
        }

        return rv;
    }

    private int compareIds(Integer a, Integer b) {
        // The == test only short-cuts on the same reference or two nulls; equal values held in
        // different Integer objects still reach compareTo and give 0, and null sorts before any
        // id.
        return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
    }
}
