/*
 * Saves the owning text row's value when its field loses focus, so edits go out as soon as the
 * user leaves the field.
 */
package com.obberex.diplomat.views;

import android.view.View;

class TextItemFocusListener implements View.OnFocusChangeListener {

	final TextItemView owner;
	
	TextItemFocusListener(final TextItemView owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.saveValue();
		}
	}

}
