/*
 * Cancel-button handler for UserEditFragment: it pops the top back stack entry and then runs
 * pending transactions at once, so the edit screen is removed before the click returns.
 */
package com.obberex.diplomat.screens;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    private final UserEditFragment fragment;


    BackButtonListener(final UserEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }

}
