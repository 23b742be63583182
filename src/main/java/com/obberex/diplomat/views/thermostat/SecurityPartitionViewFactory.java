/*
 * Builds list and detail views for security partition devices and picks the controller that sends
 * arm commands. Each entry point maps the device's numeric "deviceType" to a DeviceType and
 * handles only SecurityPartition, passing other types to the superclass. SecurityDeviceView reads
 * the device state document to label the arm status, enable the Disarm, Arm Away and Arm Stay
 * buttons and shade the alarm display. Button clicks come back through showKeypad, which either
 * sends the command at once or opens a NumberKeypadView dialog whose KeypadListener sends it with
 * the typed code.
 */
package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.KeypadCallbacks;
import com.obberex.diplomat.commands.ArmControl;
import com.obberex.diplomat.b.a.devices.SecurityController;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.TabletChecker;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.NumberKeypadView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityPartitionViewFactory extends DeviceViewFactory2 {

	public SecurityPartitionViewFactory(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public GuardedDeviceView createDetailView(Device device,
			ConnectionScope scope, boolean enabled) {
		// The raw value is an index into DeviceType.values(); a value below zero, or at or past
		// the number of constants, becomes Unknown instead of causing an index error.
		final Integer deviceType = (Integer) device.get("deviceType");
		final DeviceType dType;
		if ((deviceType < 0) || (deviceType >= DeviceType.values().length)) {
			dType = DeviceType.Unknown;
		} else {
			dType = DeviceType.values()[deviceType];
		}

		final GuardedDeviceView detailView;

        // Only SecurityPartition gets a SecurityDeviceView on the detail layout with isListItem
        // false, so the detail-only views get bound; every other type goes to the superclass's
        // createAltView.
        switch(dType) {
            case SecurityPartition:
                // The view drives this controller only through KeypadCallbacks.setKeypadArm.
                final KeypadCallbacks controller = (KeypadCallbacks) createController((ObberexJsonObject) device, scope);
                detailView = new SecurityDeviceView(device, new String[]{"name", "deviceStateDoc"}, R.layout.device_detail_security, controller, false);
                break;
            default:
                return super.createAltView(device, scope);
        }

				
		return detailView;
	}

	@Override
	public BaseDevice createController(ObberexJsonObject device,
			ConnectionScope scope) {
		final BaseDevice controller;
		// LOCAL scope gets a SecurityController; REMOTE and any other scope fall through to
		// ArmControl.
		switch (scope) {
		case LOCAL:
			controller = new SecurityController(device, scope);
			break;
		case REMOTE:
		default:
			controller = new ArmControl(device, scope);
			break;
		}
		return controller;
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
	 * Uses the same out-of-range-to-Unknown mapping as createDetailView; only SecurityPartition
	 * counts as simple.
	 */
	@Override
	public boolean isSimpleDevice(Device device) {
		final Integer deviceType = (Integer)device.get("deviceType");
		final DeviceType dType;
		if((deviceType<0) || (deviceType >= DeviceType.values().length))
			dType = DeviceType.Unknown;
		else
			dType = DeviceType.values()[deviceType];

        switch(dType) {
            case SecurityPartition:
                return true;
            default:
                return false;
        }
    }

	@Override
	public GuardedDeviceView createListView(Device device, ConnectionScope scope) {

		final Integer deviceType = (Integer)device.get("deviceType");
		final DeviceType dType;
		if((deviceType<0) || (deviceType >= DeviceType.values().length))
			dType = DeviceType.Unknown;
		else
			dType = DeviceType.values()[deviceType];

        switch(dType) {
            case SecurityPartition:
                GuardedDeviceView listView = null;
                // List rows use the list-item layout with isListItem true. The controller is built
                // here rather than through createController: SecurityController for LOCAL,
                // ArmControl for REMOTE. Any other scope leaves listView null, and that null is
                // returned.
                switch(scope) {
                    case LOCAL:
                        SecurityController kc = new SecurityController(device, scope);

                        listView = new SecurityDeviceView(device, new String[]{"name", "deviceStateDoc"}, R.layout.device_listitem_security, kc, true);
                        break;
                    case REMOTE:
                        ArmControl controller = new ArmControl(device, scope);
                        listView = new SecurityDeviceView(device, new String[]{"name", "deviceStateDoc"}, R.layout.device_listitem_security, controller, true);
                        break;
                }
                return listView;
            default:
                return super.createListView(device, scope);
        }
    }

	/**
	 * One layout-backed partition view used both as a list row and as the detail screen. Fields
	 * for views absent from the chosen layout stay null, so every update method checks them first.
	 */
	public class SecurityDeviceView extends GuardedDeviceView {

		private int minCodeLength, maxCodeLength;

		private boolean isListItem;

		private TextView armStateLabel;
		private TextView statusLabel;
		private TextView systemMessageLabel;
		private ImageView armStateIcon;
		private RelativeLayout alarmContainer;
		private Button disarmButton, armStayButton, armAwayButton;
		private KeypadCallbacks controller;

		public static final int DEFAULT_LENGTH = 4;

		/**
		 * Kept so that a tap while the keypad is open does not stack a second dialog.
		 */
		private AlertDialog keypadDialog;

		public SecurityDeviceView(ObberexJsonObject device, String[] propertyKeys, int layoutId, KeypadCallbacks controller, boolean isListItem) {
			super(device, propertyKeys, layoutId);
			this.controller = controller;
			this.isListItem = isListItem;
			// Placeholders until bindContent reads the real limits from the device state document.
			minCodeLength = DEFAULT_LENGTH;
			maxCodeLength = DEFAULT_LENGTH;
		}

		@Override
		public void bindContent() {
			// Limits come from the state document's "keypadCode" object; showKeypad hands them to
			// each new keypad.
			minCodeLength = ((Device) getData()).getDeviceStateDoc().getStateInteger("keypadCode", "minLength");
			maxCodeLength = ((Device) getData()).getDeviceStateDoc().getStateInteger("keypadCode", "maxLength");
			// The detail-only views are looked up only for the detail layout; in list rows these
			// fields stay null.
			if(!isListItem) {
				systemMessageLabel = (TextView) getItemView().findViewById(R.id.label_security_systemmsg);
				armStateLabel = (TextView) getItemView().findViewById(R.id.label_security_armstate);
				armStateIcon = (ImageView)  getItemView().findViewById(R.id.icon_security_armstate);
				alarmContainer = (RelativeLayout) getItemView().findViewById(R.id.container_security_alarm);
				LinearLayout statusContainer = (LinearLayout) getItemView().findViewById(R.id.container_security_bullshit);
				statusContainer.setOnClickListener(new StatusContainerClickListener(this));
			}
			statusLabel = (TextView) getItemView().findViewById(R.id.security_status);

			disarmButton = (Button) getItemView().findViewById(R.id.button_security_disarm);
			armAwayButton = (Button) getItemView().findViewById(R.id.button_security_armaway);
			armStayButton = (Button) getItemView().findViewById(R.id.button_security_armstay);

			// Each button may be missing from the layout; a missing one gets no listener and is
			// skipped by updateArmButtons.
			if(disarmButton != null) {
				disarmButton.setOnClickListener(new DisarmClickListener(this));
			}

			if(armAwayButton != null) {
				armAwayButton.setOnClickListener(new ArmAwayClickListener(this));
			}

			if(armStayButton != null) {
				armStayButton.setOnClickListener(new ArmStayClickListener(this));
			}

			refresh();
		}

		/**
		 * Returns the "keyCodeRequired" flag of the first "armButton"/"available" entry whose
		 * "name" equals buttonName, or false when none matches. For example, with
		 * [{"name":"Disarm","keyCodeRequired":true}], "Disarm" gives true and "Arm Stay" gives
		 * false.
		 */
		private boolean isKeyCodeRequired(String buttonName) {
			boolean result = false;
			JSONArray buttonList = (JSONArray) ((Device) getData()).getDeviceStateDoc().getState( new String[] {"armButton", "available"} );
			for(int i=0; i<buttonList.length(); i++) {
				JSONObject button = buttonList.optJSONObject(i);
				if(button.optString("name").equals(buttonName)) {
					result = button.optBoolean("keyCodeRequired");
					break;
				}
			}
			return result;
		}

		// Sends the command directly, or first asks for the key code when the button requires one.
		void showKeypad(String buttonName) {

			// If the keypad is still open, the tap is only logged, so repeated taps never open a
			// second keypad.
			if(isKeyCodeRequired(buttonName)) {
				if(keypadDialog != null && keypadDialog.isShowing()) {
					DiplomatLog.logDebug("onCommandPressed", "KeyPad is already showing");
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getItemView().getRootView().getContext());
					keypadDialog = null;
					NumberKeypadView keypad = new NumberKeypadView(builder.getContext());

					keypad.setMaxCodeLength(maxCodeLength);
					keypad.setMinCodeLength(minCodeLength);


					// The dialog does not exist yet, so the listener starts with null and receives
					// it through setDialog after create(). onKeypadEnter dismisses that dialog, so
					// this order must be kept.
					KeypadListener ke = new KeypadListener(null, controller, buttonName);
					keypad.setOnKeypadEnterListener(ke);
					builder.setView(keypad);

					builder.setCancelable(true);
					builder.setOnCancelListener(new DismissOnCancelListener(this));
					builder.setNegativeButton("Cancel", new DismissOnClickListener(this));

					keypadDialog = builder.create();

					ke.setDialog(keypadDialog);

					keypadDialog.show();
					// On tablets the dialog window is set to 600 pixels wide with content height,
					// after show().
					if(TabletChecker.isTablet(SecurityPartitionViewFactory.this.getActivity())){
						keypadDialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}
			} else {
				// When no code is needed, the command named by buttonName goes straight to the
				// controller with a null code.
				controller.setKeypadArm(buttonName, null, null);
			}

		}

		@Override
		public void refresh() {
			refreshArmStatus();
		}

		/**
		 * Only the first three entries are read. Each is matched by "name", so their order does
		 * not matter, and its "buttonEnabled" flag enables or disables that button; unknown names
		 * change nothing.
		 */
		private void updateArmButtons(JSONArray buttonList) {
			for(int i=0; i<3; i++) {
				JSONObject button = (JSONObject) buttonList.optJSONObject(i);
				boolean val = button.optBoolean("buttonEnabled");

				if(button.optString("name").equals("Disarm")) {
					if(disarmButton != null) {
						disarmButton.setEnabled(val);
					}
				}
				else if(button.optString("name").equals("Arm Away")) {
					if(armAwayButton != null) {
						armAwayButton.setEnabled(val);
					}
				}
				else if(button.optString("name").equals("Arm Stay")) {
					if(armStayButton != null) {
						armStayButton.setEnabled(val);
					}
				}
			}
		}

		/**
		 * true shows the label with the state's "statusMessage", or empty text when that is
		 * absent; false makes it INVISIBLE, so it keeps its space.
		 */
		private void updateStatusMessage(boolean visible) {

			final String statusMsg = (String) ((Device) getData()).getDeviceStateDoc().getState( new String[] {"statusMessage"} );

			if(systemMessageLabel != null) {
				if(visible) {
					if(systemMessageLabel.getVisibility() == View.INVISIBLE) {
						systemMessageLabel.setVisibility(View.VISIBLE);
					}
					systemMessageLabel.setText(statusMsg == null ? "" : statusMsg);
				}
				else {
					if(systemMessageLabel.getVisibility() == View.VISIBLE) {
						systemMessageLabel.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		private void updateAlarmBackground(int level) {
			if(alarmContainer != null) {
				if(alarmContainer.getBackground().getLevel() != level) {
					alarmContainer.getBackground().setLevel(level);
				}
			}
		}

		/**
		 * Levels 0 and 1 use the primary text color and level 2 the inverse color; any other level
		 * leaves the color as it is.
		 */
		private void updateArmStateColor(int level) {

			final int colorPrimary = getItemView().getResources().getColor(R.color.text_color_primary);
			final int colorPrimaryInverse = getItemView().getResources().getColor(R.color.text_color_primary_inverse);

			if(armStateLabel != null) {
				switch(level) {
				case 0:
					if(armStateLabel.getCurrentTextColor() != colorPrimary)
						armStateLabel.setTextColor(colorPrimary);
					break;
				case 1:
					if(armStateLabel.getCurrentTextColor() != colorPrimary)
						armStateLabel.setTextColor(colorPrimary);
					break;
				case 2:
					if(armStateLabel.getCurrentTextColor() != colorPrimaryInverse)
						armStateLabel.setTextColor(colorPrimaryInverse);
					break;
				}
			}
		}

		private void updateArmStateIcon(int level) {
			if(armStateIcon != null) {
				armStateIcon.setImageLevel(level);
			}
		}

		/**
		 * The system message is hidden only while the alarm is triggered (level 2).
		 */
		private void updateArmState(int level) {

			updateStatusMessage(level == 2 ? false : true);
			updateAlarmBackground(level);
			updateArmStateColor(level);
			updateArmStateIcon(level);
		}

		/**
		 * Capitalises the first letter of each space-separated word and trims the trailing space,
		 * so "armed stay" shows as "Armed Stay"; a null status leaves the label unchanged.
		 */
		private void setStatusText(String status) {
			if (statusLabel != null && status != null) {
				StringBuffer sb = new StringBuffer();
				String[] words = status.split(" ");
				for (String s : words){
				    sb.append(s.substring(0,1).toUpperCase());
				    sb.append(s.substring(1) + " ");
				}
				statusLabel.setText(sb.toString().trim());
			}
		}

		// Level 0 = disarmed or unknown, 1 = armed, 2 = alarm triggered.
		private void refreshArmStatus() {
			String armStatus = (String) ((Device) getData()).getDeviceStateDoc().getState( new String[] {"armStatus", "value"} );
			setStatusText(armStatus);

			JSONArray buttonList = (JSONArray) ((Device) getData()).getDeviceStateDoc().getState( new String[] {"armButton", "available"} );
			updateArmButtons(buttonList);

			// List rows stop after the status text and buttons; only the detail view derives a
			// level.
			if(!isListItem) {
				armStatus = (String) ((Device) getData()).getDeviceStateDoc().getState( new String[] {"armStatus", "value"} );

				int level = 0;
				if(armStatus != null) {
					DiplomatLog.logDebug("Diplo/SF/uVFO", armStatus);
					// The check is case-sensitive and runs first: "Armed Away" gives 1, while
					// "Disarmed" has only a lowercase "arm" and stays 0. "Alarm Triggered"
					// contains no "Arm", so it reaches the second test and gives 2; null or any
					// other text stays 0.
					if(armStatus.contains("Arm")) {
						level = 1;
					} else if (armStatus.equals("Alarm Triggered")) {
						level = 2;
					}
				}
				updateArmState(level);

				if(armStateLabel!=null)
					armStateLabel.setText(armStatus == null ? "???" : armStatus);
			}
		}

	}

    /**
     * Links the keypad's enter key to the controller: the button name held in code and the typed
     * digits go to setKeypadArm, then the dialog closes. Null constructor arguments leave fields
     * unset, so setDialog must run before enter is pressed.
     */
    private class KeypadListener implements NumberKeypadView.OnKeypadEnterListener {
        private AlertDialog dialog;
        private KeypadCallbacks controller;
        private String code;

        public KeypadListener(AlertDialog dialog, KeypadCallbacks controller, String code) {
            if(dialog != null) {
                this.dialog = dialog;
            }
            if(controller != null) {
                this.controller = controller;
            }
            if(code != null) {
                this.code = code;
            }
        }

        public void setController(KeypadCallbacks controller) {
            this.controller = controller;
        }

        public void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onKeypadEnter(String keyCode) {
            controller.setKeypadArm(code, keyCode, null);
            dialog.dismiss();
        }

    }

}
