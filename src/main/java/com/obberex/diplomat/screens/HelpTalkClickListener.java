/*
 * Records a call press with analytics, then passes the talk_to_us_message string to
 * DialerUtils.showCallDialog on the fragment's activity.
 */
package com.obberex.diplomat.screens;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DialerUtils;

class HelpTalkClickListener implements android.view.View.OnClickListener {
	HelpTalkClickListener(HelpFragment fragment) {
		this.fragment = fragment;
	}

	final HelpFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.getApp().trackButtonPressById(R.string.analytics_cat_misc, R.string.analytics_press_call);

		// The text comes from a string resource, so it can differ per locale or build without code
		// changes.
		String talkToUsPhoneNumber = fragment.getResources().getString(R.string.talk_to_us_message);
        DialerUtils.showCallDialog(fragment.getActivity(), talkToUsPhoneNumber);
	}
}
