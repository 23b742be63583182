/*
 * Shows one editable configuration parameter of a device as a label and a text field, and sends
 * edits back to the device. createView inflates the row and keeps references to the label and
 * field; bind then fills them from the parameter, picks a keyboard type and attaches the focus and
 * Done listeners, so createView has to run first or bind finds no controls. The focus listener,
 * the Done listener and release all end in saveValue, which sends a set-state request only when
 * the field text differs from the parameter's current value.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.category.InputType;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TextItemView extends BaseItemView {

	private TextView attributeNameView;
	private EditText attributeValueView;
	
	@Override
	protected View createView(ConfigParameter configParameter, String key) {
		LayoutInflater inflater =
				(LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View returnValue = inflater.inflate(R.layout.device_config_text_item, null);

		if (returnValue != null) {
			// The tag is the key when one is given, otherwise the parameter id boxed as an
			// Integer, so code that finds the row by tag must look for whichever form was used.
			if (key != null) {
				returnValue.setTag(key);
			}
			else {
				returnValue.setTag(new Integer(configParameter.getId()));
			}

			View attributeNameView = returnValue.findViewById(R.id.device_config_listitem_attribute_name);
			// The instanceof test also rejects null; if the layout lacks either control the field
			// stays null and bind and saveValue skip it.
			if (attributeNameView != null && attributeNameView instanceof TextView) {
				this.attributeNameView = (TextView) attributeNameView;
			}

			View attributeValueView = returnValue.findViewById(R.id.device_config_listitem_attribute_value);
			if (attributeValueView != null && attributeValueView instanceof EditText) {
				this.attributeValueView = (EditText) attributeValueView;
			}

		}

		return returnValue;
	}
	
	/**
	 * 
	 * @see com.obberex.diplomat.views.BaseItemView#bind(com.obberex.diplomat.models.Device, com.obberex.diplomat.commands2.ConfigParameter)
	 */
	@Override
	public void bind(Device device, ConfigParameter item) {
		String key = getKey();
		super.bind(device, item);

		if (attributeNameView != null) {
			String shownLabel = item.getLabel();
			
			attributeNameView.setText(shownLabel);
		}

		if (attributeValueView != null) {
			// Without a placeholder the hint from the layout is left as is.
			if (item.getPlaceholder() != null) {
				this.attributeValueView.setHintTextColor(DiplomatApplication.getInstance().getResources().getColor(R.color.hint_text_color_gray));
				this.attributeValueView.setHint(item.getPlaceholder());
			}

			this.attributeValueView.setText(getValue());
			// Each parameter type maps to Android input flags; for example, password combines the
			// text class, no suggestions and the password variation, which masks the typed
			// characters. ipaddr and any unmatched type keep the input type already on the field.
			if (InputType.text.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			}
			else if (InputType.password.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			else if (InputType.integer.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			}
			else if (InputType.number.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			else if (InputType.email.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if (InputType.phone.equals(item.getType())) {
				this.attributeValueView.setInputType(android.text.InputType.TYPE_CLASS_PHONE | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			}
			else if (InputType.ipaddr.equals(item.getType())) {
				// IP addresses keep the current input type
			}			
		
			// A view holds one focus listener and one editor action listener, so binding again
			// replaces the earlier pair rather than adding a second save.
			attachListeners();	
		}
	}

	/**
	 * 
	 * @see com.obberex.diplomat.views.BaseItemView#release()
	 */
	@Override
	public void release() {
		// Releasing the row saves any edit that was never confirmed by Done or a focus change.
		saveValue();
	}
	
	public void attachListeners() {
		if (attributeValueView != null) {
			this.attributeValueView.setOnFocusChangeListener(new TextItemFocusListener(this));
			this.attributeValueView.setOnEditorActionListener(new TextItemEditorActionListener(this));
		}
	}
	
	/**
	 * Sends the edited value to the device when it differs from the current one.
	 */
	public void saveValue() {
		if (attributeValueView != null) {
			DeviceStateDocument updateItem = new DeviceStateDocument();
			
			try {
				// Plain string equality decides whether to send: a value of "abc" with "abc" in
				// the field sends nothing. getValue must not return null here.
				if (!getValue().equals(attributeValueView.getText().toString())) {
					// With no current value there is no parameter JSON to copy, so a config
					// document is built from empty JSON for the device type's descriptor key, the
					// text is set at this row's key, and it is sent wrapped as {"config": ...}.
					if (getItem().isValueEmpty()) {
						DeviceDocument doc = new DeviceDocument();
						doc.loadFromDocument(new JSONObject(), this.getDevice().getDeviceType().getDescriptorKey());
						doc.setConfigValue(this.attributeValueView.getText().toString(), new String[]{ this.getKey() });
						
						// The target device is identified by its "id" field as an int.
						Message2 request = RequestFactory.createDeviceSetStateRequest(this.getDevice().getInteger("id").intValue(), new JSONObject().put("config", doc.getConfigObject()));
						new ConnectWaitTask(DiplomatApplication.getInstance(), request, null).execute();					
					}
					else {
						//Make a copy so we don't disturb the internal data structure
						JSONObject obect = new JSONObject(this.getItem().getJson().toString()); 
						ConfigParameter newItem = new ConfigParameter(obect); 
						//Save the new value and form a request to set the config values on the item
						newItem.setValue(this.attributeValueView.getText().toString());
						// The request document carries only this one changed parameter.
						updateItem.addParameter(newItem);
					
						Message2 request = RequestFactory.createDeviceSetStateRequest(this.getDevice().getInteger("id").intValue(), updateItem); 
						new com.obberex.diplomat.async.ConnectWaitTask(DiplomatApplication.getInstance(), request, null).execute();
					}
				}	
			}
			catch (JSONException e) {
				// A JSON failure while building or copying is logged and no request is sent; the
				// field keeps the edited text.
				DiplomatLog.logException("Diplo/TCPV/SV", "Can't make a copy of the json to send", e);
			}	
		}
	}
}
