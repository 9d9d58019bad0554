/*
 * Builds an anonymous string adapter from a list or an array, using a fixed text colour and the
 * selector background, and installs it on the given NiceSpinner through setAdapter. That call
 * wraps the adapter and selects item 0.
 */
package com.solsadex.swlc.spinner;

import android.content.Context;
import android.graphics.Color;

import com.solsadex.swlc.R;

import java.util.List;

/**
 * 下拉框列表
 * 
 */
public class SpinnerWindow {

	/**
	 * A null or empty list gives a count of 0 and empty-string items, so the spinner shows empty
	 * text after setAdapter reads item 0.
	 */
	public static void show(Context context, NiceSpinner ns_spinner,List<String> items) {
		int size = 0;
		if (items != null)
			size = items.size();
		final List<String> list = items;
		// getItem and getItemInDataset return the same value here, so the shown text and the list
		// rows match.
		NiceSpinnerBaseAdapter<String> niceSpinnerAdapter = new NiceSpinnerBaseAdapter<String>(context, Color.parseColor("#FF1E1E"), R.drawable.selector) {
            @Override
            public String getItem(int position) {
            	String value="";
            	if (list != null && list.size() > 0){
                	value=list.get(position);
                }
                return value;
            }

            @Override
            public int getCount() {
            	return list == null ? 0 : list.size();
            }

            @Override
            public String getItemInDataset(int position) {
            	String value="";
            	if (list != null && list.size() > 0){
                	value=list.get(position);
                }
                return value;
            }
        };
        ns_spinner.setAdapter(niceSpinnerAdapter);//Wrapper
	}
	/**
	 * Array overload: both item methods index the array directly by position.
	 */
	public static void show(Context context, NiceSpinner ns_spinner,String[] items) {
		final String[] strings=items;
		NiceSpinnerBaseAdapter<String> niceSpinnerAdapter = new NiceSpinnerBaseAdapter<String>(context, Color.parseColor("#FF1E1E"), R.drawable.selector) {
            @Override
            public String getItem(int position) {
            	return strings[position];
            }
            @Override
            public int getCount() {
            	return strings.length;
            }

            @Override
            public String getItemInDataset(int position) {
            	return strings[position];
            }
        };
        ns_spinner.setAdapter(niceSpinnerAdapter);//Wrapper
	}
}
