/*
 * Pager adapter that shows each photo in the list full size on its own page, loading the image
 * file with Glide. Pages are inflated on demand and removed when destroyed. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page instead of
 * keeping the old ones.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solsadex.swlc.R;
import com.solsadex.swlc.media.MediaFileUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MediaPlayPhotoLookPhotoAdapter extends PagerAdapter {
	private List<MediaBean> beanList;
	private Context mContext;
	
	public MediaPlayPhotoLookPhotoAdapter(Context context, List<MediaBean> list) {
		beanList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		// instantiateItem returns the page view itself as the key, so a page matches only its own
		// view.
		return view == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is inflated for every page, and the image view in it is a PinchImageView.
		View view = View.inflate(mContext, R.layout.dialog_mediaplay_lookphoto_item, null);
		AutoUtils.autoSize(view);
		ImageView mediaplay_lookphoto_image = (PinchImageView)view.findViewById(R.id.mediaplay_lookphoto_image);
		// The file path is MediaFileUtils.mediapath plus the stored relative path. Disk caching is
		// off, so the file is decoded from storage each time a page is built.
		Glide.with(mContext)
		.load(MediaFileUtils.mediapath + beanList.get(position).getPath()).asBitmap()
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.placeholder(R.drawable.ic_empty)
		.error(R.drawable.ic_error)
		.into(mediaplay_lookphoto_image);
		((ViewPager) container).addView(view);
		return view;
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
