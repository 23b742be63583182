/*
 * Base for device list items that can hold back leaving the screen while their device has
 * unapplied changes. Each instance creates a LeaveConfirmer, returned by getLeaveHandler, which
 * shows an Apply/Leave dialog only when the view is not guarded and device is non-null and busy.
 * The device field stays null until it is assigned from outside this class; while it is null,
 * refresh and the confirmer do nothing.
 */
package com.obberex.diplomat.views;

import android.app.AlertDialog;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceIcons;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;

/**
 * Device view that asks for confirmation before leaving with unapplied changes,
 * unless it is guarded.
 */
public abstract class GuardedDeviceView extends ListItemBase {
	/**
	 * Defaults to false, so views built with the three-argument constructor get the leave
	 * confirmation.
	 */
	private boolean guarded = false;
	
	public GuardedDeviceView(ObberexJsonObject data, String[] ids, int layout) {
		super(data, ids, layout);
		// model is set only when the data object really is a Device; otherwise it stays null.
		if (data instanceof Device)
			this.model = (Device) data;
		this.leaveHandler = new LeaveConfirmer(this);
	}
	
	public GuardedDeviceView(ObberexJsonObject data, String[] ids, int layout, boolean guarded) {
		this(data, ids, layout);
		this.guarded = guarded;
	}
	
	@Override
	public void register() {
		super.register();
	}

	@Override
	public void unregister() {
		super.unregister();
	}

	public BaseDevice device = null;
	protected Device model = null;

	@Override
	public void bindContent() {
	}

	@Override
	public void refresh() {
		if (device != null)
			device.resetLocalDocument();
	}
	
	public BaseDevice getDevice() {
		return device;
	}

	/**
	 * Takes the icon for the given type id (see DeviceViewFactory2.getTypeId) from DeviceIcons.
	 */
	public void setTypeId(int typeId) {
		setIconResource(DeviceIcons.iconFor(DeviceCategory2.fromId(typeId)));
	}

	ActionHandler leaveHandler = null;
	public ActionHandler getLeaveHandler() {
		return leaveHandler;
	}
	
	public boolean isGuarded() {
		return guarded;
	}

	class LeaveConfirmer implements ActionHandler {
		final GuardedDeviceView outer;
		
		LeaveConfirmer(GuardedDeviceView view) { 
			outer = view;		
		}
		
		@Override
		public boolean handle() {
			boolean handled = false;
			// handled becomes true only when the dialog is shown; show does not block, so
			// ApplyLeaveListener or DiscardLeaveListener decides the leave later.
			if (!outer.guarded && outer.device != null && outer.device.isBusy()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(outer.getItemView().getContext());
				builder.setTitle(outer.getItemView().getContext().getString(R.string.text_leave_without_applying_dialog_title));
				builder.setMessage(outer.getItemView().getContext().getString(R.string.text_leave_without_applying_message));
				builder.setPositiveButton("Apply", new ApplyLeaveListener(this));
				builder.setNegativeButton("Leave", new DiscardLeaveListener(this));
				// Cancelling with back runs neither button listener, so leaveHandler and the busy
				// flag stay as they were.
				builder.setCancelable(true);
	
				builder.create().show();
				handled = true;
			}
			
			return handled;
		}
	}
}
