/*
 * Opens a SelectTriggerFragment on the owning configure screen's model, passing the owner's tag
 * and false, and stacks it through showChildFragment.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class TriggerClickListener implements View.OnClickListener {

    final ConfigureActivityFragment owner;

    TriggerClickListener(ConfigureActivityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SelectTriggerFragment fragment = new SelectTriggerFragment(this.owner.activity, this.owner.getTag(), false);
        // Titled with selecttrigger_title, with no subtitle.
        this.owner.showChildFragment(fragment, this.owner.getResources().getString(R.string.selecttrigger_title), null);
    }
}
