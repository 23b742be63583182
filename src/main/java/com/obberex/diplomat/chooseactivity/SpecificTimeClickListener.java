/*
 * Specific-time button handler. It ignores the click while busy; otherwise it sets busy, disables
 * the sunrise and sunset buttons, and marks the model as a timer. It then shows the trigger
 * selector directly, with no fetch.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.TriggerType;

class SpecificTimeClickListener implements View.OnClickListener {
    final RefineTimeFragment parent;

    SpecificTimeClickListener(RefineTimeFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.busy) {
            return;
        }
        parent.busy = true;
        parent.sunriseButton.setEnabled(false);
        parent.sunsetButton.setEnabled(false);
        parent.model.setSystemType(TriggerType.timer);
        parent.showTriggerSelector();
    }
}
