/*
 * Stand-in for the adapters of the nice-spinner library (arcadefire), which the app copied into
 * its own spinner package; own small replacement with the members the app calls.
 */
package com.solsadex.swlc.spinner;

import android.content.Context;

import java.util.List;

/** Drop-down rows from a list. */
public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter<T> {

	private final List<T> items;

	public NiceSpinnerAdapter(Context context, List<T> items, int textColor, int backgroundSelector) {
		super(context, textColor, backgroundSelector);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public T getItemInDataset(int position) {
		return items.get(position);
	}
}
