/*
 * Edits the notification part of an activity: a message field, a multi-select list of users, and
 * on/off radios that decide whether a linked device view is attached. onCreateView wires the views
 * and picks which buttons show from model.isChanged(), then populateViews fills them from the
 * model's notification. saveModel validates the message and copies the views back into a
 * Notification stored on the shared model. The click listener classes call it and then either
 * leave the screen or call saveNewActivity. saveNewActivity and createActivity send the model off
 * and pass the outcome to SaveActivityCallback or CreateActivityCallback, which on success call
 * openConfigureFragment.
 */
package com.obberex.diplomat.chooseactivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.collections.KeySortedList;
import com.obberex.diplomat.adapters.DeviceSpinnerAdapter;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Notification;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.views.MultiSpinner;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityNotificationFragment extends ModelFragment {
	
	/** The Constant MAX_MESSAGE_LENGTH. */
	static final int MAX_MESSAGE_LENGTH = 140;
	
	/** The device view spinner layout. */
	View deviceViewLayout;
	
	/** The users spinner. */
	private MultiSpinner usersSpinner;
	
	/** The device view spinner. */
	private Spinner deviceViewSpinner;
	
	/** The email field. */
	private EditText emailField;
	
	/** The off and on radios. */
	private RadioButton offRadio, onRadio;
	
	/** The set button. */
	Button setButton;

	/** The finish button. */
	Button finishButton;
	
	/** The skip button. */
	private Button skipButton;
	
	/** The delete button. */
	private Button deleteButton;
	
	/**
	 * No-arg constructor used when the system recreates the fragment; ModelFragment restores the
	 * model.
	 */
	public ActivityNotificationFragment() {
	}
	
	/**
	 * The Constructor.
	 *
	 * @param model the model to flesh out.
	 * @param title the title
	 * @param compact whether to show the compact variant
	 */
	public ActivityNotificationFragment(ActivityModel model, String title, boolean compact) {
		super();
		setRootFragment(false);
		setTitle(title);
		// The compact variant shows no wizard step bar and uses background level 2.
		if (compact) {
			setActionbarBackgroundLevel(2);
			setCurrentStep(0);
			setTotalSteps(0);
		} else {
			setActionbarBackgroundLevel(1);
		}
		// The model is kept as passed; saveModel and populateViews read and write this same
		// object, and SaveActivityCallback may replace it with the server's reply.
		this.model = model;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters on the root of the layout file are not
		// applied from a container.
		View view = inflater.inflate(R.layout.fragment_activitiesnofication, null);
		
		TextView messageLengthDisplay = (TextView) view.findViewById(R.id.label_activitiesnotification_messagelength);
		usersSpinner = (MultiSpinner) view.findViewById(R.id.spinner_activitiesnotification_users);
		deviceViewSpinner = (Spinner) view.findViewById(R.id.spinner_activitiesnotification_deviceviews);
		deviceViewLayout = view.findViewById(R.id.layout_activitiesnotification_deviceviewspinner);
		finishButton = (Button) view.findViewById(R.id.button_activitiesnotification_finish);
		setButton = (Button) view.findViewById(R.id.button_activitiesnotification_set);
		skipButton = (Button) view.findViewById(R.id.button_activitiesnotification_skip);
		deleteButton = (Button) view.findViewById(R.id.button_activitiesnotification_delete);
		
		offRadio = (RadioButton) view.findViewById(R.id.off);
		offRadio.setOnClickListener(new HideLayoutClickListener(this));
		onRadio = (RadioButton) view.findViewById(R.id.on);
		onRadio.setOnClickListener(new ShowLayoutClickListener(this));
		
		emailField = (EditText) view.findViewById(R.id.field_activitiesnotification_email);
		// Order matters: setSingleLine(true) also resets the field to one line with horizontal
		// scrolling, so the next two calls must follow it to let the text wrap over four lines
		// while the keyboard keeps the Done action instead of inserting newlines.
		emailField.setSingleLine(true);
		emailField.setLines(4);
		emailField.setHorizontallyScrolling(false);
		emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailField.addTextChangedListener(new MessageLengthWatcher(this, messageLengthDisplay));
		
		//skip button
		Button skipButton = (Button) view.findViewById(R.id.button_activitiesnotification_skip);
		// This listener stays on the skip button unless the model holds a notification and is
		// unchanged, in which case the block below replaces it with SkipClickListener.
		skipButton.setOnClickListener(new ActionClickListener(this));
		
		//Button handling
		if (model != null && model.getNotification() != null) {
			if (model.getNotification().getId() != null) {
			}
			
			// A changed model shows Finish, which writes into the existing notification and pops
			// back; an unchanged one shows Set, which fills a new Notification and then saves the
			// whole activity.
			boolean showFinishButton = model.isChanged();
			if (showFinishButton) {
				setButton.setVisibility(Button.GONE);
				finishButton.setVisibility(Button.VISIBLE);
				finishButton.setOnClickListener(new FinishClickListener2(this));
			} else {
				setButton.setVisibility(Button.VISIBLE);
				finishButton.setVisibility(Button.GONE);
				setButton.setOnClickListener(new SetClickListener2(this));
			}
			
			// The same flag picks Delete, which only leaves the screen, over Skip, which saves the
			// activity without reading the form.
			boolean showDeleteButton = model.isChanged();
			if (showDeleteButton) {
				skipButton.setVisibility(Button.GONE);
				deleteButton.setVisibility(Button.VISIBLE);
				deleteButton.setOnClickListener(new ConfigureClickListener(this));
			} else {
				skipButton.setVisibility(Button.VISIBLE);
				deleteButton.setVisibility(Button.GONE);
				skipButton.setOnClickListener(new SkipClickListener(this));
			}
		}
		
		// Runs after the buttons are set, so the fields already reflect the model when the view is
		// returned.
		populateViews();
		return view;
	}
	
	/**
	 * Show invalid message dialog. Tells the user the message contains invalid characters.
	 */
	private void showInvalidMessageDialog() {
		new AlertDialog.Builder(this.getActivity()).setMessage(
				"A notification message can only contain letters, numbers, spaces, or _ . - @ :. Remove any invalid characters and try again.").setTitle(
				R.string.title_notifications).setPositiveButton(R.string.ok, null).show();
	}
	
	/**
	 * Show empty dialog.
	 */
	private void showEmptyDialog() {
		new AlertDialog.Builder(this.getActivity()).setMessage(
				R.string.error_notification_empty).setTitle(
				R.string.title_notifications).setPositiveButton(R.string.ok, null).show();
	}
	
	/**
	 * Show no users dialog.
	 */
	final void showNoUsersDialog() {
		// Package-private so NoUsersClickListener can open it when the users spinner has no data.
		new AlertDialog.Builder(this.getActivity()).setMessage(
				R.string.error_notification_nousers).setTitle(
				R.string.title_notification_nousers).setPositiveButton(R.string.ok, null).show();
	}
	
	/**
	 * Extracts the content and saves it to a notification object.
	 *
	 * @param notification the new One
	 * @return true if everything went well
	 */
	boolean saveModel(Notification notification) {
		// Validation uses the trimmed text, so an all-spaces message counts as empty; the empty
		// check runs before the character check, so only one dialog shows.
		String message = emailField.getText().toString().trim();
		if (message.length() == 0) {
			showEmptyDialog();
			return false;
		} else if (!isValidMessage(message)) {
			showInvalidMessageDialog();
			return false;
		}
		// Nothing is written before this point, so a false return leaves both the notification and
		// the model unchanged. The stored message is the field text as typed, with any surrounding
		// spaces kept.
		notification.setMessage(emailField.getText().toString());
		
		//set-up users
		boolean[] userSelections = usersSpinner.getSelections();
		KeySortedList users = getApp().getSession().getCurrentController().getUserManager().getUsers();
		ArrayList selectedUsers = new ArrayList();
		for (int i = 0; i < users.size(); i++) {
			if (!userSelections[i]) continue;
			selectedUsers.add(users.getAt(i));
		}
		notification.setUsers(selectedUsers);
		
		//handle app links
		if (onRadio.isChecked() && !offRadio.isChecked()) {
			notification.setFlagTwo(true);
			View view = deviceViewSpinner.getSelectedView();
			if (view != null) {
				Device device = (Device)view.getTag();
				notification.setAppLink(device);
			}
		} else if (offRadio.isChecked() && !onRadio.isChecked()) {
			notification.setFlagTwo(false);
		}
		
		// If the user made a selection, then the Notification is active.
		boolean isActive = false;
		// Counts checked entries: with [true, false, true] the count is 2 and flagOne becomes
		// true; with no user checked it becomes false.
		int count = 0;
		for (int i = 0; i < userSelections.length; i++) {
			count += userSelections[i] ? 1 : 0;
		}
		if (count > 0) {
			isActive = true;
		}
		if (isActive) {
			notification.setFlagOne(true);
		} else {
			notification.setFlagOne(false);
		}
		
		model.setNotification(notification);
		return true;
	}
	
	/**
	 * Returns true if the message is acceptable.
	 * @param message the message to check
	 * @return true if the message is valid.
	 */
	private boolean isValidMessage(String message) {
		return AppUtils.isValid(message);
	}
	
	/**
	 * Save new activity.
	 */
	public void saveNewActivity() {
		getApp().trackButtonPressById(R.string.analytics_cat_activities, R.string.analytics_press_activitycreate_finish);
		// SaveActivityCallback turns the button back on in both onStop and onUpdate.
		setButton.setEnabled(false);
		// The activity is captured now and handed to the callback, which uses it to open the
		// configure screen.
		final FragmentActivity activity = getActivity();
		getApp().getUiFlowController().showProgressDialog("Hang tight\u2026", "Saving your Activity", true, false);
		// The request carries the model as JSON; the progress dialog shown above is hidden by
		// SaveActivityCallback.
		ActivityRequests.createActivity(model.toJson(), new SaveActivityCallback(this, activity));
	}
	
	/**
	 * Creates the activity corresponding to model.
	 */
	public void createActivity() {
		final FragmentActivity activity = getActivity();
		ActivityBuilder builder = new ActivityBuilder();
		getApp().getUiFlowController().showProgressDialog("Hang tight\u2026", "Saving your Activity", true, false);
		// Unlike saveNewActivity, this builds through ActivityBuilder.createByType and reports to
		// CreateActivityCallback, which hides the progress dialog and opens the configure screen
		// on success.
		builder.createByType(model, new CreateActivityCallback(this, activity));
	}

	/**
	 * Open configure fragment.
	 *
	 * @param activity the activity
	 */
	void openConfigureFragment(FragmentActivity activity) {
		// The activity comes from the callbacks that captured it when the request started. The
		// wizard closes first, from its name step up, so the configure screen opens over the screen
		// the wizard was started from.
		activity.getSupportFragmentManager().popBackStack(getApp().getResources().getString(R.string.fragment_title_name_activity), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Completes the pop before adding, so the configure fragment is not added while wizard
		// screens are still being removed.
		activity.getSupportFragmentManager().executePendingTransactions();
		final BaseFragment next = new ConfigureActivityFragment(model);
		next.setTitle(getApp().getResources().getString(R.string.fragment_title_configure_activity));
		next.setSubtitle(null);
		// The title doubles as the fragment tag and the back stack name.
		final String TAG = next.getTitle().toString();
		activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, next, TAG).addToBackStack(TAG).commit();
		// Runs the add at once, so the configure fragment exists when this method returns.
		activity.getSupportFragmentManager().executePendingTransactions();
	}
	
	/**
	 * Fills the views from the model.
	 */
	public void populateViews() {
		// Each view is null-checked because the fields are only assigned in onCreateView.
		if (usersSpinner != null) {
			User temp;
			KeySortedList users = getApp().getSession().getCurrentController().getUserManager().getUsers();
			List<User> userForEnabling;
			// With no notification, userForEnabling is null and no user starts selected;
			// membership uses the list's contains, so User equality decides it.
			if (model != null && model.getNotification() != null) {
				userForEnabling = model.getNotification().getUsers();
			} else {
				userForEnabling = null;
			}
			List items = new ArrayList(users.size());
			for (Iterator iterator = users.iterator(); iterator.hasNext();) {
				temp = (User) iterator.next();
				// A user with a null or empty email gets hasEmail false.
				boolean hasEmail = ((temp.getEmail() != null) && (temp.getEmail().length() != 0));
				boolean enableUser = userForEnabling != null && userForEnabling.contains(temp);
				// Items keep the order of the users list, which saveModel relies on when it reads
				// selections back by index.
				MultiSpinner.Item item = usersSpinner.new Item(temp, hasEmail, enableUser);
				items.add(item);
			}
			usersSpinner.setItems(items, "Nobody", "users");
			usersSpinner.setEmptyDataListener(new NoUsersClickListener(this));
			usersSpinner.setMultiSpinnerListener(new UserSelectionListener(this));
		}
		
		if (deviceViewSpinner != null) {
			DeviceViewFactory dvf = new DeviceViewFactory(getActivity());
			DeviceList deviceList = getApp().getSession().getCurrentController().getDeviceManager().getDevices();
			DeviceList shownDevices = new DeviceList();
			for (Iterator iterator = deviceList.iterator(); iterator.hasNext();) {
				Device device = (Device) iterator.next();
				// Devices that DeviceViewFactory cannot show in detail are left out, so spinner
				// positions count only the shown devices.
				if (!dvf.canShowDetail(device)) continue;
				shownDevices.addItem(device);
			}
			DeviceSpinnerAdapter adapter = new DeviceSpinnerAdapter(getActivity(), shownDevices);
			deviceViewSpinner.setAdapter(adapter);
			if (model != null && model.getNotification() != null) {
				// The position is looked up in the filtered adapter, not in the full device list.
				deviceViewSpinner.setSelection(adapter.getPositionOf(model.getNotification().getAppLinkDevice()));
			}
		}
		
		if (emailField != null && model != null && model.getNotification() != null) {
			emailField.setText(model.getNotification().getMessage());
		}
		
		// flagTwo drives both radios and the device layout; INVISIBLE hides the layout but keeps
		// its space, unlike GONE.
		if (offRadio != null && onRadio != null && model != null && model.getNotification() != null) {
			if (model.getNotification().isFlagTwo()) {
				onRadio.setChecked(true);
				offRadio.setChecked(false);
				deviceViewLayout.setVisibility(Spinner.VISIBLE);
			} else {
				onRadio.setChecked(false);
				offRadio.setChecked(true);
				deviceViewLayout.setVisibility(Spinner.INVISIBLE);
			}
		}
	}
}
