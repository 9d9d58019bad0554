/*
 * Shows each Medio item as a thumbnail in a RecyclerView list, loading the image from local
 * storage through Universal Image Loader. A green background marks a selected item and white marks
 * the others. Taps on a thumbnail pass the row position to the OnSetvisityPic listener. The click
 * handler calls that listener directly, so setOnSetvisityPic must be called before any thumbnail
 * is tapped.
 */
package com.solsadex.swlc.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.solsadex.swlc.R;

import java.util.List;

public  class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
	/**
	 * Held by reference, so getItemCount always reports the caller's current list size.
	 */
	private List<Medio> data;
	private Context context;
	/**
	 * Built once in the constructor and shared by every bind, so each thumbnail is decoded the
	 * same way.
	 */
	private DisplayImageOptions options;
	
	private OnSetvisityPic pic;

	public void setOnSetvisityPic(OnSetvisityPic pic) {
		this.pic = pic;
	}

	public MyAdapter(List<Medio> data,
			Context context) {
		this.data = data;
		this.context = context;
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of cached
		// thumbnails. EXACTLY scales each decoded image down to the target view size.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
        .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .imageScaleType(ImageScaleType.EXACTLY) 
        .displayer(new SimpleBitmapDisplayer())
        .build();
	}



	@Override
	public int getItemCount() {
		return data.size();
	}
 
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		ImageLoader.getInstance().displayImage("file://"+MediaFileUtils.mediapath+data.get(position).getPath(), 
				holder.imageView, options);
		// Both branches set a colour because a recycled holder still carries the previous row's
		// background.
		if(data.get(position).isIsselect()){
			holder.ll_picture_list.setBackgroundColor(Color.GREEN);
		}else{
			holder.ll_picture_list.setBackgroundColor(Color.WHITE);
		}
		
		// A new listener is attached on every bind, so a recycled holder reports the position it
		// was last bound to.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pic.setvisity(position);
			}
		});
		
		// Returning false leaves the long press unconsumed, so lifting the finger still delivers
		// the tap to the click listener above.
		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// No parent is passed, so the XML root's layout_ attributes are not applied and the
		// LayoutManager supplies default params.
		View view = View.inflate(context, R.layout.bs_picture_list, null);
		return new ViewHolder(view);
	}

 
	/**
	 * Looks up the image and its container once per inflated row, so binding does not search the
	 * view tree again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_picture_show);
			ll_picture_list = (LinearLayout) itemView.findViewById(R.id.ll_picture_list);
		}
		private ImageView imageView;
		private LinearLayout ll_picture_list;
	}
	/**
	 * Receives the adapter position of the tapped thumbnail.
	 */
	public interface OnSetvisityPic{
		void setvisity(int position);
	}
}
