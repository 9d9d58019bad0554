/*
 * Shows each image file path in the list as one grid cell, decoding the file into a drawable and
 * setting it as the background of that cell's ImageView. Recycled cells keep their ImageView in
 * the view tag, so the layout lookup is done only once per new cell.
 */
package com.solsadex.swlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsadex.swlc.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private List<String> allDraws;
	private Context myContext;
	private LayoutInflater mLayoutInflater; // 把一个布局文件实例化成View

	public GridAdapter(Context context, List<String> alldraw) {
		myContext = context;
		this.allDraws = alldraw;
		this.mLayoutInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return allDraws.size();
	}

	@Override
	public String getItem(int position) {
		return this.allDraws.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// 实例化一个布局,返回一个ConvertView
			convertView = mLayoutInflater.inflate(R.layout.bs_gpspicgriditem,
					null);
			// 设置layout里的布局
			imageView = (ImageView) convertView.findViewById(R.id.buttonPic);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		String by = getItem(position);
		// Decodes the file on every bind, on the UI thread. If the path cannot be decoded, the
		// result is null and the cell's background is cleared.
		Drawable mm = Drawable.createFromPath(by);

		// setBackground exists only from API 16. Older devices go through setBackgroundDrawable,
		// which does the same thing, and the NewApi suppression covers this branch.
		if (Build.VERSION.SDK_INT >= 16) {
			imageView.setBackground(mm);
		} else {
			imageView.setBackgroundDrawable(mm);
		}
		return convertView;
	}

}
