/*
 * Opens the buy-now link from DirectorApi's settings in an external viewer when the Explore
 * screen's button is tapped, or shows a short toast when no link is set.
 */
package com.obberex.diplomat.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.category.TileType;


class BuyNowClickListener implements android.view.View.OnClickListener {
	
	final ExploreFragment fragment;

	BuyNowClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		// A null setting means no link is available. The setting is read a second time to build
		// the intent rather than kept from this check.
		if(DirectorApi.getSetting(TileType.buynow)!=null){

			Intent goToStore = new Intent(Intent.ACTION_VIEW, Uri.parse(DirectorApi.getSetting(TileType.buynow)));
			fragment.getActivity().startActivity(goToStore);
		}
		else{
			// The toast is built on the application context rather than the activity.
			Context context = fragment.getActivity().getApplication();
			CharSequence text = fragment.getResources().getString(R.string.error_url_not_available);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
}
