/*
 * Feeds a ViewPager with one PinchImageView per Medio, loading each picture through Universal
 * Image Loader. Each page is a plain view that serves as its own key. instantiateItem adds the
 * view and returns it, isViewFromObject compares by identity, and destroyItem removes it. Because
 * getItemPosition answers POSITION_NONE for every page, notifyDataSetChanged drops and rebuilds
 * all pages, which keeps them matching the list after items are removed.
 */
package com.solsadex.swlc.media;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsadex.swlc.mediaplay.PinchImageView;

import java.util.List;

/**
 * Pages of ShowPhotoDialog: one zoomable picture per Medio.
 */
public class MyPageAdapter extends PagerAdapter {

	private Context context;
	/**
	 * The list is held by reference, and ViewPager requires notifyDataSetChanged after its size
	 * changes.
	 */
	private List<Medio> data;
	private ShowPhotoDialog showPhotoDialog;

	public MyPageAdapter(Context context, List<Medio> data, ShowPhotoDialog showPhotoDialog) {
		this.context = context;
		this.data = data;
		this.showPhotoDialog = showPhotoDialog;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new PinchImageView(context);
		ImageLoader.getInstance().displayImage("file://" + MediaFileUtils.mediapath + data.get(position).getPath(), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 删除后所有页面重建
		return POSITION_NONE;
	}
}
