/*
 * Finish button handler used when the model is changed. It first writes the screen's choices into
 * the model through saveTrigger, which reads the fragment's views, and then pops the back stack or
 * exits.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SelectTriggerFragment parent;

    FinishClickListener(SelectTriggerFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.saveTrigger();
        parent.popBackStackOrExit(parent.getActivity());
    }
}
