/*
 * Adapts a shared completion counter to the two-outcome listener: success and failure each count
 * it down once, so the counter tracks finished fetches, not their results.
 */
package com.obberex.diplomat.security;

import com.obberex.diplomat.callbacks2.DualListener;

final class CallbackAdapter implements DualListener {

    final CompletionCounter counter;

    CallbackAdapter(CompletionCounter counter) {
        this.counter = counter;
    }

    @Override
    public void onPrimary() {
        this.counter.countDown();
    }

    @Override
    public void onSecondary() {
        this.counter.countDown();
    }
}
