/*
 * Either constructor builds the keypad: buildKeys lays out the dot field and one row of buttons
 * per KEYS row, and tags each button with its label so onClick can act on the tag. The typed
 * digits live only in code, and every change goes through updateCode, which redraws the dots and
 * decides whether Enter is enabled. Pressing Enter neither clears nor checks the code.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric keypad for a security code: digits 0-9, Clear and Enter, above a field that shows one
 * dot per digit typed. Digits past the maximum length are ignored; Enter is enabled once the
 * minimum length is reached and hands the code to the enter listener.
 */
public class NumberKeypadView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the typed code when Enter is pressed.
	 */
	public interface OnKeypadEnterListener {
		void onKeypadEnter(String keyCode);
	}

	private static final String CLEAR = "Clear";
	private static final String ENTER = "Enter";
	/**
	 * Each inner array becomes one row, and each label serves as both the button text and its tag.
	 */
	private static final String[][] KEYS = {
			{"1", "2", "3"},
			{"4", "5", "6"},
			{"7", "8", "9"},
			{CLEAR, "0", ENTER}};

	private final StringBuilder code = new StringBuilder();
	/**
	 * With these defaults there is no practical length cap, and Enter stays enabled even with no
	 * digits.
	 */
	private int maxCodeLength = Integer.MAX_VALUE;
	private int minCodeLength = 0;
	private OnKeypadEnterListener onKeypadEnterListener;
	private TextView codeText;
	private Button enterButton;

	public NumberKeypadView(Context context) {
		super(context);
		buildKeys();
	}

	public NumberKeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildKeys();
	}

	private void buildKeys() {
		setOrientation(VERTICAL);
		codeText = new TextView(getContext());
		codeText.setGravity(Gravity.CENTER);
		codeText.setTextSize(24);
		addView(codeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (String[] rowKeys : KEYS) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			for (String key : rowKeys) {
				Button button = new Button(getContext());
				button.setText(key);
				button.setTag(key);
				button.setOnClickListener(this);
				// A width of 0 with weight 1 splits each row evenly among its buttons.
				row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				if (ENTER.equals(key)) {
					enterButton = button;
				}
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// This must run after the loop, because the last row sets enterButton.
		updateCode();
	}

	/**
	 * Only digits typed later are held to the cap; digits already typed stay.
	 */
	public void setMaxCodeLength(int maxCodeLength) {
		this.maxCodeLength = maxCodeLength;
	}

	public void setMinCodeLength(int minCodeLength) {
		this.minCodeLength = minCodeLength;
		updateCode();
	}

	public void setOnKeypadEnterListener(OnKeypadEnterListener listener) {
		onKeypadEnterListener = listener;
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if (ENTER.equals(key)) {
			if (onKeypadEnterListener != null) {
				onKeypadEnterListener.onKeypadEnter(code.toString());
			}
			// Returning here skips updateCode, so the code and its dots remain after Enter.
			return;
		}
		if (CLEAR.equals(key)) {
			code.setLength(0);
		} else if (code.length() < maxCodeLength) {
			code.append(key);
		}
		updateCode();
	}

	private void updateCode() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < code.length(); i++) {
			dots.append('\u2022');
		}
		codeText.setText(dots);
		// With a minimum of 4, Enter turns on at the fourth digit and turns off again after Clear.
		enterButton.setEnabled(code.length() >= minCodeLength);
	}
}
