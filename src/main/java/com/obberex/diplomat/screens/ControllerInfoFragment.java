/*
 * Loads the controller's system parameters and fills labels for network settings, controller date
 * and time, and time zone, and lets the user pick a new time zone. onCreateView binds the labels,
 * then starts a system-parameter get request whose listener, AdvancedInfoCallback, passes the
 * returned array back through the static applyInfo. The private applyInfo routes each entry by its
 * id to one of three parsers. The two time-zone index fields are shared with the picker listeners:
 * the zone label's click listener opens a dialog over TIME_ZONES, and the chosen zone name is sent
 * as a set request.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment to show detailed network and controller information.
 * 
 */
public class ControllerInfoFragment extends BaseFragment {
	/**
	 * Row order matters: both index fields and the picker rows index into this array, and
	 * applyTimeZone matches reported names against it by exact string equality.
	 */
	static String[] TIME_ZONES = { "America/Puerto Rico",
			"America/New_York", "America/Indiana/Indianapolis",
			"America/Chicago", "America/Denver", "America/Phoenix",
			"America/Los_Angeles", "America/Juneau", "America/Adak",
			"Pacific/Honolulu", "Universal" };
	private TextView addressLabel;
	private TextView netmaskLabel;
	private TextView gatewayLabel;
	private TextView dnsLabel;
	private TextView timeLabel;
	private TextView dateLabel;
	TextView timeZoneLabel;
	/**
	 * Both start at 1, the "America/New_York" row, until a reported zone matches.
	 * currentTimeZoneIndex is the controller's last known zone, and selectedTimeZoneIndex is the
	 * pending choice in the picker.
	 */
	int currentTimeZoneIndex = 1;
	int selectedTimeZoneIndex = 1;

	private MultiListener loadListener;

	public ControllerInfoFragment() {
		super();
		loadListener = new AdvancedInfoCallback(this);
	}

	/**
	 * Lets the load listener hand the loaded parameters to the fragment.
	 */
	static void applyInfo(ControllerInfoFragment fragment, JSONArray parameters) {
		fragment.applyInfo(parameters);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.fragment_controlleradvancedinformation, container,
				false);
		addressLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_address);
		netmaskLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_netmask);
		gatewayLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_gateway);
		dnsLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_dns);
		timeLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_time);
		dateLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_date);
		timeZoneLabel = (TextView) v
				.findViewById(R.id.label_controlleradvancedinformation_timezone);
		// The request starts only after every label is bound, since the loaded parameters are
		// written straight into them.
		new ConnectWaitTask(DiplomatApplication.getInstance(),
				RequestFactory.createSystemParameterGetRequest(), loadListener)
				.execute();
		timeZoneLabel.setOnClickListener(new TimeZoneClickListener(this));
		return v;
	}

	private void applyInfo(JSONArray parameters) {

		for (int i = 0; i < parameters.length(); i++) {
			JSONObject parameter = parameters.optJSONObject(i);
			if (parameter == null) {
				continue;
			}
			// optInt gives 0 for an entry with no numeric id, so such entries fall to default and
			// are ignored, as are any ids other than 1, 2 and 3.
			Integer infoId = parameter.optInt("id");
			switch (infoId) {
			case 1:
				this.applyNetworkInfo(parameter.optString("value"));
				break;
			case 2:
				this.applyDateTime(parameter.optString("value"));
				break;
			case 3:
				this.applyTimeZone(parameter.optString("value"));
			default:
				break;
			}
		}
	}

	/**
	 * A name not in TIME_ZONES leaves both indexes unchanged but is still shown on the label; for
	 * example "America/Denver" sets both to 4.
	 */
	private void applyTimeZone(String optString) {
		for (int i = 0; i < ControllerInfoFragment.TIME_ZONES.length; i++) {
			if (ControllerInfoFragment.TIME_ZONES[i].equals(optString)) {
				currentTimeZoneIndex = i;
				selectedTimeZoneIndex = i;
				break;
			}
		}
		timeZoneLabel.setText(optString);
	}

	private void applyDateTime(String optString) {
		// The first five characters are dropped before parsing, and the rest must match the
		// pattern below in English: day name, month name, day, 24-hour time, zone and year.
		String trimmed = optString.substring(5).trim();
		GregorianCalendar calendar = new GregorianCalendar();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
			calendar.setTime(formatter.parse(trimmed));
			String minuteString;
			int minute = calendar.get(GregorianCalendar.MINUTE);
			// Minutes below 10 get a leading zero, so 7 becomes "07".
			if (minute < 10) {
				minuteString = String.format("0%d", minute);
			} else {
				minuteString = String.format("%d", minute);
			}
			// HOUR is the 12-hour field, so 13:05 gives 1 and prints "1:05 PM", while midnight and
			// noon give 0 and print as 12, as in "12:07 AM".
			String time = String.format("%d:%s %s", calendar
					.get(GregorianCalendar.HOUR) == 0 ? 12 : calendar
					.get(GregorianCalendar.HOUR), minuteString, calendar
					.getDisplayName(GregorianCalendar.AM_PM,
							GregorianCalendar.SHORT, Locale.ENGLISH));
			// Printed as day of month, short English month name, a comma and the year.
			String date = String.format("%s %s, %d", calendar
					.get(GregorianCalendar.DAY_OF_MONTH), calendar
					.getDisplayName(GregorianCalendar.MONTH,
							GregorianCalendar.SHORT, Locale.ENGLISH), calendar
					.get(GregorianCalendar.YEAR));
			timeLabel.setText(time);
			dateLabel.setText(date);
		} catch (ParseException e) {
			e.printStackTrace();
			timeLabel.setText("--:--:-- ---");
			dateLabel.setText("-- ---, ----");
		}
	}

	private void applyNetworkInfo(String optString) {
		// Space-separated key=value pairs; unknown keys are ignored. A known key with no value, as
		// in "dns=", sets an empty label.
		String[] lines = optString.split(" ");
		for (String line : lines) {
			String[] keyValue = line.split("=", -1);

			if ("address".equals(keyValue[0])) {
				addressLabel.setText(keyValue[1]);
			} else if ("netmask".equals(keyValue[0])) {
				netmaskLabel.setText(keyValue[1]);
			} else if ("gateway".equals(keyValue[0])) {
				gatewayLabel.setText(keyValue[1]);
			} else if ("dns".equals(keyValue[0])) {
				dnsLabel.setText(keyValue[1]);
			}
		}
	}
}
