/*
 * Registered with the mode manager by the modes list screen; when it is dismissed, it refreshes
 * that screen's current-mode header.
 */
package com.obberex.diplomat.modes.edit;

import com.obberex.diplomat.callbacks2.Dismissible;

class ModeHeaderListener implements Dismissible {

    final ModesTileFragment fragment;

    ModeHeaderListener( ModesTileFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void dismiss() {
        fragment.updateHeader( fragment.header );
    }

}
