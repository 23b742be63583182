/*
 * Spinner listener that writes the chosen manufacturer into DeviceAdditionFragment and reloads its
 * models. Choosing the value already set does nothing, so a programmatic setSelection to the
 * current manufacturer causes no reload; when nothing is selected the manufacturer becomes null
 * and models reload.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.AdapterView;


class ManufacturerSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final DeviceAdditionFragment fragment;

    ManufacturerSpinnerListener(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
    {
        if(!fragment.manufacturerAdapter.getItem(position).equals(fragment.getManufacturer()))
        {
            fragment.setManufacturer(fragment.manufacturerAdapter.getItem(position));
            fragment.loadModelsForManufacturer();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        fragment.setManufacturer(null);
        fragment.loadModelsForManufacturer();
    }
}
