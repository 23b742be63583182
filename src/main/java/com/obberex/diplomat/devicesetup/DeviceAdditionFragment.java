/*
 * Builds a wizard page with two spinners, for device type and manufacturer, and a find-device
 * button. Each spinner starts with only a catch-all entry from DeviceCatalog and gets a listener
 * object holding this fragment. loadModelsForType asks DeviceCatalog for the manufacturers that
 * match the chosen type, and loadModelsForManufacturer asks for the types that match the chosen
 * manufacturer; callback objects receive the answers. Without an internet connection, a dialog
 * that cannot be cancelled is shown and the inputs are disabled. The type and manufacturer fields
 * are plain holders, set and read through their accessors.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.legrand.intuity.R;
import com.obberex.diplomat.BrandSettings;
import com.obberex.diplomat.api.ConnectionState;
import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.models.NamedValue;
import com.obberex.diplomat.screens.WizardFragment;

import java.util.Comparator;

/**
 * Wizard Device Addition page. This page asks for the type of accessory the user is trying to add
 * and the manufacturer of the device (if any).
 */
public class DeviceAdditionFragment extends WizardFragment {
    ArrayAdapter<NamedValue> manufacturerAdapter;
    Spinner manufacturerSpinner;
    ArrayAdapter<NamedValue> typeAdapter;
    Spinner typeSpinner;

    NamedValue type;
    NamedValue manufacturer;

    private Button findDeviceButton;

    /**
     * Wizard chrome: not a root screen, background level 2, step 1 of 5.
     */
    public DeviceAdditionFragment() {
        setRootFragment(false);
        setActionbarBackgroundLevel(2);
        setCurrentStep(1);
        setTotalSteps(5);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_adddevice);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout_ attributes are not resolved against a container.
        View view = inf.inflate(R.layout.fragment_deviceaddition, null);
        View viewById = view.findViewById(R.id.manual_addition_button);
        if (viewById != null) {
            viewById.setOnClickListener(new AddDeviceClickListener(this));
        }

        findDeviceButton = (Button) view.findViewById(R.id.button_find_device);
        if (findDeviceButton != null)
            findDeviceButton.setOnClickListener(new FindDeviceClickListener(this));

        manufacturerAdapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item);
        // Only the catch-all entry exists at first; any others arrive later through callbacks.
        manufacturerAdapter.add(DeviceCatalog.ALL_MANUFACTURERS);
        viewById = view.findViewById(R.id.device_manufacturer_spinner);
        manufacturerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        boolean isView = (viewById != null);
        // instanceof is already false for null, so this test holds even though & evaluates both
        // sides.
        if (isView & (viewById instanceof Spinner)) {
            manufacturerSpinner = (Spinner) viewById;
            manufacturerSpinner.setAdapter(manufacturerAdapter);
            manufacturerSpinner.setOnItemSelectedListener(new ManufacturerSpinnerListener(this));
        }

        viewById = view.findViewById(R.id.device_type_spinner);

        typeAdapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item);
        typeAdapter.add(DeviceCatalog.ALL_TYPES);

        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        isView = (viewById != null);
        if (isView & (viewById instanceof Spinner)) {
            typeSpinner = (Spinner) viewById;
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
        }

        // This must run after the spinner and button fields are assigned, because the offline
        // branch dereferences all three of them.
        showNoInternetDialog();

        return view;
    }

    private void showNoInternetDialog() {
        ConnectionState connectionState = ConnectionState.getInstance();
        // Connectivity is checked only once, when the view is created.
        if (!connectionState.isInternetConnected()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle(mBuilder.getContext().getString(R.string.no_internet));
            mBuilder.setMessage(mBuilder.getContext().getString(R.string.text_dialog_devicecatalog_nointernet));
            // Not cancellable, so the user has to press OK to close it.
            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton(mBuilder.getContext().getString(R.string.ok), new DismissClickListener2(this));
            Dialog dialog = mBuilder.create();
            dialog.show();

            //Spin Buttons and Button should be disabled when there is no internet
            manufacturerSpinner.setClickable(false);
            // Disabling the spinners and the button stops the user from starting a catalog lookup
            // or a device search while offline.
            typeSpinner.setClickable(false);
            findDeviceButton.setClickable(false);
            findDeviceButton.setEnabled(false);
        }
    }

    /**
     * Does nothing if the spinner is absent or its selection is not a NamedValue, for example when
     * getSelectedItem returns null.
     */
    final void loadModelsForType() {
        if ((typeSpinner != null) && (typeSpinner.getSelectedItem() instanceof NamedValue)) {
            DeviceCatalog.getManufacturers((NamedValue) typeSpinner.getSelectedItem(), new ManufacturerFilterCallback(this));
        }
    }

    final void loadModelsForManufacturer() {
        if ((manufacturerSpinner != null) && (manufacturerSpinner.getSelectedItem() instanceof NamedValue)) {
            DeviceCatalog.getTypes((NamedValue) manufacturerSpinner.getSelectedItem(), new DeviceTypeFilterCallback(this));
        }
    }

    /**
     * Scans BrandSettings.accessoryCategories in order and returns the second element of the first
     * pair whose first element equals raw exactly. With a pair ("a", "B"), "a" gives "B"; an
     * unmatched or differently cased name comes back unchanged.
     */
    String translateManufacturerName(String raw) {
        String title = raw;
        for (Pair<String, String> category : BrandSettings.accessoryCategories) {
            if (category.first.equals(raw)) {
                title = category.second;
                break;
            }
        }
        return title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Skips inflation if the close item is already in the menu, so the wizard menu is not
        // added twice.
        if (menu.findItem(R.id.wizard_close_menuitem) == null) {
            inflater.inflate(R.menu.wizard, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wizard_close_menuitem) {
            // Pops every entry down to and including the one tagged with this fragment's tag. The
            // superclass still handles the item afterwards.
            getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sorts NamedValues so that an entry with value -1 comes first and the rest follow by name.
     * For example, (-1, "All"), (3, "B") and (2, "A") sort to All, A, B. If either argument is
     * null, the two count as equal.
     */
    class DeviceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Throws ClassCastException for elements that are not NamedValue.
            return compareDevices((NamedValue) o1, (NamedValue) o2);
        }

        public int compareDevices(NamedValue NV1, NamedValue NV2) {
            if (NV1 == null || NV2 == null) return 0;
            else if (NV1.getValue() == -1) return -1;
            else if (NV2.getValue() == -1) return 1;

            return NV1.getName().compareTo(NV2.getName());
        }
    }

    public void setManufacturer(NamedValue object) {
        this.manufacturer = object;
    }

    public NamedValue getManufacturer() {
        return this.manufacturer;
    }

    public void setType(NamedValue object) {
        this.type = object;
    }

    public NamedValue getType() {
        return this.type;
    }

}
