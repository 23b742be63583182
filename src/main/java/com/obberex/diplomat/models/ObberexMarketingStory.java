/*
 * Holds a marketing story's title and content as JSON fields. It is sent through a Parcel as one
 * string of its whole JSON. The Parcel constructor parses that string back and merges it in, so
 * the reading and writing sides must stay one string each.
 */
package com.obberex.diplomat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ObberexMarketingStory extends ObberexJsonObject implements Parcelable {
    private static final String TITLE_KEY = "title";
    private static final String CONTENT_KEY = "content";

    public ObberexMarketingStory() {
    }

    public String getTitle() {
        return getString(TITLE_KEY);
    }

    public String getContent() {
        return getString(CONTENT_KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJsonObject().toString());
    }

    public static final Creator<ObberexMarketingStory> CREATOR = new MarketingStoryCreator();

    /**
     * A string in the parcel that is not valid JSON throws JSONException to whoever builds the
     * story.
     */
    ObberexMarketingStory(Parcel source) throws JSONException {
        JSONObject json = new JSONObject(source.readString());
        mergeFrom(json);
    }

}
