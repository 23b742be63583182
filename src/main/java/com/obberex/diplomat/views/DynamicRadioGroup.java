package com.obberex.diplomat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obberex.diplomat.callbacks2.StringPairListener;

import java.util.Map;

/**
 * RadioGroup whose buttons are built from a value-to-label map. Each button's id is its index in
 * the map, so check(index) selects by position; its tag is its value. A user pick reports
 * (value, label) to the radio group listener unless the listener is disabled.
 */
public class DynamicRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

	private StringPairListener radioGroupListener;
	private boolean listenerDisabled = false;

	public DynamicRadioGroup(Context context) {
		super(context);
		setOnCheckedChangeListener(this);
	}

	public DynamicRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(this);
	}

	/**
	 * Replaces the buttons with one per entry, in the map's order.
	 */
	public void setButtonLabelsAndValues(Map<String, String> labelsByValue) {
		boolean wasDisabled = listenerDisabled;
		listenerDisabled = true;
		clearCheck();
		removeAllViews();
		listenerDisabled = wasDisabled;
		int index = 0;
		for (Map.Entry<String, String> entry : labelsByValue.entrySet()) {
			RadioButton button = new RadioButton(getContext());
			button.setId(index++);
			button.setText(entry.getValue());
			button.setTag(entry.getKey());
			addView(button);
		}
	}

	/**
	 * Checks the button holding value; a value no button holds leaves the selection as it is.
	 */
	public void setSelectedButtonValue(String value) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().equals(value)) {
				check(getChildAt(i).getId());
				return;
			}
		}
	}

	public void setRadioGroupListener(StringPairListener listener) {
		radioGroupListener = listener;
	}

	public void setListenerDisabled(boolean disabled) {
		listenerDisabled = disabled;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (listenerDisabled || radioGroupListener == null || checkedId == -1) {
			return;
		}
		RadioButton button = (RadioButton) findViewById(checkedId);
		if (button != null && button.isChecked()) {
			radioGroupListener.onPairReceived((String) button.getTag(), button.getText().toString());
		}
	}
}
