/*
 * Calls refresh on one list item; ListItemBase.dismiss posts it to run on the UI thread.
 */
package com.obberex.diplomat.views;

class RefreshRunnable implements Runnable {
    final ListItemBase item;

    RefreshRunnable(ListItemBase item2) {
        item = item2;
    }

    @Override
    public void run() {
        item.refresh();
    }
}
