/*
 * Replays a click on a preset list row programmatically, with the view's busy flag raised so the
 * click only selects the row.
 */
package com.obberex.diplomat.views.thermostat;

/* package */ class PerformItemClickRunnable implements Runnable {
    final BoseViewFactory.BoseDetailView view;
    
    final boolean selected;
    final int position;
    
    /* package */ PerformItemClickRunnable(BoseViewFactory.BoseDetailView view,
            boolean selected, int position) {
        this.view = view;
        this.selected = selected;
        this.position = position;
    }
    
    @Override
    public void run() {
        // When selected is false the runnable does nothing.
        if (selected) {
            // SourceItemClickListener checks this flag and skips sending a preset while it is set,
            // so the replayed click marks the row without re-running the preset.
            view.busy.set(true);
            view.presetList.performItemClick(view.presetList.getChildAt(position),
                    position, view.presetList.getAdapter().getItemId(position));
            // Cleared right after the synchronous performItemClick returns.
            view.busy.set(false);
        }
    }
}
