package com.obberex.diplomat.security;

import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A delegating and repeating SeekBar.OnSeekBarChangeListener
 * When combined with a seek bar, allows for constant feedback about seek bar position during a drag event
 *
 */
public class RepeatingSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * A callback that implements SeekBar.OnSeekBarChangeListener and also is invoked whenever a timer task
     * runs for consumers that desire repeated feedback on a drag/seek start tracking event.
     */
    public interface TickListener extends SeekBar.OnSeekBarChangeListener {
        /**
         * Runs on the Timer's background thread, not the UI thread, so view updates must be posted
         * back.
         */
        public void onTick(SeekBar seekBar);
    }

    private Timer timer = null;
    private int intervalMs;
    private TimerTask tickTask;
    /**
     * Package-private so TickTask can read them from the timer thread.
     */
    TickListener listener;
    SeekBar seekBar;
    /**
     * intervalMs is both the delay before the first tick and the period. Timer rejects a negative
     * delay or a period of 0 or less, so it must be positive.
     */
    public RepeatingSeekListener(int intervalMs, TickListener callback)
    {
        this.intervalMs = intervalMs;
        this.listener = callback;
        createTask();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        if(this.listener != null)
            this.listener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
        startTimer();
        if(this.listener != null)
            this.listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
        // The delegate hears about the stop before the timer is cancelled. cancel() does not
        // interrupt a tick already running, so one more onTick may still arrive.
        if(this.listener != null)
            this.listener.onStopTrackingTouch(seekBar);
        stopTimer();
    }

    /**
     * Cancels any timer left from an earlier drag so only one tick thread runs at a time.
     */
    private void startTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // a TimerTask can only be scheduled once, so each drag gets a fresh one
        createTask();
        timer.schedule(tickTask, intervalMs, intervalMs);
    }

    private void createTask() {
        tickTask = new TickTask(this);
    }

    private void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
