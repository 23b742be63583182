/*
 * Lists the controllers from the migration report for one hub MAC. onCreateView wires the Cancel
 * and Refresh buttons and requests the report. ControllersCallback stores the result in
 * controllers and calls refreshControllers, which rebuilds the adapter, and Refresh requests the
 * report again through the same callback.
 */
package com.obberex.diplomat.hubmigration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.HubMigrationAdapter;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;

public class HubMigrationReplaceFragment extends Fragment {
	
	public static final String TAG = "FRG_HMR";
	
	private static final String MAC_KEY = "ARG_MAC";
	
	String mac;
	
	/**
	 * Starts empty, so the field is not null before the first report arrives.
	 */
	Controller[] controllers = new Controller[0];
	// our list of controllers
	private ListView controllerList;
	private HubMigrationAdapter adapter;
	
	/**
	 * Reused by the first load and every refresh, so all responses arrive at this fragment.
	 */
	TypedCallback<Controller[], Integer> controllersCallback = new ControllersCallback(this);
	
	public static HubMigrationReplaceFragment newInstance(String mac) {
		HubMigrationReplaceFragment fragment = new HubMigrationReplaceFragment();
		Bundle args = new Bundle();
		
		args.putString(MAC_KEY, mac);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public HubMigrationReplaceFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle bund) {
		super.onCreate(bund);
		
		// Saved state takes precedence over the arguments; both carry the MAC under the same key.
		if(bund != null) {
			
		} else if(getArguments() != null) {
			bund = getArguments();
		} else {
			bund = null;
		}
		if(bund != null) {
			mac = bund.getString(MAC_KEY);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bund) {
		bund.putString(MAC_KEY, mac);
		
		super.onSaveInstanceState(bund);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		getActivity().setTitle("");

		View view = inflater.inflate(R.layout.fragment_hubmigratereplace, container, false);
		
		// retrieve our controllers
		controllerList = (ListView)view.findViewById(R.id.list_hubmigratereplace_controllers);
		// set up our buttons
		Button cancel = (Button)view.findViewById(R.id.button_hubmigratereplace_cancel);
		cancel.setOnClickListener(new CancelReplaceListener(this));
		
		Button refresh = (Button)view.findViewById(R.id.button_hubmigratereplace_refresh);
		refresh.setOnClickListener(new RefreshControllersListener(this));
		
		// Runs on every view creation, so a recreated view fetches the report again.
		ApiClient.getMigrationReport(mac, controllersCallback);
		
		return view;
	}
	
	final void refreshControllers() {
		// The response can arrive after the fragment has left its activity; the stored controllers
		// are then kept, but the list is not rebuilt.
		if(getActivity() != null) {
			adapter = new HubMigrationAdapter(getActivity(), controllers, mac);
			controllerList.setAdapter(adapter);
		}
	}

}
