/*
 * Builds list and detail views for switchable outlets, power strips, appliances, lights and fans,
 * along with the controller that switches them. createListView and createDetailView both go
 * through createOutletView. That method makes a controller for the connection scope, casts it to
 * OutletCallbacks and hands it to a new OutletView. The view's bindContent finds its icon and
 * radio group, attaches an OutletCheckedListener, then calls refresh. refresh sets the radio and
 * icon from the model, with updatingState keeping those changes from reaching the controller. A
 * user's tap goes through the listener to dispatchPower and on to setOutletOn or setOutletOff.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.a.callbacks.OutletCallbacks;
import com.obberex.diplomat.b.a.devices.OutletController;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.commands.PowerLevelCommand;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

public class OutletViewFactory extends DeviceViewFactory2 {
	public OutletViewFactory(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Keeps the on/off radio group and state icon in step with the device model, and turns user
	 * choices into controller calls.
	 */
	class OutletView extends GuardedDeviceView {
		private ImageView stateIcon;
		private RadioGroup radioGroup;
		/**
		 * Chooses the icn05 detail drawables when true and the icn03 list drawables when false.
		 */
		private boolean detailMode = false;
		private int onIconRes;
		private int offIconRes;
		private OutletCallbacks outletControl;
		/**
		 * Package-visible so OutletCheckedListener can read it. It is true only while refresh is
		 * calling radioGroup.check, which fires that listener.
		 */
		boolean updatingState = false;

		public OutletView(boolean detail, Device model, String[] propertyPaths,
				int layoutId, OutletCallbacks ctrl) {
			super(model, propertyPaths, layoutId);
			this.detailMode = detail;
			this.outletControl = ctrl;
			// Icons are set once here and chosen again on every refresh, so a category change in
			// the model shows up on the next redraw.
			this.updateIcons(DeviceCategory2.fromId(model.getCategoryID()));
		}

		/**
		 * Fills onIconRes and offIconRes from the category, and for Outlet also from the
		 * subcategory. Categories not listed here leave both fields unchanged.
		 */
		private void updateIcons(DeviceCategory2 deviceCategory) {
			switch (deviceCategory) {
			case Outlet:
				DeviceSubcategory deviceSubcategory = DeviceViewFactory2.getSubCategory(getData());
				switch (deviceSubcategory) {
				// Any subcategory other than Power_Strip_Subcategory lands here and gets the plain
				// outlet icons.
				default:
					this.onIconRes = this.detailMode ? R.drawable.icn05outlet_01_ph
								: R.drawable.icn03outlet_01_ph;
					this.offIconRes = this.detailMode ? R.drawable.icn05outlet_00_ph
							: R.drawable.icn03outlet_00_ph;
					break;
				case Power_Strip_Subcategory:
						this.onIconRes = detailMode ? R.drawable.icn05powerstrip_01_ph : R.drawable.icn03powerstrip_01_ph;
						this.offIconRes = detailMode ? R.drawable.icn05powerstrip_00_ph : R.drawable.icn03powerstrip_00_ph;
					break;
				}
				break;
			case Appliance:
				this.onIconRes = this.detailMode ? R.drawable.icn05appliance_01_ph
						: R.drawable.icn03appliance_01_ph;
				this.offIconRes = this.detailMode ? R.drawable.icn05appliance_00_ph
						: R.drawable.icn03appliance_00_ph;
				break;
			case Light:
				this.onIconRes = this.detailMode ? R.drawable.icn05lighton_01_ph
						: R.drawable.icn03lighton_01_ph;
				this.offIconRes = this.detailMode ? R.drawable.icn05lightoff_00_ph
						: R.drawable.icn03lightoff_00_ph;
				break;
			case Fan:
				this.onIconRes = this.detailMode ? R.drawable.icn05fan_01_ph
						: R.drawable.icn03fan_01_ph;
				this.offIconRes = this.detailMode ? R.drawable.icn05fan_00_ph
						: R.drawable.icn03fan_00_ph;
				break;
			}
		}

		@Override
		public void bindContent() {
			// Tries on_off_imageview first and falls back to image_listitem_device_icon when the
			// inflated layout lacks the first id.
			stateIcon = (ImageView) itemView.findViewById(R.id.on_off_imageview);
			if (stateIcon == null) {
				stateIcon = (ImageView) itemView
						.findViewById(R.id.image_listitem_device_icon);
			}
			radioGroup = (RadioGroup) itemView
					.findViewById(R.id.group_on_off_radiogroup);
			// The listener is attached before refresh runs, which is why refresh wraps each check
			// call in updatingState.
			radioGroup.setOnCheckedChangeListener(new OutletCheckedListener(this));
			this.refresh();
		}

		@Override
		public void refresh() {
			// value is used only when the state document has no powerState.
			Integer value = (Integer) this.model.get("value");
			String powerState = (String) ((Device) this.model)
					.getDeviceStateDoc().getState(new String[] { "powerState" });
			this.updateIcons(DeviceCategory2.fromId(((Device) getData())
					.getCategoryID()));

			// Numeric fallback: 0 means off and 100 means on. Any other level, for example 50,
			// leaves the radio group and icon as they were.
			if (powerState == null) {
				if (value.intValue() == 0) {
					// Setting the flag around check stops the resulting onCheckedChanged from
					// sending the same state back to the device.
					this.updatingState = true;
					this.radioGroup.check(R.id.off);
					this.stateIcon.setImageResource(this.offIconRes);
					this.updatingState = false;
				} else if (value.intValue() == 100) {
					this.updatingState = true;
					this.radioGroup.check(R.id.on);
					this.stateIcon.setImageResource(this.onIconRes);
					this.updatingState = false;
				}
			} else {
				// Only the exact string "off" counts as off. "on" or any other string shows the
				// device as on.
				if (powerState.equals("off")) {
					this.updatingState = true;
					this.radioGroup.check(R.id.off);
					this.stateIcon.setImageResource(this.offIconRes);
					this.updatingState = false;
				} else {
					this.updatingState = true;
					this.radioGroup.check(R.id.on);
					this.stateIcon.setImageResource(this.onIconRes);
					this.updatingState = false;
				}
			}
		}

		/**
		 * Called by OutletCheckedListener with true when R.id.on was checked.
		 */
		void dispatchPower(boolean onCheck) {
			if (onCheck) {
				this.outletControl.setOutletOn(null);
			} else {
				this.outletControl.setOutletOff(null);
			}
		}
	}

	@Override
	public BaseDevice createController(ObberexJsonObject model, ConnectionScope devType) {
		// LOCAL scope gets an OutletController and every other scope gets a PowerLevelCommand.
		// Callers cast the result to OutletCallbacks, so both returned types must implement it, or
		// the cast throws ClassCastException.
		switch(devType) {
		case LOCAL:
			return new OutletController(model, devType);
		default:
			return new PowerLevelCommand(model, devType);
		}
	}

	private GuardedDeviceView createOutletView(Device model,
			ConnectionScope devType, boolean detail) {
		OutletCallbacks ctrl = (OutletCallbacks) this.createController(model, devType);

		// The detail flag alone picks both the layout and, through OutletView, the icon size.
		int layoutId =detail ?  R.layout.device_detail_outlet
				: R.layout.device_listitem_outlet;
		// The path list includes deviceStateDoc alongside value, the two sources refresh reads.
		OutletView outletView = new OutletView(detail, model, new String[] { "name",
				"categoryID", "value", "deviceStateDoc" }, layoutId, ctrl);
		return outletView;
	}

	@Override
	public GuardedDeviceView createListView(Device model, ConnectionScope devType) {
		return this.createOutletView(model, devType, false);
	}

	@Override
	public GuardedDeviceView createDetailView(Device model, ConnectionScope devType, boolean interactive) {
		// Ignores the interactive flag and always builds a detail-mode view.
		return this.createOutletView(model, devType, true);
	}

	/**
	 * Outlets are never treated as simple devices, and detail is always offered and enabled for
	 * them.
	 */
	@Override
	public boolean isSimpleDevice(Device model) {
		return false;
	}

	@Override
	public boolean canShowDetail(Device model) {
		return true;
	}

	@Override
	public boolean isDetailEnabled(Device model) {
		return true;
	}
}
