/*
 * Makes a marketing list snap item by item. On touch down it notes the finger's y. On touch up it
 * either scrolls back to the current item or moves to the first or last visible item, and it keeps
 * currentPosition as the item it last snapped to. It returns false, so the ListView still handles
 * the touch and scrolls as usual before the snap.
 */
package com.obberex.diplomat.screens;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class ListSnapTouchListener implements View.OnTouchListener {
    final MarketingListFragment fragment;
    final ListView listView;

    /**
     * The fraction of the list height a swipe must exceed; with a 1000 px list, moves under 100 px
     * snap back.
     */
    private final static float SWIPE_THRESHOLD = 0.1f;

    private int currentPosition;
    private float lastTouchY;

    ListSnapTouchListener(MarketingListFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
        currentPosition = 0;
        lastTouchY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recomputed on each event so it follows the adapter's current count; an empty adapter
        // gives -1.
        int lastPosition = listView.getAdapter().getCount() - 1;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            lastTouchY = event.getY();
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Short swipes and swipes past either end snap back; others snap to the next visible item
            if (Math.abs(event.getY() - lastTouchY) < (SWIPE_THRESHOLD * listView.getHeight())
                    || (currentPosition == 0 && event.getY() > lastTouchY)
                    || (currentPosition == lastPosition && event.getY() < lastTouchY)) {
                listView.smoothScrollToPosition(currentPosition);
            } else {
                // A first visible item above the current one means the list moved toward the top,
                // so it snaps there; otherwise it snaps to the last visible item.
                if (listView.getFirstVisiblePosition() < currentPosition) {
                    listView.smoothScrollToPosition(listView.getFirstVisiblePosition());
                    currentPosition = listView.getFirstVisiblePosition();
                } else {
                    listView.smoothScrollToPosition(listView.getLastVisiblePosition());
                    currentPosition = listView.getLastVisiblePosition();
                }
            }
        }

        return false;
    }
}
