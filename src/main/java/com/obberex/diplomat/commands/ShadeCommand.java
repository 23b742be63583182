/*
 * Controls a window shade with three kinds of request. setShadePosition puts the position under
 * covering, then position, then lift in a new state document and sends a set-state request.
 * openShade and closeShade send a plain set-value request of 100 or 0 through sendPosition, and
 * stopShade sends a separate request type built by RequestFactory for the device id.
 * requestInitialState resends the model's stored state document with no listener.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.ShadeCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;

import org.json.JSONException;

public class ShadeCommand extends BaseDevice implements
        ShadeCallbacks {


    public ShadeCommand(ObberexJsonObject device, ConnectionScope iScope) {
        super(device, iScope);
    }

    /**
     * Sends the device's current state document back as a set-state request.
     */
    @Override
    public void requestInitialState() {
        // The model must be a Device for this cast to succeed; the null listener means no caller
        // sees the result.
        Message2 msg = RequestFactory.createDeviceSetStateRequest(model.getInteger("id"), ((Device) model).getDeviceStateDoc());
        ConnectWaitTask register = new ConnectWaitTask(
               DiplomatApplication.getInstance(), msg, null);
            register.execute();
    }

    // ShadeCallbacks.setShadePosition(int)
    @Override
    public void setShadePosition(int position, MultiListener listener) {
        //Construct a new state docuemnt and put in the new position
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
			// For example, position 40 is stored under covering, then position, then lift; the
			// value is not range-checked here.
			devStateDoc.setStateValue(position, "covering", "position", "lift");
			Message2 msg = RequestFactory.createDeviceSetStateRequest(model.getInteger("id"), devStateDoc);
            
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch(JSONException e) {
        	// On a JSON failure only a toast from a string resource is shown, with no log entry,
        	// before failure is reported.
        	Toast.makeText(DiplomatApplication.getInstance(),
        			R.string.device_shades_cant_set_position,
        			Toast.LENGTH_LONG).show();
        	postCallback(listener, false);
        } 
    }

	@Override
	public void openShade(MultiListener listener) {
		sendPosition(100, listener);
	}

	@Override
	public void closeShade(MultiListener listener) {
		sendPosition(0, listener);
	}

	@Override
	public void stopShade(MultiListener listener) {
		// No state document is involved; the listener goes straight to the task, which reports the
		// outcome.
		Message2 msg = RequestFactory.createSomfySetMyPositionRequest(getDeviceId());
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
	}
	
	private void sendPosition(int position, MultiListener listener) {
		// Unlike setShadePosition, open and close send the position as a bare value in the body
		// alongside the id.
		Message2 msg = RequestFactory.createDeviceSetValueRequest();                                                                     
		msg.putBodyValue("id", getDeviceId());
		msg.putBodyValue("value", position);                                 
		ConnectWaitTask register = new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener);
		register.execute();		
	}

}
