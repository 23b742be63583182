/*
 * Timer task that runs on the Timer's background thread, not the UI thread, and hands the owner's
 * most recent SeekBar to onTick on each interval.
 */
package com.obberex.diplomat.security;

import java.util.TimerTask;

class TickTask extends TimerTask
{
    final RepeatingSeekListener OWNER;

    TickTask(final RepeatingSeekListener RepeatingSeekListener)
    {
        this.OWNER = RepeatingSeekListener;
    }

    @Override
    public void run()
    {
        if(OWNER.listener != null)
            OWNER.listener.onTick(OWNER.seekBar);
    }
}
