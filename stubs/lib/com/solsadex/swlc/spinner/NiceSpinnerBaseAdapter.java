/*
 * Stand-in for the adapters of the nice-spinner library (arcadefire), which the app copied into
 * its own spinner package; own small replacement with the members the app calls.
 */
package com.solsadex.swlc.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;

/**
 * Base of the drop-down adapters: rows of text in the spinner's text colour on its background
 * selector. The list hides the row that is selected now.
 */
public abstract class NiceSpinnerBaseAdapter<T> extends BaseAdapter {

	protected int selectedIndex;
	private final int textColor;
	private final int backgroundSelector;

	public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector) {
		this.textColor = textColor;
		this.backgroundSelector = backgroundSelector;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.spinner_list_item, null);
			textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
			textView.setBackgroundResource(backgroundSelector);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(String.valueOf(getItem(position)));
		textView.setTextColor(textColor);
		return convertView;
	}

	public void notifyItemSelected(int index) {
		selectedIndex = index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract T getItemInDataset(int position);

	@Override
	public abstract T getItem(int position);

	@Override
	public abstract int getCount();
}
