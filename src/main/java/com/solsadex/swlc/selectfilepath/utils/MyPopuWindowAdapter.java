package com.solsadex.swlc.selectfilepath.utils;

import android.content.Context;

import com.solsadex.swlc.R;

import java.util.List;

/**
 * The storage roots (internal card, external card, USB) in the drop-down of the file chooser.
 */
public class MyPopuWindowAdapter extends MyHorzioListViewAdapter {

	public MyPopuWindowAdapter(Context context, List<String> list) {
		super(context, list, R.layout.mypopuwindow_item);
	}
}
