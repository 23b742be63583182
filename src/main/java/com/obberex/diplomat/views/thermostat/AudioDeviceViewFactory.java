/*
 * Builds list, detail and item views for audio devices, and pairs each view with a controller
 * chosen by connection scope: a local receiver controller for LOCAL and a command object for any
 * other scope. The inner AudioDeviceItemView looks up optional widgets in whatever layout it was
 * given and attaches listener objects to the ones it finds. It fills those widgets from the
 * device's state document, read through getState key paths. The last volume and mute values
 * written by an item view are kept on the factory, so all item views from one factory share them.
 * While updateView writes widgets it raises updatingView, and listeners check that flag so
 * programmatic changes are not sent back to the device.
 */
package com.obberex.diplomat.views.thermostat;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.AudioSourceAdapter;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.VolumeCallbacks;
import com.obberex.diplomat.commands.AudioCommand;
import com.obberex.diplomat.b.a.devices.AudioReceiverController;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.NetworkInfoHelper;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.VolumeToggleSeekBar;

import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONArray;

public class AudioDeviceViewFactory extends DeviceViewFactory2 {
	/**
	 * Shared by every item view this factory creates; both stay null until an item view writes
	 * them, and the last writer wins.
	 */
	private Boolean muted = null;
	private Integer volume = null;

	public AudioDeviceViewFactory(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public boolean isSimpleDevice(Device item) {
		return false;
	}

	@Override
	public BaseDevice createController(final ObberexJsonObject json, ConnectionScope scope) {
		// LOCAL gets the receiver controller. Because default is placed before REMOTE, any other
		// scope falls through to the command object. Callers cast the result to VolumeCallbacks,
		// so both types must implement it.
		switch (scope) {
		case LOCAL:
			return new AudioReceiverController(json, scope);
		default:
		case REMOTE:
			return new AudioCommand(json, scope);
		}
	}

	@Override
	public GuardedDeviceView createListView(Device item, ConnectionScope scope) {
		// The stored value is a DeviceType ordinal. An out-of-range value maps to Unknown instead
		// of throwing, so an index of -1 ends up in the superclass view.
		Integer typeIndex = (Integer) item.get("deviceType");
		DeviceType type = typeIndex.intValue() >= 0 && typeIndex.intValue() < DeviceType.values().length
				? DeviceType.values()[typeIndex.intValue()] : DeviceType.Unknown;
		switch (type) {
		case AudioController:
			VolumeCallbacks controller = (VolumeCallbacks) createController((ObberexJsonObject) item, scope);
			switch (scope) {
			case LOCAL:
				// LOCAL uses the activities slider layout with the local flag set, REMOTE uses the
				// device slider layout with the remote flag set, and any other scope gets null.
				return new AudioDeviceItemView(item, new String[] { "name", "categoryID", "deviceStateDoc" },
				        R.layout.activities_device_listitem_audio_slider, controller, true, false);
			case REMOTE:
				return new AudioDeviceItemView(item, new String[] { "name", "categoryID", "deviceStateDoc" },
						R.layout.device_listitem_audio_slider, controller, false, true);
			default:
				return null;
			}
		default:
			return super.createListView(item, scope);
		}
	}

	@Override
	public GuardedDeviceView createDetailView(Device item, ConnectionScope scope, boolean detailsEnabled) {
		Integer typeIndex = (Integer) item.get("deviceType");
		DeviceType type = typeIndex.intValue() >= 0 && typeIndex.intValue() < DeviceType.values().length
				? DeviceType.values()[typeIndex.intValue()] : DeviceType.Unknown;
		switch (type) {
		case AudioController:
			VolumeCallbacks controller = (VolumeCallbacks) createController((ObberexJsonObject) item, scope);
			switch (scope) {
			case LOCAL:
				// Both scopes share the audio_details layout and differ only in the local and
				// remote flags.
				return new AudioDeviceItemView(item, new String[] { "name", "categoryID", "deviceStateDoc" },
						R.layout.audio_details, controller, true, false);
			case REMOTE:
				return new AudioDeviceItemView(item, new String[] { "name", "categoryID", "deviceStateDoc" },
						R.layout.audio_details, controller, false, true);
			default:
				return null;
			}
		default:
			return super.createDetailView(item, scope, detailsEnabled);
		}
	}

	@Override
	public ListItemBase createItemView(ObberexJsonObject json, ConnectionScope scope) {
		Device item = null;
		if (json instanceof Device) {
			item = (Device) json;
		}
		Integer typeIndex = (Integer) item.get("deviceType");
		// Any known device type is shown with the audio list item
		if (typeIndex.intValue() >= 0 && typeIndex.intValue() < DeviceType.values().length) {
			VolumeCallbacks controller = (VolumeCallbacks) createController((ObberexJsonObject) item, scope);
			return new AudioDeviceItemView(
					item,
					new String[] { "name", "categoryID", "deviceStateDoc" },
					R.layout.activities_device_listitem_audio_slider,
					controller, true, false);
		} else {
			// An out-of-range index is handed to the superclass list view together with the
			// caller's scope.
			return super.createListView(item, scope);
		}
	}

	public ListItemBase createDetailItem(ObberexJsonObject json, ConnectionScope scope) {
		Device item = null;
		if (json instanceof Device) {
			item = (Device) json;
		}
		Integer typeIndex = (Integer) item.get("deviceType");
		// Any known device type is shown with the audio detail item
		if (typeIndex.intValue() >= 0 && typeIndex.intValue() < DeviceType.values().length) {
			VolumeCallbacks controller = (VolumeCallbacks) createController((ObberexJsonObject) item, scope);
			return new AudioDeviceItemView(item, new String[] { "name", "categoryID", "deviceStateDoc" },
					R.layout.audio_details, controller, true, false);
		} else {
			// The fallback always uses REMOTE scope, whatever scope was passed in.
			return super.createAltView(item, ConnectionScope.REMOTE);
		}
	}

	@Override
	public boolean canShowDetail(Device device) {
		return true;
	}

	@Override
	public boolean isDetailEnabled(Device device) {
		return false;
	}

	/**
	 * One item view class serves both list and detail layouts; which widgets it drives depends
	 * only on which view IDs the inflated layout contains.
	 */
	class AudioDeviceItemView extends GuardedDeviceView {
		/**
		 * Created with the no-argument constructor, so it is bound to the looper of the thread
		 * that builds this view; scheduleHide posts through it.
		 */
		final Handler handler = new Handler();
		TextView titleLabel;
		SeekBar volumeSeekBar;
		private ImageView volumeUpButton;
		private ImageView volumeDownButton;
		private CheckBox playPauseCheckBox;
		private RadioGroup powerRadioGroup;
		ImageView m_levelimage;
		final AudioDeviceViewFactory factory = AudioDeviceViewFactory.this;
		private Button setMaxButton;
		private Button sourceButton;
		private ListView sourcesList;
		private Button favoritesButton;
		private TextView volumeLabel;
		private boolean detailLayout = false;
		boolean isRemote = false;
		private boolean isLocal = false;
		VolumeCallbacks controller;
		int maxVolume;
		int minVolume;

		long previousEventTime;
		long lastEventTime;
		int volumeStep = 2;
		private boolean stateChangePending;
		/**
		 * Gaps between two event times shorter than this count as one click in
		 * isWithinClickWindow.
		 */
		int clickWindowMillis = 150;
		private int hideDelayMillis = 1000;

		/**
		 * True only while updateView writes widgets; listeners test it to skip changes that did
		 * not come from the user.
		 */
		boolean updatingView = false;
		private VolumeSeekListener seekBarListener;

		public AudioDeviceItemView(Device device, String[] fieldMap, int layoutId, VolumeCallbacks controller,
				boolean local, boolean remote) {
			super(device, fieldMap, layoutId);
			seekBarListener = new VolumeSeekListener(); 
			// The volume range is fixed at 0 to 99 for every audio item view.
			maxVolume = 99;
			minVolume = 0; 
			setTypeId(DeviceViewFactory2.getTypeId(device)); 
			this.controller = controller;
			isLocal = local;
			// Only that layout counts as a detail layout, and only non-detail layouts try the
			// external app launch in bindContent.
			detailLayout = layoutId == R.layout.device_detail_audiovideo;
			isRemote = remote;
		}

		/**
		 * Runs only when the layout has the music icon, and only when the state document has both
		 * externalApp/android/controlURI and callbackParamName. The app launch scheme string is
		 * appended to the URI under that parameter name, and the URI is handed to
		 * AppLaunchCallback once the device network info fetch answers.
		 */
		private void launchExternalApp() {
			if (m_levelimage != null) {
		        Device device = (Device) getData();
		        Object controlURI = device.getDeviceStateDoc()
		                .getState(new String[] { "externalApp", "android", "controlURI" });
		        Object callbackParamName = device.getDeviceStateDoc()
		                .getState(new String[] { "externalApp", "android", "callbackParamName" });
		        if (controlURI != null && callbackParamName != null) {
	                String uri = AppUtils.appendParam(controlURI.toString(), callbackParamName.toString(),
	                        AudioDeviceViewFactory.this.getActivity().getString(R.string.app_launch_scheme));
	                DiplomatLog.logDebug("Diplo/ZJOV/iVASL/", "Formatted External App URI: " + uri);
	                NetworkInfoHelper.fetchDeviceNetworkInfo(device, new AppLaunchCallback(this, uri));
	            }
		    }
		}

		private int getVolume() {
            // Reads volume/volume/value from the state document and unboxes it as an Integer.
            return (Integer) ((Device) getData()).getDeviceStateDoc()
                    .getState(new String[] { "volume", "volume", "value" });
        }

		final int getMaxVolume() {
            return (Integer) ((Device) getData()).getDeviceStateDoc()
                    .getState(new String[] { "volume", "maxVolume", "value" });
        }

		final boolean isMuted() {
            // A missing mute entry counts as not muted.
            return ((Device) getData()).getDeviceStateDoc().getState(new String[] { "volume", "mute" }) == null ? false
                    : (Boolean) ((Device) getData()).getDeviceStateDoc().getState(new String[] { "volume", "mute" });
        }

		private boolean isPowerOn() {
            String value = (String) ((Device) getData()).getDeviceStateDoc().getState(new String[] { "powerState" });
            // Only the exact string "on" counts as powered on; null or any other value counts as
            // off.
            return value != null && value.equals("on");
        }

		final String getSource() {
            return (String) ((Device) getData()).getDeviceStateDoc().getState(new String[] { "source", "value" });
        }

		private boolean isPlaying() {
            String value = (String) ((Device) getData()).getDeviceStateDoc()
                    .getState(new String[] { "playState", "value" });
            // Only the exact string "play" counts as playing.
            return value != null && value.equals("play");
        }

		private String getPlayState() {
            // "NA" marks a missing play state, and updateView hides the play/pause box when it
            // sees it.
            return ((Device) getData()).getDeviceStateDoc().getState(new String[] { "playState", "value" }) == null
                    ? "NA"
                    : (String) ((Device) getData()).getDeviceStateDoc()
                            .getState(new String[] { "playState", "value" });
        }

		final CharSequence[] getSourceOptions() {
            // Never returns null. A missing list gives an empty array, and each entry is converted
            // with optString; for example ["FM","USB"] gives two entries.
            JSONArray sourcesJSONArray = (JSONArray) ((Device) getData()).getDeviceStateDoc()
                    .getState(new String[] { "source", "available" });
            String[] audioSourcesStringArray = null;
            if (sourcesJSONArray != null) {
                audioSourcesStringArray = new String[sourcesJSONArray.length()];
                for (int i = 0; i < sourcesJSONArray.length(); i++) {
                    audioSourcesStringArray[i] = sourcesJSONArray.optString(i);
                }
            } else {
                audioSourcesStringArray = new String[] {};
            }

            return audioSourcesStringArray;
        }

		final String getFavorite() {
            return (String) ((Device) getData()).getDeviceStateDoc().getState(new String[] { "favorite", "value" });
        }

		final CharSequence[] getFavoriteOptions() {
            // Same conversion as getSourceOptions, applied to favorite/available; a missing list
            // gives an empty array.
            JSONArray favsJSONArray = (JSONArray) ((Device) getData()).getDeviceStateDoc()
                    .getState(new String[] { "favorite", "available" });
            String[] favsStringArray = null;
            if (favsJSONArray != null) {
                favsStringArray = new String[favsJSONArray.length()];
                for (int i = 0; i < favsJSONArray.length(); i++) {
                    favsStringArray[i] = favsJSONArray.optString(i);
                }
            } else {
                favsStringArray = new String[] {};
            }

            return favsStringArray;
		}

		void updateVolumeLabel(int iProgress) {
            if (volumeLabel != null) {
                volumeLabel.setText(String.valueOf(iProgress));
            }
		}

		boolean isWithinClickWindow(long sPT, long eT) {
			// Strict comparison: with sPT 1000, eT 1120 gives 120 and is inside the window, while
			// eT 1150 gives exactly 150 and is outside it.
			return (eT - sPT) < clickWindowMillis;
		}

		Runnable volumeRunnable = new VolumeRampUpTask(this);

		Runnable muteRunnable = new VolumeRampDownTask(this);
		Runnable refreshRunnable = new VolumeProgressTask(this);
		/**
		 * Requires volumeSeekBar to be bound. The value is stored on the factory first, so other
		 * item views see it, then the slider moves and the controller is sent the value with no
		 * callback.
		 */
		final void setVolume(int volume) {
            // Set slider to new location
            AudioDeviceViewFactory.this.volume = volume;
            volumeSeekBar.setProgress(AudioDeviceViewFactory.this.volume);

            // Perform network operation
            controller.setVolume(AudioDeviceViewFactory.this.volume, null);
            DiplomatLog.logDebug("ADM Volume changed to: ", "" + String.valueOf(AudioDeviceViewFactory.this.volume));
		}

		/**
		 * Stores the state on the factory, shows it on the toggle seek bar when one is used, then
		 * sends it to the controller.
		 */
		void setMuted(boolean isMuted) {
			// Also set member for new state
		    AudioDeviceViewFactory.this.muted = isMuted;
			if (volumeSeekBar instanceof VolumeToggleSeekBar) {
				((VolumeToggleSeekBar) volumeSeekBar)
						.setToggled(AudioDeviceViewFactory.this.muted);
			}
			// Perform network operation
			controller.setMute(isMuted, null);
			DiplomatLog.logDebug("Changed Mute state to: ", "" + String.valueOf(AudioDeviceViewFactory.this.muted));
		}

		final void scheduleHide() {
			// Clears every pending callback and message on this view's handler, including anything
			// else posted there, so only one delayed refreshRunnable is left.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(refreshRunnable, hideDelayMillis);
		}

		@Override
		public void bindContent() {
			m_levelimage = (ImageView) getItemView().findViewById(R.id.music_icon);
			titleLabel = (TextView) getItemView().findViewById(R.id.label_listitem_device_title);
			volumeSeekBar = (SeekBar) getItemView().findViewById(R.id.seekbar);
			if (volumeSeekBar != null) {
				// A toggle seek bar gets the shared toggle listener plus a touch listener; a plain
				// seek bar gets a separate listener instead.
				if (volumeSeekBar instanceof VolumeToggleSeekBar) {
					volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
					volumeSeekBar.setOnTouchListener(new SeekTouchListener(this));
				} else {
					volumeSeekBar
							.setOnSeekBarChangeListener(new VolumeSeekListener2(this));
				}
			}
			volumeUpButton = (ImageView) getItemView().findViewById(R.id.vol_plus);
			if (volumeUpButton != null) {
				volumeUpButton.setOnClickListener(new VolumeStepClickListener(this));
			}

			volumeDownButton = (ImageView) getItemView().findViewById(R.id.vol_minus);
			if (volumeDownButton != null) {
				volumeDownButton.setOnClickListener(new VolumeMinusClickListener(this));
			}
			playPauseCheckBox = (CheckBox) getItemView().findViewById(R.id.checkbox_listitem_device_playpause);
			if (playPauseCheckBox != null) {
				playPauseCheckBox.setOnCheckedChangeListener(new PlayPauseListener(this));
			}
			powerRadioGroup = (RadioGroup) getItemView().findViewById(R.id.group_on_off_radiogroup);
			if (powerRadioGroup != null) {
				PowerRadioListener l = new PowerRadioListener(this);
				powerRadioGroup.setOnCheckedChangeListener(l);
			}
			// detail view elements
			volumeLabel = (TextView) getItemView().findViewById(R.id.label_detail_audiovideo_volume);
			setMaxButton = (Button) getItemView().findViewById(R.id.button_detail_audiovideo_setmax);
			if (setMaxButton != null) {
				setMaxButton.setOnClickListener(new MaxVolumeClickListener(this));
			}
			CharSequence[] sourcesList = null;
			// getSourceOptions never returns null, so this assignment always happens, and the
			// state is read twice.
			if (getSourceOptions() != null){
			    sourcesList = getSourceOptions();
			}
			this.sourcesList = (ListView) getItemView().findViewById(R.id.sources_list);
			// The adapter receives the source options, the current source and the controller.
			if (this.sourcesList != null) {
				AudioSourceAdapter adapter = new AudioSourceAdapter(AudioDeviceViewFactory.this.getActivity(),
						sourcesList, getSource(), controller);
				this.sourcesList.setAdapter(adapter);
			}
			sourceButton = (Button) getItemView().findViewById(R.id.button_detail_audiovideo_source);
			if (sourceButton != null) {
				sourceButton.setOnClickListener(new SourceSelectClickListener(this));
			}
			favoritesButton = (Button) getItemView()
					.findViewById(R.id.button_detail_audiovideo_favorites);
			if (favoritesButton != null) {
				favoritesButton.setOnClickListener(new FavoriteSelectClickListener(this));
			}
			
			// The external app launch is attempted before updateView fills the widgets.
			if (!detailLayout) {
				launchExternalApp();
			}
			updateView();
		}

		private void updateView() {
			updatingView = true;
			if (volumeSeekBar != null) {
				// Also overwrites the factory-wide volume, so the value last read by any item view
				// is the shared one.
				AudioDeviceViewFactory.this.volume = getVolume();
				volumeSeekBar.setProgress(AudioDeviceViewFactory.this.volume);
				DiplomatLog.logDebug("Updating Device view with volume: ",
						String.valueOf(AudioDeviceViewFactory.this.volume) + " and mute state: " + isMuted());
				if (volumeSeekBar instanceof VolumeToggleSeekBar) {
					// The shared mute value is refreshed only when the seek bar is the toggle
					// type.
					muted = isMuted();
					((VolumeToggleSeekBar) volumeSeekBar).setToggled(isMuted());
				}
			}
			// A missing play state hides the box; it becomes visible again on a later update that
			// has a play state.
			if (playPauseCheckBox != null && getPlayState().equals("NA")) {
				playPauseCheckBox.setVisibility(View.INVISIBLE);
			} else if (playPauseCheckBox != null) {
				if (playPauseCheckBox.getVisibility() == View.INVISIBLE) {
					playPauseCheckBox.setVisibility(View.VISIBLE);
				}
				// Checked means not playing, which matches PlayPauseListener sending "pause" for a
				// checked box.
				playPauseCheckBox.setChecked(!isPlaying());
			}
			if (powerRadioGroup != null) {
				if (isPowerOn()) {
					powerRadioGroup.check(R.id.on);
				} else {
					powerRadioGroup.check(R.id.off);
				}
			}
			// Update View states that would be present
			// on both Detail and List Views
			updateVolumeLabel(getVolume());
			if (sourceButton != null) {
				sourceButton.setText(getSource());
			}
			if (favoritesButton != null) {
				favoritesButton.setText(getFavorite());
			}

			if (m_levelimage != null) {
				// The icon follows the slider position just set, so volume 0 selects the 00
				// drawable and any higher volume selects the 01 drawable.
				if (volumeSeekBar.getProgress() > 0) {
					m_levelimage.setImageResource(R.drawable.icn03audio_01_ph);
				} else {
					m_levelimage.setImageResource(R.drawable.icn03audio_00_ph);
				}
			}
			updatingView = false;
		}

		@Override
		public void refresh() {
			updateView();
		}

		/**
		 * A listener for SeekBar changes
		 * 
		 * Sends the new volume when tracking stops and the new mute state when
		 * the toggle changes.
		 */
		class VolumeSeekListener extends VolumeToggleSeekBar.ToggleSeekListener {
			private static final String LOG_TAG = "SeekBarChangeListener";

			/**
			 * Progress and step callbacks are ignored, so dragging sends nothing until the finger
			 * is lifted.
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStepProgress(SeekBar toggleSeekBar,
					int newProgress, int oldProgress) {
			}

			@Override
			public void onToggleTap(SeekBar seekBar, boolean muted) {
				DiplomatLog.logDebug(LOG_TAG, "onMuteChanged");
				setMuted(muted);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Skips sending while updateView is moving the slider, so a refresh is not echoed
				// back to the device.
				if (!updatingView) {
					int progress = seekBar.getProgress();
					DiplomatLog.logDebug("Diplo/AVF/SLTV", "stop tracking touch: progress changed: "
							+ String.valueOf(progress));
					updateVolumeLabel(progress);
					setVolume(progress);
				}
			}
		}
	}
}
