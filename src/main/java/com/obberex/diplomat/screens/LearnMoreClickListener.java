/*
 * Opens the learn-more link from DirectorApi's settings in an external viewer when tapped, or
 * shows a short not-available toast when the setting is null.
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


class LearnMoreClickListener implements android.view.View.OnClickListener {
	
	final ExploreFragment fragment;

	LearnMoreClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		// The setting is read twice: once for this check and once to build the intent.
		if(DirectorApi.getSetting(TileType.learnmore)!=null){

			Intent goToStore = new Intent(Intent.ACTION_VIEW, Uri.parse(DirectorApi.getSetting(TileType.learnmore)));
			// The intent is started from the activity, so the fragment must still be attached when
			// the tap arrives.
			fragment.getActivity().startActivity(goToStore);
		}
		else{
			Context context = fragment.getActivity().getApplication();
			CharSequence text = fragment.getResources().getString(R.string.error_url_not_available);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
}
