/*
 * Passes the soft keyboard's Done action to the owning text row so the typed value is saved.
 */
package com.obberex.diplomat.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TextItemEditorActionListener implements TextView.OnEditorActionListener {

	final TextItemView owner;
	
	TextItemEditorActionListener(final TextItemView owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.saveValue();
		}
		
		// Returning false leaves the action unconsumed, so the framework's default handling for it
		// still runs after the save.
		return false;
	}

}
