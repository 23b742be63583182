package com.obberex.diplomat.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.obberex.diplomat.adapters.MultiSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that picks several items. A tap opens a dialog listing the items with checkboxes
 * (MultiSelectAdapter); OK keeps the choice, shows the picked items (or the empty text when none
 * is picked) and tells the listener. With no items, a tap goes to the empty-data listener instead.
 */
public class MultiSpinner<T> extends Spinner {

	/**
	 * One entry: its value, whether it may be picked, and whether it is picked.
	 */
	public class Item {
		public final T value;
		public final boolean enabled;
		private boolean checked;

		public Item(T value, boolean enabled, boolean checked) {
			this.value = value;
			this.enabled = enabled;
			this.checked = checked;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}

	/**
	 * Hears of every row tap in the dialog, with the item's value and whether it is enabled.
	 */
	public interface ItemListener<T> {
		void onItemClicked(T value, boolean enabled);
	}

	/**
	 * Hears of the new selection after OK, and of each row tap (with the item's enabled state).
	 */
	public interface MultiSpinnerListener<T> {
		void onSelectionChanged(boolean[] selected);
		void onItemToggled(T item, boolean checked);
	}

	private List<Item> items = new ArrayList<Item>();
	private String emptyText = "";
	private String title;
	private View.OnClickListener emptyDataListener;
	private MultiSpinnerListener<T> listener;

	public MultiSpinner(Context context) {
		super(context);
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param emptyText shown when nothing is picked
	 * @param title the dialog's title
	 */
	public void setItems(List<Item> items, String emptyText, String title) {
		this.items = items;
		this.emptyText = emptyText;
		this.title = title;
		updateText();
	}

	public void setEmptyDataListener(View.OnClickListener emptyDataListener) {
		this.emptyDataListener = emptyDataListener;
	}

	public void setMultiSpinnerListener(MultiSpinnerListener<T> listener) {
		this.listener = listener;
	}

	public boolean[] getSelections() {
		boolean[] selections = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			selections[i] = items.get(i).isChecked();
		}
		return selections;
	}

	@Override
	public boolean performClick() {
		if (items.isEmpty()) {
			if (emptyDataListener != null) {
				emptyDataListener.onClick(this);
			}
			return true;
		}
		final boolean[] before = getSelections();
		ListView list = new ListView(getContext());
		list.setAdapter(new MultiSelectAdapter<T>(items, new ItemListener<T>() {
			@Override
			public void onItemClicked(T value, boolean enabled) {
				if (listener != null) {
					listener.onItemToggled(value, enabled);
				}
			}
		}));
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setView(list);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateText();
				if (listener != null) {
					listener.onSelectionChanged(getSelections());
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new SpinnerCancelListener(this));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancel puts back the choice the dialog opened with.
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(before[i]);
				}
			}
		});
		builder.show();
		return true;
	}

	private void updateText() {
		StringBuilder text = new StringBuilder();
		for (Item item : items) {
			if (!item.isChecked()) continue;
			if (text.length() > 0) text.append(", ");
			text.append(item.value);
		}
		String shown = text.length() > 0 ? text.toString() : emptyText;
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] {shown}));
	}
}
