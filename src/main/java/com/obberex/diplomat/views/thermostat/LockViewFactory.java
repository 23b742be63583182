/*
 * Builds list and detail views for lock devices and picks their command controllers. Each type
 * check maps the model's integer "deviceType" onto DeviceType, with Unknown for out-of-range
 * values. The four lock types are handled here, and every other type goes to DeviceViewFactory2.
 * LockListItem draws the lock state with images and radio buttons. A click sets pending and sends
 * lock or unlock, and LockCommandCallback later clears pending and redraws.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.LockCallbacks;
import com.obberex.diplomat.commands.LockControl;
import com.obberex.diplomat.b.a.devices.LockController;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;

public class LockViewFactory extends DeviceViewFactory2 {

	public LockViewFactory(FragmentActivity activity) {
        super(activity);
    }

	@Override
	public GuardedDeviceView createListView(Device model, ConnectionScope scope) {

		GuardedDeviceView view = null;
		// "deviceType" must be present; a null Integer throws on unboxing. For example, -1 or
		// values().length maps to Unknown and falls to the default branch.
		int deviceTypeResId = (Integer) model.get("deviceType");
		DeviceType deviceType = DeviceType.Unknown;
		if (deviceTypeResId >= 0 && deviceTypeResId < DeviceType.values().length) {
			deviceType = DeviceType.values()[deviceTypeResId];
		}
        switch (deviceType) {
        case DeviceStateLock:
        case EntryControl:
        case EntryControlAdvanceDoorLock:
        case EntryControlSecKeypadDoorLock:
        	// The controller is cast to LockCallbacks, so whatever createController returns for
        	// this scope must implement it.
        	LockCallbacks lockController = (LockCallbacks) this.createController((ObberexJsonObject) model, scope);
        	view = new LockListItem(model, new String[] {"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_listitem_lock, lockController);
            break;
        default:
            view = super.createListView(model, scope);
            break;
        }
		return view;
	}

	@Override
	public GuardedDeviceView createDetailView(Device model, ConnectionScope scope, boolean isFavorite) {
		GuardedDeviceView view = null;
		int deviceTypeResId = (Integer) model.get("deviceType");
		DeviceType deviceType = DeviceType.Unknown;
		if (deviceTypeResId >= 0 && deviceTypeResId < DeviceType.values().length) {
			deviceType = DeviceType.values()[deviceTypeResId];
		}
        switch (deviceType) {
        case DeviceStateLock:
        case EntryControl:
        case EntryControlAdvanceDoorLock:
        case EntryControlSecKeypadDoorLock:
        	LockCallbacks lockController = (LockCallbacks) this.createController((ObberexJsonObject) model, scope);
        	// The detail view is the same LockListItem class with the detail layout, so click and
        	// refresh behaviour is identical.
        	view = new LockListItem(model, new String[] {"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_detail_lock, lockController);
            break;
        default:
            // Non-lock types get the parent's detail view.
            view = super.createDetailView(model, scope, isFavorite);
            break;
        }
		return view;

	}

	@Override
	public BaseDevice createController(ObberexJsonObject model, ConnectionScope scope) {

		BaseDevice commands;
		// Only LOCAL gets a LockController; every other scope gets a LockControl.
		switch (scope) {
		case LOCAL:
			commands = new LockController(model, scope);
			break;

		default:
			commands = new LockControl(model, scope);
			break;
		}
		return commands;
	}
	

	@Override
	public boolean isSimpleDevice(Device model) {

		int deviceTypeResId = (Integer) model.get("deviceType");
		DeviceType deviceType = DeviceType.Unknown;
		if (deviceTypeResId >= 0 && deviceTypeResId < DeviceType.values().length) {
			deviceType = DeviceType.values()[deviceTypeResId];
		}
        switch (deviceType) {
        case DeviceStateLock:
        case EntryControl:
        case EntryControlAdvanceDoorLock:
        case EntryControlSecKeypadDoorLock:

        	// Lock types return false, so they are not treated as simple devices.
        	return false;
        default:
        	
        	// Every non-lock type, including Unknown, counts as simple.
        	return true;
        }
        
	}


	@Override
	public boolean canShowDetail(Device device) {

		return true;
	}
	@Override
	public boolean isDetailEnabled(Device device) {

		return true;
	}
	/**
	 * List and detail view of a lock device.
	 *
	 */
    class LockListItem extends GuardedDeviceView {

		private RadioButton onRadio;
		private RadioButton offRadio;
		private ImageView lockImage;
		private ImageView deviceIcon;
		/**
		 * Mirrors the last drawn state. The click listener uses it to ignore a click on the state
		 * already shown.
		 */
		private boolean locked;
		LockCallbacks controller;
		/**
		 * One callback instance serves both lock and unlock commands from this item.
		 */
		private MultiListener stateCallback = new LockCommandCallback(this);
		/**
		 * Set between a click and the command result. While it is set, refresh ignores model
		 * updates, so the radio already checked by the click is not reverted.
		 */
		boolean pending = false;

		public LockListItem(Device newModel, String[] fields, int layoutID, LockCallbacks controller) {
			super(newModel, fields, layoutID);
			this.controller = controller;
		}


		@Override
		public void bindContent() {

			// Lock related
			this.onRadio = (RadioButton) itemView.findViewById(R.id.on);
			this.onRadio.setText(R.string.lock);
			this.offRadio = (RadioButton) itemView.findViewById(R.id.off);
			this.offRadio.setText(R.string.unlock);
			this.lockImage = (ImageView) itemView.findViewById(R.id.lockimage);
			// The radios must be found before refreshState, because showLocked and showUnlocked
			// check them without a null guard.
			this.deviceIcon = (ImageView) itemView.findViewById(R.id.image_listitem_device_icon);

			DiplomatLog.logVerbose("Diplo/LOCKVF/LDV/I", this.model.toJsonObject().toString());			

			this.refreshState();
			this.onStateRefreshed();

			// Listeners are attached only after the first draw.
			this.onRadio.setOnClickListener(new LockClickListener("lock"));

			this.offRadio.setOnClickListener(new LockClickListener("unlock"));
		}

		@Override
		public void refresh() {
			DiplomatLog.logVerbose("Diplo/LOCKVF/CLIV/ZDV/OUI", "Lock device updated.");
			if (!this.pending) {
				this.refreshState();
				this.onStateRefreshed();
			}
		}


		protected void refreshState() {
			boolean locked;

			// With no state document, a "value" of 100 or more counts as locked: 100 gives locked,
			// and 99 or 0 gives unlocked. A missing value throws on unboxing.
			if (this.model.isDeviceStateMissing()) {
				Integer lockValue = (Integer) this.model.get("value");
				if (lockValue >= 100) {
					locked = true;
				} else {
					locked = false;
				}
			} else {
				// Only the exact string "locked" counts as locked; any other string means
				// unlocked. A null state throws here.
				String lockedState = (String) ((Device) this.model).getDeviceStateDoc().getState("lockState");
				if(lockedState.equals("locked"))
					locked=true;
				else
					locked = false;
			}
			DiplomatLog.logVerbose("Diplo/LOCKVF/CLIV/ZDV/I", "Door Locked: " + locked);

			if (locked) {
				showLocked();
			} else {
				showUnlocked();
			}
		}

		/**
		 * Empty hook, called after each redraw from bindContent and refresh.
		 */
		protected void onStateRefreshed() {}

		/**
		 * Only the images are null-checked, so bindContent must have run before this.
		 */
		protected void showLocked() {
			if (this.lockImage != null) {
				this.lockImage.setImageResource(R.drawable.icn05lock_01_ph);
			}
			if (this.deviceIcon != null) {
				this.deviceIcon.setImageResource(R.drawable.icn03lock_01_ph);
			}
			this.onRadio.setChecked(true);
			this.locked = true;
		}

		protected void showUnlocked() {
			if (this.lockImage != null) {
				this.lockImage.setImageResource(R.drawable.icn05unlock_01_ph);
			}
			if (this.deviceIcon != null) {
				this.deviceIcon.setImageResource(R.drawable.icn03unlock_01_ph);
			}
			this.offRadio.setChecked(true);
			this.locked = false;
		}

		private class LockClickListener implements View.OnClickListener {

			private String command;

			public LockClickListener(String command) {
				this.command = command;
			}

			@Override
			public void onClick(View v) {

				// A click that matches the current state sends nothing. Otherwise the new radio is
				// checked at once, and pending keeps refresh from undoing it until the result
				// arrives.
				if (this.command.equals("lock")) {
					if (!locked) {
						pending = true;
						onRadio.setChecked(true);
						controller.lock(stateCallback);
					}
				} else if (this.command.equals("unlock")) {
					if (locked) {
						pending = true;
						offRadio.setChecked(true);
						controller.unlock(stateCallback);
					}
				}
			}
		}
	}
}
