/*
 * Drives a garage door motor by position. Open and close call the private setPosition with 100 and
 * 0, and requestInitialState calls it with the current position. setPosition picks the message
 * format from the model: with a deviceStateDoc key it sends a set-state request holding state,
 * then motor, then position; without one it sends a set-value request with value and id. When
 * connected, requestInitialState reads the position from the model's value field; otherwise it
 * reads it from the motor entry of the stored state document.
 */
package com.obberex.diplomat.commands;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.GarageCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorCommand extends BaseDevice implements
        GarageCallbacks {

    public MotorCommand(ObberexJsonObject model, ConnectionScope scope) {
        super(model, scope);
    }

    @Override
    public void requestInitialState() {
        if(isConnected()) {
            // The null listener means nobody is told whether this resend succeeded.
            setPosition(model.getInteger("value"), null);
        } else {
            Device d = getExtendedModel();
            // getState may return null when the stored document has no motor entry; the null check
            // below then skips sending anything.
            JSONObject motor = (JSONObject)d.getDeviceStateDoc().getState("motor");
            try {
                if(motor != null) {
                    setPosition(motor.getInt("position"), null);
                }
            } catch (JSONException e) {
                // A missing or non-integer position makes getInt throw, so this is only logged and
                // no position is sent.
                DiplomatLog.logInfo("Diplo/RGDC", e.toString());
            }            
        }
    }

	@Override
	public void openGarageDoor(MultiListener listener) {
		setPosition(100, listener);
	}

	@Override
	public void closeGarageDoor(MultiListener listener) {
		setPosition(0, listener);
	}
	
	private void setPosition(int position, MultiListener listener) {                    
        Message2 msg = null;
        
        // The format depends on whether the model has a deviceStateDoc key, not on isConnected, so
        // the branch here can differ from the one chosen in requestInitialState.
        if(model.get("deviceStateDoc") != null) {
            JSONObject value = new JSONObject();
            JSONObject motor = new JSONObject();
            JSONObject state = new JSONObject();
            
            try {
                value.put("position",position);
                motor.put("motor", value);
                // For position 100 this builds {"state":{"motor":{"position":100}}}.
                state.put("state", motor);
                                
                msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), state);
            } catch (JSONException e) {
                DiplomatLog.logInfo("Diplo/RGDC", e.toString());
            }
        }else{ 
        	// Without a state document, the position goes as a bare value next to the device id in
        	// the message body.
        	msg = RequestFactory.createDeviceSetValueRequest();
        	msg.putBodyValue("value", position);
            msg.putBodyValue("id", getDeviceId());
        }
        
        ConnectWaitTask register = new ConnectWaitTask(
               DiplomatApplication.getInstance(), msg, listener);
            register.execute();
    }

}
