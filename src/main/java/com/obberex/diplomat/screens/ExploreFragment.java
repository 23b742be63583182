/*
 * Explore screen that inflates its layout and attaches the buy-now and learn-more click listeners
 * when those buttons exist in it; the lifecycle overrides only delegate to BaseFragment.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;

public class ExploreFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes have no container to apply
		// to.
		View view = inflater.inflate(R.layout.fragment_explore,null);
		
		View button = view.findViewById(R.id.button_buy_now);
		
		// Each button is optional; a layout without it simply gets no listener.
		if (button != null)
			button.setOnClickListener(new BuyNowClickListener(this));
		
		button = view.findViewById(R.id.button_learn_more);
		
		if (button != null)
			button.setOnClickListener(new LearnMoreClickListener(this));
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
	}
	
	public ExploreFragment(){
		
	}
	
	/**
	 * Adds nothing to BaseFragment's pause handling.
	 */
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
