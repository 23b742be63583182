/*
 * Spinner listener that writes the chosen device type into DeviceAdditionFragment and reloads its
 * models. Choosing the type already set does nothing, so a programmatic setSelection to the
 * current type causes no reload; when nothing is selected the type becomes null and models reload.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.AdapterView;


class TypeSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final DeviceAdditionFragment fragment;

    TypeSpinnerListener(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
    {
        if(!fragment.typeAdapter.getItem(position).equals(fragment.getType()))
        {
            fragment.setType(fragment.typeAdapter.getItem(position));

            fragment.loadModelsForType();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        fragment.setType(null);
        fragment.loadModelsForType();
    }
}
