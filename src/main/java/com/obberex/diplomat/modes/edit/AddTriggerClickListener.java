/*
 * Handles the add-trigger button on a mode's trigger list. It records the press for analytics,
 * then pushes a new trigger configuration screen, titled with the mode's name, over the content
 * frame and onto the back stack.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class AddTriggerClickListener implements View.OnClickListener{

    final ModeTriggersFragment fragment;

    AddTriggerClickListener( ModeTriggersFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getApp().trackButtonPress( R.string.analytics_cat_modes, fragment.getString( R.string.analytics_mode_triggers_config_add ) );

        TriggerConfigFragment trigger = TriggerConfigFragment.newInstance( fragment.modeId, null );
        String tag = TriggerConfigFragment.TAG;

        trigger.setTitle( fragment.mode.getName() );

        fragment.fragmentManager.beginTransaction()
        .add(R.id.frame_content, trigger, tag)
        .addToBackStack(tag)
        .commit();

        // Running the pending transaction right away attaches the new screen before this click
        // handler returns, not on a later pass of the main thread.
        fragment.fragmentManager.executePendingTransactions();
    }

}
