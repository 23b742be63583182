/*
 * Screen for history that only inflates its layout; title, menu, action-bar and analytics
 * behaviour come from BaseFragment.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;

/**
 * Fragment for history
 */
public class HistoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_history, container, false);

        return root;
    }
}
