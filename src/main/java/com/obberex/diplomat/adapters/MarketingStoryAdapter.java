/*
 * Shows marketing stories as rows of a title and content. Each row is sized to the full height of
 * the list that holds it. The adapter starts with an empty list, so it shows nothing until
 * setStories supplies stories and refreshes the list.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.ObberexMarketingStory;

import java.util.LinkedList;
import java.util.List;

public class MarketingStoryAdapter extends BaseAdapter {

	private DiplomatApplication application;
	private List<ObberexMarketingStory> stories;
	
	public MarketingStoryAdapter(FragmentActivity context) {
		application = (DiplomatApplication) context.getApplication();
		// Starting empty makes getCount return 0 before setStories is called.
		stories = new LinkedList<ObberexMarketingStory>();
	}

	public void setStories(List<ObberexMarketingStory> stories){
		// Keeps the given list itself, so changes to it appear after the next refresh.
		this.stories = stories;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_marketing_usecase, parent, false);
			// Sizing happens only when a row is inflated, using the parent's height at that
			// moment; recycled rows keep that height.
			convertView.getLayoutParams().height = parent.getHeight();
			convertView.requestLayout();
		}
		
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		TextView contentView = (TextView) convertView.findViewById(R.id.content);
		
		// position indexes stories directly and is valid from 0 to getCount() - 1.
		headerView.setText(stories.get(position).getTitle());
		contentView.setText(stories.get(position).getContent());
		
		return convertView;
	}
}
