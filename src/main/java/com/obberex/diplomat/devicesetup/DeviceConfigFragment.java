/*
 * Shows and edits the settings of one device: a summary list item, one input view per
 * configuration parameter, a name editor, room and category pickers, and lists of the parent and
 * child devices. onCreateView builds the input views from the device's JSON config descriptor,
 * placed by each parameter's order, or from DeviceStateDocument's default parameters when there is
 * no descriptor. It also attaches listener objects that call back into saveProfileName and the
 * other package-private methods. refreshView rebinds every view from the device; it runs at the
 * end of view creation and on each onVisible, and dismiss posts a RefreshDevicesTask to the UI
 * thread. onVisible registers header listeners for four keys and the summary item, and onPause
 * undoes both, saves the name and releases the field views. ConfirmClickListener reads fieldViews,
 * pendingProfileName and nameChanged.
 */
package com.obberex.diplomat.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.ButtonEvent;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceIcons;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.sync.DeviceManager;
import com.obberex.diplomat.views.ButtonItemView;
import com.obberex.diplomat.views.ItemView;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import com.obberex.diplomat.views.thermostat.InputViewFactory;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigFragment extends WizardFragment implements Dismissible {

    /**
     * Holds the single summary list item, which refreshView rebuilds.
     */
    private LinearLayout listItemContainer;
    /**
     * Holds the field input views, and is hidden when none of them is visible.
     */
    private LinearLayout configLayout;
    private ListItemBase configView;
    /**
     * Records whether configView is registered, so that refreshView can unregister the old item
     * and register its replacement.
     */
    private boolean configViewRegistered;

    protected Device device;
    /**
     * Resynced from the device on each refresh; it supplies the parameters when the device has no
     * config descriptor.
     */
    private DeviceStateDocument configBuilder;

    private InputViewFactory viewFactory;
    private DeviceViewFactory deviceView;
    /**
     * Keyed by descriptor key on the JSON path, or by parameter id string on the default path.
     */
    HashMap<String, ItemView> fieldViews;

    /**
     * Name sent in the latest rename request; saveProfileName does not resend the same text.
     */
    String pendingProfileName;
    boolean nameChanged;

    private EditText profileNameEditor;
    private TextView roomNameText;

    private TextView categoryNameText;
    private ImageView categoryThumb;
    private TextView categoryTitleText;
    private View chooseCategoryView;
    private LinearLayout childDeviceWrapper, parentDeviceWrapper;
    HashMap<DeviceCategory2, ArrayList<DeviceSubcategory>> childrenByCategory;

    /**
     * Selects the wizard step chrome, hides the options menu and makes confirm unwind the wizard
     * instead of validating fields.
     */
    boolean isSetupMode;
    /**
     * Left false by the no-argument constructor, which Android uses when it recreates a fragment,
     * so onCreateView calls initFields itself.
     */
    private boolean initialized = false;

    /**
     * device stays null and isSetupMode stays false, so onCreateView only logs and returns the
     * bare layout.
     */
    public DeviceConfigFragment() {
        fieldViews = new HashMap<>();
        pendingProfileName = null;
    }

    /**
     * Setup mode shows step 5 of 5 on background level 2; otherwise level 1 with no step count.
     */
    public DeviceConfigFragment(Device device, String popBackTag, boolean isSetupMode) {
        super();
        this.device = device;
        initFields();
        this.isSetupMode = isSetupMode;
        setPopBackTag(popBackTag);

        if (this.isSetupMode) {
            setRootFragment(false);
            setActionbarBackgroundLevel(2);
            setCurrentStep(5);
            setTotalSteps(5);
        } else {
            setRootFragment(false);
            setActionbarBackgroundLevel(1);
        }
    }

    private void initFields() {
        fieldViews = new HashMap<>();
        viewFactory = new InputViewFactory();
        configBuilder = new DeviceStateDocument();
        pendingProfileName = null;
        initialized = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here because it needs the activity; refreshView uses it to build the summary
        // item.
        deviceView = new DeviceViewFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the configView field: it is the inflated root, not the summary item.
        View configView = inflater.inflate(R.layout.device_config, container, false);
        listItemContainer = (LinearLayout) configView.findViewById(R.id.device_config_listitem_linearlayout);
        parentDeviceWrapper = (LinearLayout) configView.findViewById(R.id.device_parent_wrapper);
        childDeviceWrapper = (LinearLayout) configView.findViewById(R.id.device_children_wrapper);

        configLayout = (LinearLayout) configView.findViewById(R.id.device_config_linearlayout);

        if (!initialized)
            initFields();

        if (device == null) {
            DiplomatLog.logDebug("/DeviceConfigFragment/onCreateView", "mDevice: " + device);
        } else {
            // Syncs configBuilder before its parameters are read on the default path.
            configBuilder.updateFromDevice(device);

            // Create all the input views for each control defined for this device
            boolean viewPannelToBeShown = false;

            // If model JSON data is present, use it
            if(device.getDeviceStateInfo() != null && device.getDeviceStateInfo().getConfigDescriptor() != null){
                JSONObject documentState = (JSONObject) device.getDeviceStateInfo().getConfigDescriptor();
                if(documentState != null){
                    Iterator<?> keys = documentState.keys();
                    while( keys.hasNext() ){
                        String key = (String)keys.next();
                        try{
                            // Each key maps to one parameter's JSON object; a JSONException skips
                            // only that key.
                            ConfigParameter param = new ConfigParameter((JSONObject)documentState.get(key));
                            ItemView inView = viewFactory.createInputView(device, param, key);
                            if (inView != null) {
                                fieldViews.put(key, inView);
                                // The panel is shown if at least one created view is visible.
                                if(inView.getView().getVisibility() == View.VISIBLE){
                                    viewPannelToBeShown = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Views are placed by their 1-based order, so order 3 lands at index 2. Views
                    // with no order go after all the ordered views. HashMap iteration order
                    // is unspecified, so the relative position of unordered views is not fixed.
                    if(fieldViews.size() > 0){
                        SparseArray<ItemView> views = new SparseArray<>();
                        ArrayList<ItemView> unordered = new ArrayList<>();
                        Iterator it = fieldViews.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pairs = (Map.Entry)it.next();
                            if(pairs.getValue() != null){
                                try {
                                    // Parses each parameter again to read its 1-based order. Two
                                    // keys with the same order share one slot, and put keeps
                                    // whichever was iterated last.
                                    ConfigParameter param = new ConfigParameter((JSONObject)documentState.get((String)pairs.getKey()));
                                    if (param.getOrder() != null)
                                        views.put(param.getOrder() - 1, (ItemView) pairs.getValue());
                                    else
                                        unordered.add((ItemView) pairs.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        for (ItemView view : unordered)
                            views.append(views.size() == 0 ? 0 : views.keyAt(views.size() - 1) + 1, view);
                        // Go through the ordered array and create the layout
                        for (int x = 0; x < views.size(); x++) {
                            // Reads the views by position, in ascending order.
                            ItemView inView = views.valueAt(x);
                            configLayout.addView(inView.getView());
                        }
                    }
                }
            }
            else{
                // Use default configuration document
                for (ConfigParameter param : configBuilder.getParameters()) {
                    ItemView inView = viewFactory.createInputView(device, param, null);
                    if (inView != null) {
                        fieldViews.put(param.getId().toString(), inView);
                        configLayout.addView(inView.getView());
                        if(inView.getView().getVisibility() == View.VISIBLE){
                            viewPannelToBeShown = true;
                        }
                    }
                }
            }

            // Hidden also when no field view was created at all.
            if(viewPannelToBeShown)
                configLayout.setVisibility(View.VISIBLE);
            else
                configLayout.setVisibility(View.GONE);

            // Both start hidden; populateParentAndChildren, reached through refreshView, shows
            // them when there is a parent or there are children.
            parentDeviceWrapper.setVisibility(View.GONE);
            childDeviceWrapper.setVisibility(View.GONE);

            // Add the listener to the OK button
            Button okButton = (Button) configView.findViewById(R.id.confirm);
            // The confirm listener reads fieldViews and the name-save state from this fragment.
            okButton.setOnClickListener(new ConfirmClickListener(this));

            // Extract the distinguished editor for the user to enter a name
            View viewById = configView.findViewById(R.id.device_profile_name_editor);
            boolean isViewById = (viewById != null);
            if ((isViewById & (viewById instanceof EditText))) {
                profileNameEditor = (EditText) viewById;
                // Losing focus and the keyboard's done action both call saveProfileName, so a
                // typed name is sent without pressing confirm.
                profileNameEditor.setOnFocusChangeListener(new FocusChangeListener(this));
                profileNameEditor.setOnEditorActionListener(new EditorActionListener(this));
            }

            viewById = configView.findViewById(R.id.category_name_text);
            isViewById = (viewById != null);
            if ((isViewById & (viewById instanceof TextView))) {
                categoryNameText = (TextView) viewById;
            }

            viewById = configView.findViewById(R.id.category_thumb_image);
            isViewById = (viewById != null);
            if ((isViewById & (viewById instanceof ImageView))) {
                categoryThumb = (ImageView) viewById;
            }

            viewById = configView.findViewById(R.id.device_profile_choose_room);
            isViewById = (viewById != null);
            if ((isViewById & (viewById instanceof TextView))) {
                roomNameText = (TextView) viewById;
                roomNameText.setOnClickListener(new RoomClickListener(this));
            }

            viewById = configView.findViewById(R.id.device_profile_category_title);
            isViewById = (viewById != null);
            if ((isViewById & (viewById instanceof TextView))) {
                categoryTitleText = (TextView) viewById;
            }

            chooseCategoryView = configView.findViewById(R.id.device_profile_choose_category);

            // Fills the views found above and creates the summary item, which isViewReady later
            // requires.
            refreshView();
        }

        return configView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The advanced menu appears only outside setup mode, and is inflated before the superclass
        // adds its items.
        if (!isSetupMode) {
            inflater.inflate(R.menu.device_config, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.menu_config_advanced) {
            // Uses add rather than replace, so this fragment stays underneath, and back returns to
            // it.
            getFragmentManager().beginTransaction().add(R.id.frame_content, DeviceAdvancedInfoFragment.newInstance(device.getId())).addToBackStack(null)
                    .commit();
            result = true;
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * A null room is ignored. Otherwise a change-room request with the device id and the room id
     * runs through ConnectWaitTask, and RoomChangeCallback receives the result.
     */
    void moveToRoom(NamedItem targetRoom) {
        if (targetRoom != null) {
            Message2 moveRequest = RequestFactory.createDeviceChangeRoomRequest(device.getInteger("id"), (Integer) targetRoom.getId());
            new ConnectWaitTask(getApp(), moveRequest, new RoomChangeCallback(this)).execute();
        }
    }

    /**
     * Maps each of the device's categories to its subcategories. A category listed twice keeps the
     * list built the first time.
     */
    private HashMap<DeviceCategory2, ArrayList<DeviceSubcategory>> buildParentChildMap() {
        ArrayList<DeviceCategory2> categories = new ArrayList<>();
        HashMap<DeviceCategory2, ArrayList<DeviceSubcategory>> childrenByCategory = new HashMap<>();
        for (DeviceCategory2 category : device.getCategoryInfo().getCategories()) {
            categories.add(category);
            if (childrenByCategory.get(category) == null) {
                ArrayList<DeviceSubcategory> children = new ArrayList<>();
                for (DeviceSubcategory child : category.getSubcategories(device.getCategoryInfo())) {
                    children.add(child);
                }
                childrenByCategory.put(category, children);
            }
        }
        return childrenByCategory;
    }

    /**
     * Sends a rename only when the editor exists and its text differs from both the current name
     * and pendingProfileName. For device "Lamp" with nothing pending, typing "Desk" sends a
     * request and sets pending to "Desk"; a second call while the text is still "Desk" does
     * nothing.
     */
    final void saveProfileName() {
        if ((profileNameEditor != null) && !device.getName().equals(profileNameEditor.getText().toString()) && !profileNameEditor.getText().toString().equals(pendingProfileName)) {
            // Set before the text check and cleared again in the invalid branch, so no request
            // leaves nameChanged false.
            nameChanged = true;
            if (!AppUtils.hasText(profileNameEditor)) {
                // The toast needs an attached activity; the flag is reset either way.
                if (isAdded())
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.device_profile_invalid_name), Toast.LENGTH_LONG).show();
                nameChanged = false;
            } else {
                Message2 m = RequestFactory.createDeviceRenameRequest(device.getInteger("id"), profileNameEditor.getText().toString());
                // Set before the request runs, so a focus loss followed by confirm does not send
                // it twice.
                pendingProfileName = profileNameEditor.getText().toString();
                new ConnectWaitTask(getApp(), m, new NameChangeCallback(this)).execute();
            }
        }
    }

    /**
     * Both arguments must be non-null. The request carries the enum ordinals, so the ids follow
     * the order in which the enum constants are declared.
     */
    final void changeCategory(DeviceCategory2 category, DeviceSubcategory child) {
        if ((category != null) && (child != null)) {
            Message2 message = RequestFactory.createDeviceSetCategoryRequest((Integer) device.getInteger("id"), category.ordinal(), child.ordinal());
            new ConnectWaitTask(getApp(), message, new RoomChangeRetryCallback(this)).execute();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Listens for changes to name, category, room and the state document while shown.
        // onPause removes the same four keys.
        if (isViewReady()) {
            configView.register();
            configViewRegistered = true;
            if (device != null) {
                device.getHeader().addListener("name", this);
                device.getHeader().addListener("categoryID", this);
                device.getHeader().addListener("roomID", this);
                device.getHeader().addListener("deviceStateDoc", this);
            }
            // Refreshes after registering, to show any changes made while the screen was hidden.
            refreshView();
        }
    }

    private boolean isViewReady() {
        boolean result = true;
        if (configView == null) {
            DiplomatLog.logDebug("/DeviceConfigFragment/checkValidJsonObject", "mObberexJsonObjectView: " + configView);
            result = false;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isViewReady()) {
            configView.unregister();
            configViewRegistered = false;
            if (device != null) {
                device.getHeader().removeListener("name", this);
                device.getHeader().removeListener("categoryID", this);
                device.getHeader().removeListener("roomID", this);
                device.getHeader().removeListener("deviceStateDoc", this);
                // Sends a name that was typed but never committed by focus loss or the done
                // action.
                saveProfileName();
            }
            Iterator<ItemView> iterator = fieldViews.values().iterator();
            while (iterator.hasNext()) {
                ItemView item = iterator.next();
                if (item instanceof ButtonItemView) {
                    // A button whose state is pressed gets a press event before it is released.
                    if (((ButtonItemView) item).getState().isPressed()) {
                        ((ButtonItemView) item).sendEvent(ButtonEvent.press);
                    }
                }
                // Every field view is released on each pause, whatever its type.
                item.release();
            }
        }
    }

    /**
     * Posts a refresh of the view to the UI thread.
     */
    @Override
    public void dismiss() {
        // Does nothing once the fragment has no view.
        if (getView() != null)
            getView().post(new RefreshDevicesTask(this));
    }

    /**
     * Refresh the view from the device configuration and state.
     */
    public void refreshView() {
        configBuilder.updateFromDevice(device);
        // Builds a new summary item each time. An old registered item is unregistered first and
        // the new one registered, so configViewRegistered stays accurate.
        if (listItemContainer != null) {
            if (configViewRegistered)
                configView.unregister();
            configView = deviceView.createListView(device, ConnectionScope.REMOTE);
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            configView.inflate(li, (ViewGroup) listItemContainer);
            View itemView = configView.getItemView();
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(98, li.getContext()));
            itemView.setLayoutParams(itemLayoutParams);
            itemView.setClickable(false);
            listItemContainer.removeAllViews();
            listItemContainer.addView(configView.getItemView());
            if (configViewRegistered)
                configView.register();
        }

        // if json Document has data, update the view accordingly
        if(device.getDeviceStateInfo() != null && device.getDeviceStateInfo().getConfigDescriptor() != null){
            JSONObject documentState = (JSONObject) device.getDeviceStateInfo().getConfigDescriptor();
            if(documentState != null){
                Iterator<?> keys = documentState.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    try{
                        // Only keys that already have a field view are rebound; a key added to the
                        // descriptor after creation gets no view.
                        ItemView view = fieldViews.get(key);
                        if(view != null){
                            ConfigParameter param = new ConfigParameter((JSONObject)documentState.get(key));
                            // inView is only null-checked; the binding goes to the existing view.
                            ItemView inView = viewFactory.createInputView(device, param, key);
                            if (inView != null)
                                view.bind(device, param);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            // No json Model available, use default ones
            for (ConfigParameter param : configBuilder.getParameters()) {
                ItemView inView = fieldViews.get(param.getId().toString());
                if (inView != null)
                    inView.bind(device, param);
            }
        }

        if (device != null) {
            updateTitle();
            if (profileNameEditor != null)
                profileNameEditor.setText(device.getName());

            // The room text changes only when the room id is found in the current controller's
            // rooms; otherwise the previous text stays.
            Integer roomID = device.getInteger("roomID");
            if (roomNameText != null) {
                if (roomID != null) {
                    NamedItem roomInfo = getApp().getSession().getCurrentController().getRoomManager().getRooms().getById(roomID);
                    if (roomInfo != null)
                        roomNameText.setText(roomInfo.getName());
                }
            }
            Integer category = device.getCategoryID();
            Integer subcategory = device.getSubCategoryID();
            if ((categoryNameText != null) && (categoryThumb != null) && (category != null) && (subcategory != null)) {
                DeviceSubcategory cat = DeviceSubcategory.fromId(subcategory);
                DeviceCategory2 cat2 = DeviceCategory2.fromId(category);
                // The subcategory's label and icon are preferred, and the category's are used when
                // the subcategory is unknown.
                if (cat != DeviceSubcategory.Unknown_Subcategory) {
                    categoryNameText.setText(cat.toString());
                    categoryThumb.setImageResource(cat.getIconResource());
                } else {
                    categoryNameText.setText(cat2.toString());
                    categoryThumb.setImageResource(DeviceIcons.iconFor(cat2));
                }
            }
            childrenByCategory = buildParentChildMap();
            // Ensure that the nested views are okay before trying to bind the category-editor
            if (((chooseCategoryView != null) && (categoryTitleText != null))) {
                // The chooser listener is attached only when both the chooser and the title view
                // exist.
                chooseCategoryView.setOnClickListener(new CategoryChooserClickListener(this));
            }
            populateParentAndChildren();
        }

    }

    /**
     * Shows the parent when parentID is non-null, non-zero and found, with its name and room.
     * Children are the devices whose parent id is this device's id, and their list is cleared and
     * rebuilt on every call.
     */
    private void populateParentAndChildren() {
        Integer parentId = device.getParentID();
        Integer deviceId = device.getId();
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<Device> children = DeviceManager.getInstance().getDevices().findByParentId(deviceId);
        if ((parentId != null) && (parentId != 0)) {
            Device parent = (Device) DeviceManager.getInstance().getDevices().getById(parentId);
            if (parent != null) {
                DiplomatLog.logVerbose("I/Diplo/DCF/DPCR", String.format("Parent Name:%s Parent Room:%s", parent.getName(),parent.getRoomID()));
                parentDeviceWrapper.setVisibility(View.VISIBLE);
                ((TextView) parentDeviceWrapper.findViewById(R.id.device_profile_compound_device_parent_name)).setText(parent.getName());
                ((TextView) parentDeviceWrapper.findViewById(R.id.device_profile_compound_device_parent_room_name)).setText(getRoomName(parent.getRoomID()));
            }
        }
        if ((children == null) || children.size() <= 0) {
            childDeviceWrapper.setVisibility(View.GONE);
        } else {
            DiplomatLog.logVerbose("I/Diplo/DCF/DPCR", String.format("Num Children:%d", children.size()));
            childDeviceWrapper.setVisibility(View.VISIBLE);
            LinearLayout childrenLayout = (LinearLayout) childDeviceWrapper.findViewById(R.id.device_config_child_device_list);
            childrenLayout.removeAllViews();
            for (Device child : children) {
                // Inflated with no parent, then added to childrenLayout below.
                View childView = li.inflate(R.layout.device_config_listitem_child_device_and_room, null);
                if (childView != null) {
                    ((TextView) childView.findViewById(R.id.device_profile_compound_device_child_name)).setText(child.getName());
                    String childRoomName = getRoomName(child.getRoomID());
                    ((TextView) childView.findViewById(R.id.device_profile_compound_device_child_room_name)).setText(childRoomName);
                    childrenLayout.addView(childView);
                    DiplomatLog.logVerbose("I/Diplo/DCF/DPCR", String.format("Child Name:%s Child Room:%s", child.getName(), childRoomName));
                }
            }
        }
    }

    /**
     * Returns "" when the id is null or the room is not among the current controller's rooms.
     */
    private String getRoomName(Integer roomID) {
        NamedItem room = (roomID == null) ? null : getApp().getSession().getCurrentController().getRoomManager().getRooms().getById(roomID);
        return (room == null) ? "" : room.getName();
    }
}
