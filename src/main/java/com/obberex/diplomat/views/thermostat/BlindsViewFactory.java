/*
 * Builds list and detail views for motorised window-shade devices, plus the controllers that drive
 * them. Each view method reads the device's "deviceType" ordinal, maps it onto DeviceType, and
 * passes the four motor-control types to one of two inner views, leaving every other type to the
 * superclass. createController picks a local or a remote shade controller from the connection
 * scope, and the views keep it as ShadeCallbacks. Listener classes in the same package reach back
 * into the views' package-visible fields to send commands and refresh widgets.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.ShadeCallbacks;
import com.obberex.diplomat.commands.ShadeCommand;
import com.obberex.diplomat.b.a.devices.ShadeController;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

import org.json.JSONObject;

public class BlindsViewFactory extends DeviceViewFactory2 {

	public BlindsViewFactory(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * List rows use the same type mapping as createDetailView but with list-item layouts, and fall
	 * back to the superclass list view.
	 */
	@Override
	public GuardedDeviceView createListView(Device device, ConnectionScope scope) {
		
		// Extract device type ordinal and coerce to DeviceType, then switch
		final Integer typeOrdinal = (Integer) device.get("deviceType");
		// Ordinals outside 0..values().length-1 map to Unknown rather than throwing; for example,
		// an ordinal equal to values().length lands in the default branch.
		final DeviceType fallback = DeviceType.Unknown;
		final DeviceType type = typeOrdinal.intValue() >= 0
				&& typeOrdinal.intValue() < DeviceType.values().length
				? DeviceType.values()[typeOrdinal.intValue()] : fallback;
		// The controller is created for every type, even those that end in the default branch, and
		// the cast relies on both controller classes returned by createController being
		// ShadeCallbacks.
		final ShadeCallbacks controller = (ShadeCallbacks) createController(device, scope);
		
		GuardedDeviceView view = null;
		switch (type) {
		// MotorControlA gets the up/stop/down button view, which only reads "value".
		case MotorControlA:
			view = new SomfyBlindsView(device, new String[] { "name", "categoryID", "value" },
					R.layout.device_listitem_somfy_blinds_shades, controller);
			break;
		// These three types share the seek-bar view, which also needs "deviceStateDoc" because it
		// reads the lift position from there.
		case MotorControlB:
		case MotorControlC:
		case MotorControl:
			view = new GenericBlindsView(device, new String[] { "name", "categoryID", "value", "deviceStateDoc" },
					R.layout.device_listitem_seekbar_value, controller);
			break;
		default:
			view = super.createListView(device, scope);
		}
		return view;
	}
	
	/**
	 * Mirrors createListView with detail layouts; unmatched types go to the superclass's alternate
	 * view rather than its detail view.
	 */
	@Override
	public GuardedDeviceView createDetailView(Device device, ConnectionScope scope, boolean isRemoteAccess) {
		
		// Extract device type ordinal and coerce to DeviceType, then switch
		final Integer typeOrdinal = (Integer) device.get("deviceType");
		final DeviceType fallback = DeviceType.Unknown;
		final DeviceType type = typeOrdinal.intValue() >= 0
				&& typeOrdinal.intValue() < DeviceType.values().length
				? DeviceType.values()[typeOrdinal.intValue()] : fallback;
		final ShadeCallbacks controller = (ShadeCallbacks) createController(device, scope);
		
		GuardedDeviceView view = null;
		switch (type) {
		case MotorControlA:
			view = new SomfyBlindsView(device, new String[] { "name", "categoryID", "value" },
					R.layout.device_detail_somfy_blinds_shades, controller);
			break;
		case MotorControlB:
		case MotorControlC:
		case MotorControl:
			view = new GenericBlindsView(device, new String[] { "name", "categoryID", "value", "deviceStateDoc" },
					R.layout.device_detail_generic_blinds_shades, controller);
			break;
		default:
			view = super.createAltView(device, scope);
		}
		return view;
	}
	
	/**
	 * LOCAL scope gets a ShadeController and every other scope, including REMOTE, gets a
	 * ShadeCommand, so the result is never null.
	 */
	@Override
	public BaseDevice createController(ObberexJsonObject device,
			ConnectionScope scope) {
		
		BaseDevice controller = null;
		switch (scope) {
		case LOCAL:
			controller = new ShadeController(device, scope);
			break;
		case REMOTE:
		default:
			controller = new ShadeCommand(device, scope);
		}
		return controller;
	}

	
	/**
	 * Reports false for the four motor-control types handled by this factory and true for
	 * everything else, including out-of-range ordinals, which map to Unknown.
	 */
	@Override
	public boolean isSimpleDevice(Device device) {
		
		// Extract device type ordinal and coerce to DeviceType, then switch
		final Integer typeOrdinal = (Integer) device.get("deviceType");
		final DeviceType fallback = DeviceType.Unknown;
		final DeviceType type = typeOrdinal.intValue() >= 0
				&& typeOrdinal.intValue() < DeviceType.values().length
				? DeviceType.values()[typeOrdinal.intValue()] : fallback;
		boolean isSimple = true;
		
		switch (type) {
		case MotorControlA:
		case MotorControl:
		case MotorControlB:
		case MotorControlC:
			isSimple = false;
			break;
		default:
			isSimple = true;
		}
		return isSimple;
	}
	
	/**
	 * Detail is always enabled and showable for any device this factory is given, regardless of
	 * type.
	 */
	@Override
	public boolean isDetailEnabled(Device device) {
		return true;
	}
	
	@Override
	public boolean canShowDetail(Device device) {
		return true;
	}

	
	/**
	 * Seek-bar view for a shade: shows the lift percentage from the device state document and lets
	 * the user drag to a new position through BlindsSeekListener.
	 */
	class GenericBlindsView extends GuardedDeviceView {
		
		private ImageView iconView;
		private SeekBar seekBar;
		/**
		 * Package-visible because BlindsSeekListener writes the released value into it.
		 */
		TextView valueView;
		/**
		 * Package-visible so BlindsSeekListener can send the new position through it.
		 */
		ShadeCallbacks controller;
		private ImageView blindsIcon;
		
		public GenericBlindsView(Device device, String[] keys, int layoutId,
				ShadeCallbacks controller) {
			super(device, keys, layoutId);
			this.controller = controller;
		}

		/**
		 * Every widget lookup may return null for layouts that lack it, so later code checks each
		 * widget before use.
		 */
		@Override
		public void bindContent() {
			iconView = (ImageView)itemView.findViewById(R.id.image_listitem_device_icon);
			valueView = (TextView)itemView.findViewById(R.id.value);
			seekBar = (SeekBar)itemView.findViewById(R.id.seekbar);
			if (seekBar != null) {
				// The listener holds this view and reads its valueView and controller fields when
				// the touch ends.
				seekBar.setOnSeekBarChangeListener(new BlindsSeekListener(this));
			}
			blindsIcon = (ImageView) itemView.findViewById(R.id.blinds_shades);
			// Fills the widgets from the current state right after binding, so a new row shows the
			// device's position without waiting for refresh.
			updateFromState();
		}
		
		@Override
		public void refresh() {
			updateFromState();
		}

		/**
		 * Walks deviceStateDoc.state.covering.position and applies "lift" to the seek bar, label
		 * and both icons; a missing level leaves the widgets unchanged.
		 */
		private void updateFromState() {
			final JSONObject state = (JSONObject)data.get("deviceStateDoc");
			JSONObject covering = null;
			JSONObject position = null;
			
			// Each assignment is chained with &&, so a null at any level stops the walk and leaves
			// position null.
			if (state != null &&
				(covering = state.optJSONObject("state")) != null &&
				(covering = covering.optJSONObject("covering")) != null) {
				
				position = covering.optJSONObject("position");
			}
			if (position != null) {
				// -1 is the sentinel optInt returns when "lift" is absent or not a number.
				final Integer lift = position.optInt("lift", -1);
				
				// A valid lift also re-enables the seek bar, which the else branch disables when
				// the state has a position but no lift.
				if (!lift.equals(-1)) {
					if (seekBar != null) {
						seekBar.setProgress(lift);
						seekBar.setEnabled(true);
					}
					if (valueView != null)
						valueView.setText(Integer.toString(lift));
					if (blindsIcon != null) {
						updateBlindsIcon(lift);
					}
					if (iconView != null) {
						updateIcon(lift);
					}
				} else {
					seekBar.setEnabled(false);
				}
			}
		}
		
		/**
		 * 0 and 100 select the two end-position drawables, and any other lift, for example 35,
		 * selects the preset drawable.
		 */
		private void updateIcon(Integer lift) {
			if (lift == 0) {
				if ("examplebrand".equals("examplebrand"))        
					iconView.setImageResource(R.drawable.icn03shadeup_01_ph);
				else
					iconView.setImageResource(R.drawable.icn03shadedown_01_ph);
			} else if (lift == 100) {
				if ("examplebrand".equals("examplebrand"))
					iconView.setImageResource(R.drawable.icn03shadedown_01_ph);
				else
					iconView.setImageResource(R.drawable.icn03shadeup_01_ph);
			} else {
				iconView.setImageResource(R.drawable.icn03shadepreset_01_ph);
			}
		}
		
		/**
		 * Same three-way choice as updateIcon, but with the larger drawable set used for the
		 * blinds image.
		 */
		private void updateBlindsIcon(Integer lift) {
			if (lift == 0) {
				if ("examplebrand".equals("examplebrand"))
					blindsIcon.setImageResource(R.drawable.icn05shadeup_01_ph);
				else
					blindsIcon.setImageResource(R.drawable.icn05shadedown_01_ph);
			} else if (lift == 100) {
				if ("examplebrand".equals("examplebrand"))
					blindsIcon.setImageResource(R.drawable.icn05shadedown_01_ph);
				else
					blindsIcon.setImageResource(R.drawable.icn05shadeup_01_ph);
			} else {
				blindsIcon.setImageResource(R.drawable.icn05shadepreset_01_ph);
			}
		}

	} // end GenericBlindsView

	
	/**
	 * Button view for MotorControlA shades: up, stop and down buttons send commands through the
	 * controller, and icons show only closed or open from the "value" key.
	 */
	class SomfyBlindsView extends GuardedDeviceView {
		
		ShadeCallbacks controller;
		/**
		 * One task listener is shared by all three buttons, so every command's progress updates
		 * call updateState on this view.
		 */
		MultiListener taskListener = new SomfyTaskListener(this);
		private Button upButton;
		private Button myButton;
		private Button downButton;
		ImageView blindsIcon;
		private ImageView iconView;
		
		public SomfyBlindsView(ObberexJsonObject device, String[] keys, int layout,
				ShadeCallbacks controller) {
			super(device, keys, layout);
			
			this.controller = controller;
		}

		@Override
		public void bindContent() {
			
			iconView = (ImageView)itemView.findViewById(R.id.image_listitem_device_icon);
			blindsIcon = (ImageView) itemView.findViewById(R.id.blinds_shades);
			upButton = (Button)itemView.findViewById(R.id.button_up);
			myButton = (Button) itemView.findViewById(R.id.button_my);
			downButton = (Button) itemView.findViewById(R.id.button_down);
			if (upButton != null) {
				upButton.setOnClickListener(new UpClickListener(this));
			}
			if (myButton != null) {
				myButton.setOnClickListener(new MyPositionClickListener(this));
			}
			if (downButton != null) {
				downButton.setOnClickListener(new DownClickListener(this));
			}
			updateState();
		}

		@Override
		public void refresh() {
			updateState();
		}
		
		public void updateState() {
			// Only exactly 100 counts as closed; any other value, such as 50, is drawn as open.
			final boolean isClosed = data.getInteger("value").equals(100);
			
			updateBlindsIcon(isClosed);
			updateIconView(isClosed);
		}
		private void updateIconView(final boolean isClosed) {
			if (iconView != null) {
				if (isClosed) {
					if ("examplebrand".equals("examplebrand"))        
						iconView.setImageResource(R.drawable.icn03shadedown_01_ph);
					else
						iconView.setImageResource(R.drawable.icn03shadeup_01_ph);
				} else {
					if ("examplebrand".equals("examplebrand"))        
						iconView.setImageResource(R.drawable.icn03shadeup_01_ph);
					else
						iconView.setImageResource(R.drawable.icn03shadedown_01_ph);
				}
			}
		}

		private void updateBlindsIcon(final boolean isClosed) {
			if (blindsIcon != null) {
				if (isClosed) {
					if ("examplebrand".equals("examplebrand"))        
						blindsIcon.setImageResource(R.drawable.icn05shadedown_01_ph);
					else
						blindsIcon.setImageResource(R.drawable.icn05shadeup_01_ph);
				} else {
					if ("examplebrand".equals("examplebrand"))        
						blindsIcon.setImageResource(R.drawable.icn05shadeup_01_ph);
					else
						blindsIcon.setImageResource(R.drawable.icn05shadedown_01_ph);
				}
			}
		}
		
	}	// end somfy blinds ui
}
