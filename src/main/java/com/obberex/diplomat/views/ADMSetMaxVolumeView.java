package com.obberex.diplomat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picker for an audio device's maximum volume (0-100): a label showing the value above a seek
 * bar. Moving the bar updates maxVolume and the label through MaxVolumeSeekListener.
 */
public class ADMSetMaxVolumeView extends LinearLayout {

	private static final int VOLUME_RANGE = 100;

	int maxVolume = 0;
	/** Set while setMaxVolume moves the bar, so the seek listener ignores that change. */
	boolean settingProgress = false;
	TextView maxVolumeLabel;
	private SeekBar maxVolumeSeekBar;

	public ADMSetMaxVolumeView(Context context) {
		super(context);
		buildViews();
	}

	public ADMSetMaxVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildViews();
	}

	private void buildViews() {
		setOrientation(VERTICAL);
		maxVolumeLabel = new TextView(getContext());
		maxVolumeLabel.setGravity(Gravity.CENTER);
		maxVolumeLabel.setText(String.valueOf(maxVolume));
		addView(maxVolumeLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		maxVolumeSeekBar = new SeekBar(getContext());
		maxVolumeSeekBar.setMax(VOLUME_RANGE);
		maxVolumeSeekBar.setOnSeekBarChangeListener(new MaxVolumeSeekListener(this));
		addView(maxVolumeSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMaxVolume(int volume) {
		maxVolume = volume;
		maxVolumeLabel.setText(String.valueOf(volume));
		settingProgress = true;
		maxVolumeSeekBar.setProgress(volume);
		settingProgress = false;
	}

	public int getMaxVolume() {
		return maxVolume;
	}
}
