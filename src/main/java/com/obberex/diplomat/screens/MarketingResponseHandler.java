/*
 * Handles the marketing content response for a DeviceMarketingFragment. On success it splits the
 * stories into one list per tab by their type and hands each list to the matching tab fragment. On
 * either outcome it hides the progress dialog. It reads DeviceMarketingFragment.tabCount to size
 * the lists, so that value must match the fragment's tabFragments size.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.models.ObberexMarketingStory;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class MarketingResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

    final DeviceMarketingFragment marketingTab;

    MarketingResponseHandler(DeviceMarketingFragment marketingTab) {
        this.marketingTab = marketingTab;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
        // One empty list per tab, indexed from 0.
        List<List<ObberexMarketingStory>> marketingListByTab = new ArrayList<List<ObberexMarketingStory>>(DeviceMarketingFragment.tabCount);
        
        for (int i = 0; i < DeviceMarketingFragment.tabCount; ++i)
            marketingListByTab.add(i, new LinkedList<ObberexMarketingStory>());

        // The body must hold a response object with a marketingContent array; otherwise these
        // reads return null and the next call throws.
        JSONObject x = response.optJSONObject("response");


        JSONArray marketingArray = x.optJSONArray("marketingContent");

        if(marketingArray.length()>0){
	        for (int ii = 0; ii < marketingArray.length(); ++ii) {
	        	
	        	JSONObject json = marketingArray.optJSONObject(ii);
	        	
	        	// type is 1-based and defaults to 1 when absent. A story of type 2 goes to index
	        	// 1, so types must lie between 1 and tabCount.
	        	int type = json.optInt("type", 1);
	            
	        	ObberexMarketingStory story = new ObberexMarketingStory();
	        	story.mergeFrom(json);
	            
	            marketingListByTab.get(type - 1).add(story);
	        }
        }else{
        	// With no stories, tab 0 gets one placeholder story whose content says there is
        	// nothing to show.
        	ObberexMarketingStory story = new ObberexMarketingStory();
        	story.put("content", "No Content to display");
            marketingListByTab.get(0).add(story);
        	((MarketingListFragment )marketingTab.tabFragments.get(0)).setStories(marketingListByTab.get(0));
        }
        
        // Every tab fragment gets its list, including empty ones, and this replaces whatever
        // stories it showed.
        for (int ii = 0; ii < marketingTab.tabFragments.size(); ++ii) {
        	((MarketingListFragment) marketingTab.tabFragments.get(ii)).setStories(marketingListByTab.get(ii));
        }
        
        marketingTab.getApp().getUiFlowController().hideProgressDialog();
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
        // A failure only logs the status and body and hides the dialog; the tabs keep their
        // previous stories.
        DiplomatLog.logWarning("Diplo/DMF/NI", "Error receiving marketing data: " + statusCode + " : " + responseString);
        marketingTab.getApp().getUiFlowController().hideProgressDialog();
    }
}
