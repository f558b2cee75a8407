/*
 * Renders one list that mixes checked-out items and holds, choosing each row's layout by the
 * item's class. Every call to getView builds a fresh LinearLayout and inflates the row into it, so
 * nothing from an earlier row carries over. Rows at position 0 and at intHoldsStartIndex show a
 * section header whose counts come from scanning the whole items list. Hold rows get cancel and
 * freeze buttons tagged with the hold's ids, and checkout rows get a renew button tagged with the
 * item id.
 */
package com.pritetor.hhhlmobile;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AccountItemsAdapter extends ArrayAdapter<Object> {

	Context context;
	int resource;
	/**
	 * Same list handed to the ArrayAdapter superclass; getView casts every non-hold entry to
	 * ObjCheckoutItem, so it should hold only those two types.
	 */
	private List<Object> items;
	String response;
	/**
	 * Position of the first hold row, where the holds header is drawn; nothing in this class
	 * assigns it, so it stays 0 unless the caller sets it.
	 */
	public int intHoldsStartIndex;
	public int totalCheckouts;
	public int totalHolds;

	// Gets number of holds within the items array.
	private int getTotalHolds() {
		int holds = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof ObjHoldItem) {
				holds = holds + 1;
			}
		}
		return holds;
	}

	// Gets number of checkouts within the items array.
	private int getTotalCheckouts() {
		int totalCheckouts = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof ObjCheckoutItem) {
				totalCheckouts = totalCheckouts + 1;
			}
		}
		return totalCheckouts;
	}

	// Gets number of overdue items within the items array.
	private int getTotalOverdues() {
		int totalOverdues = 0;
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			// Only checkouts can be overdue, so holds are skipped even though they share the list.
			if (obj instanceof ObjCheckoutItem) {
				ObjCheckoutItem item = (ObjCheckoutItem) obj;
				// Check if item is overdue.
				if (item.isOverdue == true) {
					totalOverdues = totalOverdues + 1;
				}
			}
		}
		return totalOverdues;
	}

	// Gets number of ready items within the items array.
	private int getTotalReadyHolds() {
		int totalReadyHolds = 0;
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof ObjHoldItem) {
				ObjHoldItem item = (ObjHoldItem) obj;

				// Check if item is ready.
				if (item.isReady == true) {
					totalReadyHolds = totalReadyHolds + 1;
				}
			}
		}
		return totalReadyHolds;
	}

	public AccountItemsAdapter(Context _context, int _resource,
			List<Object> _items) {
		super(_context, _resource, _items);
		this.items = _items;
		this.resource = _resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get item from position.
		Object item = getItem(position);

		// Both branches do the same work: a new LinearLayout takes the place of convertView and
		// the cell is inflated into it with attachToRoot true, so the findViewById calls below
		// search the fresh cell.
		if (convertView == null) {
			convertView = new LinearLayout(getContext());

			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			if (item instanceof ObjHoldItem) {
				vi.inflate(R.layout.cell_hold, (ViewGroup) convertView, true);

				Log.e("HOLD CELL", Integer.toString(position));
			} else if (item instanceof ObjCheckoutItem) {
				vi.inflate(R.layout.cell_checkout, (ViewGroup) convertView,
						true);

				Log.e("CHECKOUT CELL", "CELL");
			}
		} else {
			// The recycled view is dropped instead of reused, so a background colour or hidden
			// button set for an earlier row cannot leak into this one.
			convertView = new LinearLayout(getContext());

			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			if (item instanceof ObjHoldItem) {
				vi.inflate(R.layout.cell_hold, (ViewGroup) convertView, true);

				Log.e("HOLD CELL", Integer.toString(position));
			} else if (item instanceof ObjCheckoutItem) {
				vi.inflate(R.layout.cell_checkout, (ViewGroup) convertView,
						true);

				Log.e("CHECKOUT CELL", "CELL");
			}
		}

		final TextView lblTitle = (TextView) convertView
				.findViewById(R.id.lblTitle);
		final TextView lblStatus = (TextView) convertView
				.findViewById(R.id.lblStatus);
		TextView lblSectionLabel = (TextView) convertView
				.findViewById(R.id.lblSectionLabel);
		LinearLayout layoutHeader = (LinearLayout) convertView
				.findViewById(R.id.layoutHeader);
		LinearLayout mainLayout = (LinearLayout) convertView
				.findViewById(R.id.mainLayout);

		// Check if it should show the Checkout or Holds labels.
		if ((position == 0) || (position == intHoldsStartIndex)) {
			// For example, three checkouts followed by two holds with intHoldsStartIndex set to 3
			// give headers at positions 0 and 3.
			layoutHeader.setVisibility(View.VISIBLE);

			// Check if it should show CHECKOUT label
			if (position == 0) {
				// These counts are recomputed by walking the full list each time a header row is
				// built.
				lblSectionLabel.setText(Integer.toString(getTotalCheckouts())
						+ " Checkouts ("
						+ Integer.toString(getTotalOverdues()) + " Overdue)");
			}
			// Check if it should show HOLDS label
			if (position == intHoldsStartIndex) {
				// When intHoldsStartIndex is 0, both tests pass at position 0 and this text, set
				// second, replaces the checkout summary.
				lblSectionLabel.setText(Integer.toString(getTotalHolds())
						+ " Holds (" + Integer.toString(getTotalReadyHolds())
						+ " Ready)");
			}

		} else {
			// GONE, unlike INVISIBLE, frees the header's space on ordinary rows.
			layoutHeader.setVisibility(View.GONE);
		}

		// Set values according to object class
		if (item instanceof ObjHoldItem) {
			final ObjHoldItem holdItem = (ObjHoldItem) item;
			final Button btnCancel = (Button) convertView
					.findViewById(R.id.btnCancel);
			final Button btnFreeze = (Button) convertView
					.findViewById(R.id.btnFreeze);
			// Set tags.
			btnCancel.setTag(holdItem.itemID);
			// The ids ride on the buttons as tags, so code that receives the clicked Button can
			// read them back with getTag.
			btnFreeze.setTag(holdItem.itemFreezeId);

			String str = holdItem.itemTitle;

			// Limit title length.
			if (holdItem.itemTitle.length() > 150) {
				// A 200-character title shows as its first 150 characters plus "...", 153 in all.
				str = holdItem.itemTitle.substring(0, 150) + "...";
			}

			lblTitle.setText(str);

			lblStatus.setText(holdItem.itemStatus);

			// Check if item is ready.
			if (holdItem.isReady == true) {
				// Change background color.
				mainLayout.setBackgroundColor(Color.parseColor("#d6f5d6"));

				// INVISIBLE keeps the buttons' space in the layout while hiding them.
				btnCancel.setVisibility(View.INVISIBLE);
				btnFreeze.setVisibility(View.INVISIBLE);
			}

			// Check if item is frozen.
			if (holdItem.isFrozen == true) {
				// Change background color.
				mainLayout.setBackgroundColor(Color.parseColor("#cfdeff"));

				// This check runs after the ready one, so a hold that is both ready and frozen
				// ends up with the frozen colour.
				btnFreeze.setText("UNFREEZE");
			} else {
				btnFreeze.setText("FREEZE");
			}

		} else {
			// Any item that is not a hold is treated as a checkout here; another type would throw
			// ClassCastException.
			final ObjCheckoutItem checkoutItem = (ObjCheckoutItem) item;

			Button btnRenew = (Button) convertView.findViewById(R.id.btnRenew);
			btnRenew.setTag(checkoutItem.itemID);

			String str = checkoutItem.itemTitle;

			// Limit title length.
			if (checkoutItem.itemTitle.length() > 150) {
				// Same 150-character cut as for holds.
				str = checkoutItem.itemTitle.substring(0, 150) + "...";
			}

			lblTitle.setText(str);
			lblStatus.setText(checkoutItem.itemStatus);

			// Check if item is overdue.
			if (checkoutItem.isOverdue == true) {
				// Change background color.
				mainLayout.setBackgroundColor(Color.parseColor("#ffd6d6"));
			}
		}

		return convertView;
	}
}
