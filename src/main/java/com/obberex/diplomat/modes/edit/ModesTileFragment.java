/*
 * Shows all modes in a list, with the current mode's name in a header. Creating the view builds a
 * modes adapter, starts loading modes into it with a progress display, and registers a listener
 * with the mode manager that refreshes the header. Destroying the view removes that listener and
 * unregisters the adapter, so both registrations last only as long as the view.
 */
package com.obberex.diplomat.modes.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.ModesListAdapter;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.screens.BaseFragment;

public class ModesTileFragment extends BaseFragment {

	// Variables -------------------------------------------------------------------------------------------------------

	private ModesListAdapter adapter;

	TextView header;

    //Android
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new ModesListAdapter( getActivity() );

		View modes = inflater.inflate(R.layout.fragment_modestile, container, false);

		// Join the main modes layout and data
		ListView list = (ListView) modes.findViewById(R.id.listview_modesstile_list);
        // The load request receives the adapter it fills.
        ModeRequests.loadModesWithProgress( adapter );
		list.setAdapter(adapter);

        header = (TextView)modes.findViewById( R.id.header_current_mode );
        // Registered before the first updateHeader call, so any mode change after this point also
        // refreshes the header; onDestroyView removes it.
        getApp().getSession().getCurrentController().getModeManager().addListener( modeListener );
        updateHeader( header );

		return modes;
	}

    private Dismissible modeListener = new ModeHeaderListener( this );

    /**
     * The header text is left unchanged when there is no current mode. Adding the name to an empty
     * string gives text even for a null name, which shows as "null".
     */
    void updateHeader( TextView header ){
        if( getApp().getSession().getCurrentController().getModeManager().getCurrentMode() != null ) {
            header.setText("" + getApp().getSession().getCurrentController().getModeManager().getCurrentMode().getName());
        }
    }

    @Override
    public String getScreenName(){
        return getString( R.string.analytics_screen_modes_list );
    }

    @Override
    public void onDestroyView(){
        getApp().getSession().getCurrentController().getModeManager().removeListener(modeListener);
        // Paired with creating the adapter in onCreateView, so each new view gets a new adapter
        // and the old one is released.
        adapter.unregister();
        super.onDestroyView();
    }

}
