package com.obberex.diplomat.views.thermostat;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obberex.diplomat.security.DiplomatLog;

/**
 * Tells a tap on the seek bar from a drag. A tap toggles mute and is consumed; a drag is passed on
 * so the bar moves.
 */
class SeekTouchListener implements View.OnTouchListener {

    final AudioDeviceViewFactory.AudioDeviceItemView owner;
    boolean changedPosition = false;
    double lastTouchX = 0;

    SeekTouchListener(AudioDeviceViewFactory.AudioDeviceItemView owner){
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            DiplomatLog.logWarning("onTouch",
                    "action down with X " + event.getX());
            lastTouchX = event.getX();
            changedPosition = false;
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE){
            DiplomatLog.logWarning("onTouch",
                    "changedPosition : " + changedPosition +
                            " action moved" + event.getXPrecision());
            DiplomatLog.logWarning("onTouch",
                    "event.getX " + event.getX() + " event.getY" +
                            event.getY());
            // Before a drag has begun, a move within the touch slop of the last recorded X counts
            // as part of a tap and is consumed.
            if(!changedPosition && Math.abs(lastTouchX - event.getX())
                    < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()){
                DiplomatLog.logDebug("onTouch",
                        "its not a motion");
                //ignore if tap.
                return true;
            }
            else {
                // Once a drag has begun, later moves are all passed on to the bar.
                lastTouchX = 0;
                //clear
                changedPosition = true;
                return false;
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            DiplomatLog.logWarning("onTouch",
                    "changedPosition : " + changedPosition + " action up");
            //check for tap
            if(!changedPosition) {
                // No drag since this gesture began, so this release is a tap.
                owner.setMuted(!owner.isMuted());
                return true;
            }
            else{
                // Reset so the next gesture starts out as a tap.
                changedPosition = false;
                return false;
            }
        }

        // Other actions, such as ACTION_CANCEL, are not consumed and leave changedPosition
        // unchanged.
        return false;
    }
}
