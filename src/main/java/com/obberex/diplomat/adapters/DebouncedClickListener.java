/*
 * Click listener that passes only the first click to handleClick and drops all later clicks until
 * reset clears the flag. A subclass must call reset before it can accept another click.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private boolean clicked = false;

    public void reset() {
        clicked = false;
    }

    @Override
    public final void onClick(View v) {
        if (!clicked) {
            clicked = true;
            handleClick(v);
        }
    }

    public abstract void handleClick(View v);
}
