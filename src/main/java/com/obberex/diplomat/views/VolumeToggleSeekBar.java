/*
 * A seek bar that also works as a mute toggle: a tap flips the toggled state, and movement adjusts
 * the level. The nested ToggleSeekListener sorts each touch by the progress deltas it sees. Small
 * moves add up into a sliding gesture that reports every change. One jump larger than
 * MAX_STEP_DELTA counts as a drag that reports a single fixed step from the start position. A
 * touch that is neither counts as a tap. The toggled state picks the muted or normal progress
 * drawable and the thumb level.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

public class VolumeToggleSeekBar extends SeekBar {
	private static final int DRAG_STEP = 2;
	private static final long SLIDE_THRESHOLD = 2L;
	private static final long SLIDE_MAX_DELTA = 3L;

	private boolean toggled = false;
	
	public VolumeToggleSeekBar(Context context) {
		super(context);
	}
	
	public VolumeToggleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static final int TOGGLE_STEP = 2;
	public static final long MAX_STEP_DELTA = 10;

	public void toggle(boolean updateDrawable) {
		toggled = !toggled;
		if (updateDrawable) {
			updateDrawables();
		}
	}
	
	private void updateDrawables() {
		if (toggled) {
			Drawable progdrawable = getResources().getDrawable(R.drawable.nuvo_seekbar_muted);
			Drawable thumbDrawable = getResources().getDrawable(R.drawable.legrand_seekbar_thumb);
			// Both branches use the same thumb resource; only its level differs, 1 here and 0
			// below.
			thumbDrawable.setLevel(1);
			setBackgroundAndKeepPadding(this, progdrawable, thumbDrawable);
		}
		else {
			Drawable progdrawable = getResources().getDrawable(R.drawable.nuvo_seekbar_normal);
			Drawable thumbDrawable = getResources().getDrawable(R.drawable.legrand_seekbar_thumb);
			thumbDrawable.setLevel(0);
			setBackgroundAndKeepPadding(this, progdrawable, thumbDrawable);
		}
	}
	
	public void setToggled(boolean toggled) {
		this.toggled = toggled;
		updateDrawables();
	}
	
	public boolean isToggled() {
		return toggled;
	}
	
	public static abstract class ToggleSeekListener implements OnSeekBarChangeListener {
		private boolean isDragging = false;
		private boolean isSlidingGesture = false;
		private boolean hasEmittedStep = false;
		private int startProgress;
		private int lastProgress;
		
		private int accumulatedDelta = 0;
		private int previousProgress;
		
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DiplomatLog.logDebug("!!!onProgressChanged", "progress: " + progress + "fromUser: " + fromUser);
			// Once sliding, changes not made by the user are skipped, so progress set in code is
			// not reported back as steps.
			if (!fromUser && isSlidingGesture) return;
			
			int delta = progress - previousProgress;
			int deltaAbs = Math.abs(delta);
			previousProgress = progress;
			// Only the first deciding delta counts. For example, starting at 40, moves to 41, 42
			// and 43 add up to 3, which is above SLIDE_THRESHOLD, so sliding begins and 43 is
			// reported with a delta of 3 from lastProgress. Deltas of 4 to 10 neither add up nor
			// start a drag.
			if (!isDragging && !isSlidingGesture) {
				if (deltaAbs > MAX_STEP_DELTA)
					isDragging = true;
				else if (deltaAbs <= SLIDE_MAX_DELTA) {
					accumulatedDelta += deltaAbs;
					if (accumulatedDelta > SLIDE_THRESHOLD) {
						isSlidingGesture = true;
					}
				}
			}
			
			if (isSlidingGesture) {
				onStepProgress(seekBar, progress, seekBar.getProgress() - lastProgress);
				lastProgress = progress;
			}
			else if (isDragging && !hasEmittedStep) {
				int stepDelta = TOGGLE_STEP;
				if (delta <= 0)
					stepDelta = (delta == -2) ? -2 : -2;
				
				lastProgress = startProgress + stepDelta;
				onStepProgress(seekBar, lastProgress, stepDelta);
				hasEmittedStep = true;
			}
		}
		
		

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Resets all gesture state per touch; it must run before that touch's progress
			// callbacks.
			startProgress = seekBar.getProgress();
			lastProgress = startProgress;
			
			isDragging = false;
			isSlidingGesture = false;
			hasEmittedStep = false;
			
			accumulatedDelta = 0;
			previousProgress = startProgress;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// if there was no drag detected then it was a click/tap
			if (!isDragging && !isSlidingGesture && seekBar instanceof VolumeToggleSeekBar) {
				
				// Neither flag was set, so the touch is a tap; toggle(false) flips the state
				// without redrawing, so only setToggled or toggle(true) updates the drawables.
				VolumeToggleSeekBar toggleBar = (VolumeToggleSeekBar)seekBar;
				toggleBar.toggle(false);
				
				this.onToggleTap(seekBar, toggleBar.isToggled());
			}
		}
		
		public abstract void onToggleTap(SeekBar seekBar, boolean newToggle);
		public abstract void onStepProgress(SeekBar seekBar, int progress, int delta);
	}
	
	/**
	 * Copies the old progress drawable's bounds onto the new one, so the replacement draws in the
	 * same rectangle as the old one.
	 */
	public void setBackgroundAndKeepPadding(SeekBar target, Drawable background, Drawable thumb) {
	     Rect bounds = target.getProgressDrawable().getBounds();
	     
	     target.setProgressDrawable(background);
	     target.getProgressDrawable().setBounds(bounds);
	     target.setThumb(thumb);
	}
}
