/*
 * Adjusts the Wi-Fi form to the chosen spinner entry. The last position is the hidden network: it
 * shows the name field and an emptied password field. Any other entry hides and clears the name
 * field, and shows an emptied password field only for secure networks. When nothing is selected,
 * the listener forces position 0 and raises the ignoring flag around that call, so onItemSelected
 * returns early if it is called meanwhile.
 */
package com.obberex.diplomat.views;

import android.view.View;
import android.widget.AdapterView;

class NetworkSelectionListener implements AdapterView.OnItemSelectedListener {
    final WifiSelectionView view;
    
    private boolean ignoring = false;

    NetworkSelectionListener(WifiSelectionView view2) {
        view = view2;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        if (ignoring) return;

        // With an empty list, size minus one is -1, which matches no real position.
        if (position == view.networks.size() - 1) {
            // hidden network, show the field
        	view.nameLabel.setVisibility(View.VISIBLE);
        	view.passwordField.setText("");
        	view.passwordContainer.setVisibility(View.VISIBLE);
        }
        else {
            // normal network
        	if (view.nameLabel.getVisibility() == View.VISIBLE) {
        		view.nameLabel.setText("");
        		view.nameLabel.setVisibility(View.GONE);
        	}
        	
        	if (((WifiSelectionView.NetworkEntry)view.networkAdapter.getItem(position)).isSecure()) {
        		view.passwordField.setText("");
        		view.passwordContainer.setVisibility(View.VISIBLE);
        	}
        	else {
        		view.passwordContainer.setVisibility(View.GONE);
        	}
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        ignoring = true;
    	view.networkSpinner.setSelection(0);
        ignoring = false;		
    }
}
