/*
 * Stand-in for the adapters of the nice-spinner library (arcadefire), which the app copied into
 * its own spinner package; own small replacement with the members the app calls.
 */
package com.solsadex.swlc.spinner;

import android.content.Context;
import android.widget.ListAdapter;

/** Drop-down rows from any ListAdapter. */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

	private final ListAdapter baseAdapter;

	public NiceSpinnerAdapterWrapper(Context context, ListAdapter toWrap, int textColor, int backgroundSelector) {
		super(context, textColor, backgroundSelector);
		baseAdapter = toWrap;
	}

	@Override
	public int getCount() {
		return baseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return baseAdapter.getItem(position);
	}

	@Override
	public Object getItemInDataset(int position) {
		return baseAdapter.getItem(position);
	}
}
