package com.obberex.diplomat.hubconnection;

import android.view.View;

/**
 * Runs the fragment's listener when the left button is clicked.
 */
class LeftButtonClickListener implements View.OnClickListener {

    final BaseEthernetFragment fragment;

    LeftButtonClickListener(BaseEthernetFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        // The listener is set by each subclass constructor through setListener. Its return value
        // is ignored here.
        fragment.listener.handle();
    }
}
