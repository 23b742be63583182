/*
 * Dismissible callback that also receives a boolean expanded-state change.
 */
package com.obberex.diplomat.callbacks2;

public interface ExpandListener extends Dismissible
{
    void onExpandedChanged(final boolean status);
}
