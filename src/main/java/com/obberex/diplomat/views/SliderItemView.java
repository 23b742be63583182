/*
 * Shows a numeric parameter as a seek bar. The bar holds the value minus the parameter's min, so
 * its range runs from 0 to max minus min. The offset field keeps min so the change listener can
 * add it back when sending.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public class SliderItemView extends BaseItemView {
    SeekBar slider;
    /**
     * Set to the parameter's min on every bind and read by the change listener to rebuild the real
     * value.
     */
    int offset;

    @Override
    protected View createView(ConfigParameter attribute, String key) {
        View view = null;
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ((view = mInflater.inflate(R.layout.device_config_slider_item, null)) != null) {
            View sliderView = view.findViewById(R.id.seekbar);
            if ((sliderView != null) && (sliderView instanceof SeekBar)) {
                slider = (SeekBar) sliderView;
                slider.setOnSeekBarChangeListener(new SliderChangeListener(this));
            }
        }
        return view;
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);
        this.offset = parameterAttribute.getMin();

        if (slider != null) {
            // With min 10 and max 30, the bar's max is 20.
            slider.setMax(parameterAttribute.getMax() - parameterAttribute.getMin());

            Integer val;
            try {
                // getValue returns "" when nothing is set, which throws here and is treated as no
                // value.
                val = Integer.parseInt(getValue());
            } catch (NumberFormatException e) {
                // No usable value yet; leave the slider where it is
                val = null;
            }
            if (val != null) {
                // A value of 25 with min 10 puts the bar at 15.
                slider.setProgress(val - parameterAttribute.getMin());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obberex.diplomat.views.ItemView#release()
     */
    @Override
    public void release() {
    }
}
