/*
 * Lists audio source names and highlights the row equal to the currently selected source. Each row
 * keeps a view holder in its tag, so the title view is looked up only once per inflated view.
 * Every row shares one RoomNameClickListener, which is given this adapter and can reach sources,
 * selectedSource and callback through their package-visible fields.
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
import com.obberex.diplomat.b.a.callbacks.VolumeCallbacks;

public class AudioSourceAdapter extends BaseAdapter {

    FragmentActivity activity;

    /**
     * Each entry becomes one row in array order, and getCount returns the array's length.
     */
    CharSequence[] sources;

    /**
     * Compared with equals against each source, so whether a row matches depends on the
     * CharSequence types involved. A null value highlights no row.
     */
    CharSequence selectedSource;

    private View.OnClickListener itemClickListener = new RoomNameClickListener(this);

    VolumeCallbacks callback;
    /**
     * Holds only the holder of the row most recently bound; each getView call overwrites it.
     */
    private AudioSourceViewHolder holder;

    public AudioSourceAdapter(FragmentActivity activity, CharSequence[] sources, CharSequence selectedSource,
                              VolumeCallbacks callback) {

        this.activity = activity;
        this.sources = sources;
        this.selectedSource = selectedSource;
        this.callback = callback;
    }

    public int getCount() {
        return sources.length;
    }

    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    public View getView(int pos, View view, ViewGroup parent) {

        LayoutInflater inflate = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            view = inflate.inflate(R.layout.audio_listitem, null);
            holder = getViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AudioSourceViewHolder) view.getTag();
        }
        
        TextView titleView = holder.titleView;
        titleView.setText(sources[pos]);

        // Both branches set the background, so a recycled row never keeps the highlight of the
        // source it showed before.
        if (sources[pos].equals(selectedSource)) {
            view.setBackgroundResource(R.drawable.listitem_blue);
        } else {
            view.setBackgroundResource(R.drawable.listitem_default);
        }
        view.setOnClickListener(itemClickListener);
        return view;
    }

    private AudioSourceViewHolder getViewHolder(View view) {

        TextView titleView = (TextView) view.findViewById(R.id.label_audio_source_title);
        return new AudioSourceViewHolder(titleView);
    }

    class AudioSourceViewHolder {
        
        TextView titleView;

        AudioSourceViewHolder(TextView t) {
            titleView = t;
        }
    }
}
