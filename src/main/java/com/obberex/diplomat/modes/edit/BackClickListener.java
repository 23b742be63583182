/*
 * Passes a click on the mode chooser's back control to the host activity's back handling, so it
 * acts like the system back key.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

class BackClickListener implements View.OnClickListener{

    final ModeChooserFragment fragment;

    BackClickListener( ModeChooserFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }

}
