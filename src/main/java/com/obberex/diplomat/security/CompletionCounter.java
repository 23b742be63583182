/*
 * Calls the callback's onPrimary once countDown has been called exactly count times.
 */
package com.obberex.diplomat.security;

public class CompletionCounter {

    private int remaining;
    private com.obberex.diplomat.callbacks2.DualListener callback;

    public CompletionCounter(int count, com.obberex.diplomat.callbacks2.DualListener callback)
    {
        remaining = count;
        this.callback = callback;
    }

    public void countDown()
    {
        remaining--;
        // Only the step that lands on zero fires; a start of zero or any extra calls go negative
        // and never fire.
        if (remaining == 0)
        {
            callback.onPrimary();
        }
    }
}
