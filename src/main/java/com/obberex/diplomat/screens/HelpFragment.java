/*
 * Help screen with four tappable rows. The FAQ and setup guide rows get the store's pod URL to
 * build web links, while the talk and email rows get only this fragment. Every action bar item is
 * hidden while the screen shows.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;

public class HelpFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent root.
        View view = inflater.inflate(R.layout.fragment_help, null);
        
        // The URL is read once per view creation and the listeners keep this value, so a later
        // change in the store is not seen until the view is rebuilt.
        String url = getApp().getSession().getStore().getPodUrl();

        RelativeLayout faqLayout = (RelativeLayout) view.findViewById(R.id.button_help_faq);
        RelativeLayout guideLayout = (RelativeLayout) view.findViewById(R.id.button_help_guide);
		RelativeLayout talkLayout = (RelativeLayout) view.findViewById(R.id.button_help_talk);
        RelativeLayout emailLayout = (RelativeLayout) view.findViewById(R.id.button_help_email);

        faqLayout.setOnClickListener(new HelpFaqClickListener(this, url));
        guideLayout.setOnClickListener(new HelpGuideClickListener(this, url));
		talkLayout.setOnClickListener(new HelpTalkClickListener(this));
        emailLayout.setOnClickListener(new HelpEmailClickListener(this));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every menu item each time the menu is prepared, without calling super, so all
        // items stay hidden here whoever added them.
        for (int i = 0; i < menu.size(); ++i)
            menu.getItem(i).setVisible(false);
    }
}
