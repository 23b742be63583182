/*
 * Runnable that calls reset on the DeviceItemClickListener that created it; that listener posts it
 * to run 2000 ms after a device click.
 */
package com.obberex.diplomat.chooseactivity;

class DelayedReturnRunnable implements Runnable {
    final DeviceItemClickListener parent;

    DelayedReturnRunnable(DeviceItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.reset();
    }
}
