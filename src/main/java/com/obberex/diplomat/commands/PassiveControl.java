package com.obberex.diplomat.commands;

import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.ObberexJsonObject;

/**
 * Default implementation for Device Models, does nothing and simply stores all the information.
 */
public class PassiveControl extends BaseDevice {

	/**
	 * Adds nothing to BaseDevice. requestInitialState below sends no request.
	 */
	public PassiveControl(ObberexJsonObject source, ConnectionScope scope) {
		super(source, scope);
	}

	/**
	 * No state to request.
	 */
	@Override
	public void requestInitialState() {}
}
