/*
 * Holds three resource ids and applies them to a Button in one call; being Serializable, the same
 * look can be passed along in an Intent or Bundle.
 */
package com.obberex.diplomat.models;

import android.widget.Button;

import java.io.Serializable;

/**
 * Look of one instruction-screen button: its label, background and text colour, all resource ids.
 */
public class ButtonBinder implements Serializable {
    private final int textResId;
    private final int backgroundResId;
    private final int textColorResId;

    public ButtonBinder(int textResId, int backgroundResId, int textColorResId) {
        this.textResId = textResId;
        this.backgroundResId = backgroundResId;
        this.textColorResId = textColorResId;
    }

    public void bind(Button button) {
        button.setText(textResId);
        button.setBackgroundResource(backgroundResId);
        // Loading the id as a ColorStateList lets a selector resource give a different colour per
        // button state.
        button.setTextColor(button.getResources().getColorStateList(textColorResId));
    }
}
