package com.obberex.diplomat.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;

/**
 * A fragment which can display its icon, title and descriptive text together in a layout.
 * 
 */
public class TutorialPageFragment extends Fragment {


	private static final String ICON_KEY = "ARG_ICON";
	private static final String TITLE_KEY = "ARG_TITLE";
	private static final String CONTENT_KEY = "ARG_CONTENT";
	private static final String POS_KEY = "ARG_POS";
	private int icon;
	private String title;
	private String content;
	private int position;
	
	/**
	 * title and content must be non-null, because toString() is called on them.
	 */
	public static TutorialPageFragment newInstance(int icon, CharSequence title, CharSequence content, int position) {
		
		// Create the new instance to hold the given items
		TutorialPageFragment fragment = new TutorialPageFragment();
		
		// Place the icon, title, content and position into the bundle for later retrieval
		Bundle args = new Bundle();
		args.putInt(ICON_KEY, icon);
		args.putString(TITLE_KEY, title.toString());
		args.putString(CONTENT_KEY, content.toString());
		args.putInt(POS_KEY, position);
		
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get our stored data from the bundle
		Bundle args = null;
		// Saved state takes precedence over the arguments. Both carry the same four keys.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				args = getArguments();
			}
		} else {
			args = savedInstanceState;
		}
		
		// With no bundle at all, the fields keep their defaults (icon 0, null text).
		if (args != null) {
			// A missing key reads as 0, and setImageResource(0) shows no image.
			icon = args.getInt(ICON_KEY);
			title = args.getString(TITLE_KEY);
			content = args.getString(CONTENT_KEY);
			position = args.getInt(POS_KEY);
		}
		
	}
	
	/**
	 * Writes the same keys that onCreate reads, so a recreated page restores its content.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Put our pertinent data into the bundle for later retrieval
		outState.putInt(ICON_KEY, this.icon);
		outState.putString(TITLE_KEY, this.title);
		outState.putString(CONTENT_KEY, this.content);
		outState.putInt(POS_KEY, this.position);

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_tutorialpage, container, false);
		
		// Set the correct resources for this item
		ImageView iconImage = (ImageView) view.findViewById(R.id.image_tutorialpage_graphic);
		TextView titleLabel = (TextView) view.findViewById(R.id.label_tutorialpage_title);
		TextView contentLabel = (TextView) view.findViewById(R.id.label_tutorialpage_content);
		
		iconImage.setImageResource(icon);
		titleLabel.setText(title);
		contentLabel.setText(content);
		
		return view;

	}
	
}
