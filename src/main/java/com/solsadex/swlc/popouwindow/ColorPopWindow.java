/*
 * Shows a white dropdown list of gradient entries under an anchor view. The list and adapter are
 * built once in the constructor, and showPopuWindow records the anchor, matches the window width
 * to it and drops the list one pixel below it. Picking a row sets the anchor's background to that
 * entry's gradient, passes the entry's index and gradient to the ISelectItem listener, and closes
 * the list.
 */
package com.solsadex.swlc.popouwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.ColorAdapter;
import com.solsadex.swlc.engine.ColorTiao;

import java.util.List;

/**
 * 渐变色选择Popupwindow
 * 
 */
public class ColorPopWindow {
	private Context mContext;
	private PopupWindow mSpinerPopWindow;
	private List<ColorTiao> mData;
	private ListView mListView;
	private ColorAdapter mAdapter;
	private View mView;
	private ILayerInterface m_layer;
	/**
	 * Must be set through setISelectItem before a row is picked, because the click handler calls
	 * it directly.
	 */
	private ISelectItem iSelectItem;

	public void setISelectItem(ISelectItem iSelectItem) {
		this.iSelectItem = iSelectItem;
	}

	public interface ISelectItem {
		void select(int index, GradientDrawable gd);
	}

	public ColorPopWindow(Context context, List<ColorTiao> data) {
		mContext = context;
		mData = data;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.bs_pw_color, null);
		mSpinerPopWindow = new PopupWindow(mContext);
		mSpinerPopWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.setContentView(view);
		mSpinerPopWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xffffffff);// 白色背景
		mSpinerPopWindow.setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new ColorAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (pos >= 0 && pos <= mData.size()) {
					// mView is the anchor from the latest showPopuWindow call, so the list must
					// have been shown through that method first.
					mView.setBackground(mData.get(pos).getGd());
					// The listener receives the entry's own index value, which is read from the
					// entry, not the row position.
					iSelectItem.select(mData.get(pos).getIntdex(), mData.get(pos).getGd());
				}
				// The window closes on every click, whether or not a selection was applied.
				mSpinerPopWindow.dismiss();
			}
		});
	}

	public void showPopuWindow(View view, ILayerInterface layer) {
		this.mView = view;
		this.m_layer = layer;
		// The width follows the anchor's current width, so the anchor must already be laid out;
		// the y offset of 1 places the list just below it.
		mSpinerPopWindow.setWidth(mView.getWidth());
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mView, 0, 1);
	}
}
