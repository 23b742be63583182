/*
 * A compound layout for choosing a Wi-Fi network and entering its password. The constructor
 * inflates the form, hides the name and password parts, and wires the checkbox and spinner
 * listeners. It then shows a busy spinner and requests the controller's SSID list through
 * ConnectWaitTask, and NetworkListCallback fills networks when the result arrives. The networks
 * list is shared by the adapter, the selection listener and the getters, which all treat its last
 * position as the hidden network.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.RequestFactory;

import java.util.ArrayList;

/**
 * View for picking a wireless network and entering its password.
 */
public class WifiSelectionView extends LinearLayout {
	/**
	 * These fields are package-private so the listener classes in this package can read and change
	 * them directly.
	 */
	Spinner networkSpinner;

	TextView nameLabel;
	LinearLayout passwordContainer;
	TextView passwordField;
	/**
	 * Stays empty until the SSID request succeeds; it then holds the controller's networks
	 * followed by the hidden entry.
	 */
	ArrayList<NetworkEntry> networks;	
	
	NetworkAdapter networkAdapter;
	private CheckBox showPasswordCheckbox;

	public WifiSelectionView(Context context) {
		this(context, null);
	}
	
	public WifiSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_wifiselection, this, true);

		nameLabel = (TextView)findViewById(R.id.field_wifiselection_name);
		passwordField = (TextView)findViewById(R.id.field_wifiselection_password);
		passwordContainer = (LinearLayout)findViewById(R.id.container_wifiselection_password);
		networkSpinner = (Spinner)findViewById(R.id.spinner_wifiselection_networks);
		showPasswordCheckbox = (CheckBox)findViewById(R.id.checkbox_wifiselection_showpass);
		
		nameLabel.setVisibility(View.GONE);
		passwordContainer.setVisibility(View.GONE);

		// make password hidden, will check the checkbox to show it
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		showPasswordCheckbox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		
		networks = new ArrayList<NetworkEntry>();
		networkAdapter = new NetworkAdapter(context, R.layout.listitem_wirelessnetwork);
		networkSpinner.setAdapter(networkAdapter);
		networkSpinner.setOnItemSelectedListener(new NetworkSelectionListener(this));

		// The request starts as soon as the view is built, so creating the view triggers a network
		// call.
		loadNetworkList();
	}
	
	/**
	 * Before the list loads, networks is empty and an unselected spinner reports -1, which equals
	 * size minus one, so the name field's text is returned.
	 */
	public String getSelectedSsid() {
		if (networkSpinner.getSelectedItemPosition() == networks.size() - 1)
			return nameLabel.getText().toString();
		else
			return networks.get(networkSpinner.getSelectedItemPosition()).getSsid();
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}
	
	/**
	 * True for the last position; for any other entry, the result is whether that network is
	 * secure.
	 */
	public boolean isHiddenNetworkSelected() {
		if (networkSpinner.getSelectedItemPosition() == networks.size() - 1)
			return true;
		else
			return networks.get(networkSpinner.getSelectedItemPosition()).isSecure();
	}
	
	private void loadNetworkList() {
		// display the wait widget
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		
		// start the request task
		new ConnectWaitTask(
				DiplomatApplication.getInstance(),
				RequestFactory.createSsidListRequest(DiplomatApplication.getInstance().getSession().getCurrentController().getString("wiface")),
				new NetworkListCallback(this),
				Integer.valueOf(20)).execute();
	}
	
	/**
	 * strength is null for the hidden entry, which getStrengthText turns into an empty string.
	 */
	class NetworkEntry {
		private String ssid = null;
		private Integer strength = null;
		private Boolean secure = null;
		
		public NetworkEntry(String ssid, Integer strength, Boolean secure) {
			this.ssid = ssid;
			this.strength = strength;
			this.secure = secure;
		}
		
		public String getSsid() {
			return ssid;
		}
		
		public String getStrengthText() {
			return (strength != null) ? String.valueOf(strength) : "";
		}

		public Boolean isSecure() {
			return secure;
		}
	}
	
	/**
	 * getItem and getCount read networks directly instead of the adapter's own array, so
	 * notifyDataSetChanged after changing networks is enough to redraw.
	 */
	class NetworkAdapter extends ArrayAdapter {
		public NetworkAdapter(Context context, int textViewResourceId) {
			super(context, android.R.layout.simple_spinner_item);
		}
		
		@Override
		public Object getItem(int location) {
			return networks.get(location);
		}
		
		@Override
		public int getCount() {
			return networks.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.listitem_wirelessnetwork, null);
			}
			
			NetworkEntry n = (NetworkEntry)getItem(position);
			String str = n.getStrengthText();
			// An empty strength becomes 111, which signalLevel maps to bar 3. The secure hidden
			// entry therefore gets 3 plus 4, which is 7.
			Integer strength = Integer.valueOf( str.isEmpty() ? "111" : str );
			
			((TextView)convertView.findViewById(R.id.label_wirelessnetwork_name)).setText(((NetworkEntry)getItem(position)).getSsid());
			((ImageView)convertView.findViewById(R.id.image_wirelessnetwork_strength)).setImageLevel(signalLevel(strength, n.isSecure()));
			return convertView;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.listitem_wirelessnetwork, null);
			}
			
			NetworkEntry n = (NetworkEntry)getItem(position);
			String str = n.getStrengthText();
			Integer strength = Integer.valueOf( str.isEmpty() ? "111" : str );
			
			((TextView)convertView.findViewById(R.id.label_wirelessnetwork_name)).setText(n.getSsid());
			((ImageView)convertView.findViewById(R.id.image_wirelessnetwork_strength)).setImageLevel(signalLevel(strength, n.isSecure()));
			return convertView;
		}
		
		/**
		 * For example, strength 50 gives bar 1 for an open network and 5 for a secure one; 100 or
		 * more gives 3 or 7.
		 */
		private int signalLevel(int level, boolean locked) {
			// 0 = below 33, 1 = below 66, 2 = below 100, 3 = 100 and above
			// secured networks use the same levels shifted by 4
			int bar = 0;
			if (level < 33)
				bar = 0;
			else if (level < 66)
				bar = 1;
			else if (level < 100)
				bar = 2;
			else
				bar = 3;
			
			if (locked)
				bar += 4; 
			
			return bar;
		}
	}
}
