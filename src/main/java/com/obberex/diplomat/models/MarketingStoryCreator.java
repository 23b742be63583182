/*
 * Rebuilds ObberexMarketingStory objects from an Android Parcel for the Parcelable mechanism, with
 * the raw-typed interface methods delegating to typed helpers.
 */
package com.obberex.diplomat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

/**
 * Parcelable creator for ObberexMarketingStory.
 */
final class MarketingStoryCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createStory(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newStoryArray(size);
    }

    public ObberexMarketingStory createStory(Parcel parcel) {
        // If the story constructor throws JSONException, the trace is printed and null is
        // returned.
        ObberexMarketingStory item = null;
        try {
            item = new ObberexMarketingStory(parcel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * The new array holds only nulls.
     */
    public ObberexMarketingStory[] newStoryArray(int size) {
        return new ObberexMarketingStory[size];
    }
}
