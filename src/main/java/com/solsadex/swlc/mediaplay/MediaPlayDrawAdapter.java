/*
 * List adapter for saved drawings. Each row loads the image from disk, shows a select mark, and
 * has buttons to show details, delete, or reopen the drawing for editing. Tapping a row toggles
 * its select flag and passes the whole list to a listener. Delete removes the file and the row at
 * once, then deletes the database record on a background thread and posts a toast back through a
 * Handler.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayDrawAdapter<T> extends MediaPlayBaseAdapter<T> {

	private Context mContext;
	public DisplayImageOptions options;
	private List<MediaBean> drawList;
	private ImageView media_draw_select;
	private ArrayList<MediaBean> drawAllList;
	private OnclickDrawSelectAllListener onclickDrawSelectAllListener;
	private MediaPlayDrawXiangQingDialog mediaPlayDrawXiangQingDialog;
	private final static int DELETEDRAWFILE = 1;

	public MediaPlayDrawAdapter(Context context, List<T> mList) {
		super(context, mList);
		this.mContext = context;
		// Unchecked cast: the list must hold MediaBean items, or get() fails with
		// ClassCastException when a row is bound.
		drawList = (List<MediaBean>) mList;
		drawAllList = new ArrayList<MediaBean>();
		/* 初始化imagespn显示 */
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.showImageOnLoading(R.drawable.ic_empty)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	/* 刷新数据源 */
	public void setList(List<T> mList) {
		super.setList(mList);
		drawList = (List<MediaBean>) mList;
	}

	@Override
	public int getContentView() {
		return R.layout.media_drawpicture_adapter_item;
	}

	@Override
	@SuppressLint("NewApi")
	public void onInitView(android.view.View convertView, final int position) {
		// Kept in a field that each bound row overwrites; the row click below calls
		// notifyDataSetChanged, so every mark is set again from isSelect when the rows are
		// rebound.
		media_draw_select = (ImageView) get(convertView,
				R.id.media_draw_select);
		ImageView media_draw_image = (ImageView) get(convertView,
				R.id.media_draw_image);
		ImageView media_draw_open = (ImageView) get(convertView,
				R.id.media_draw_open);
		ImageView media_draw_attribute = (ImageView) get(convertView,
				R.id.media_draw_attribute);
		ImageView media_draw_delete = (ImageView) get(convertView,
				R.id.media_draw_delete);

		MediaBean bean = drawList.get(position);
		/* 重新绘制过的图片先清除内存缓存 */ 
		if(bean.isAgainDraw()){
			MemoryCacheUtils.removeFromCache("file://" + 	MediaFileUtils.mediapath + bean.getPath(), ImageLoader.getInstance().getMemoryCache());
		}					
		ImageLoader.getInstance().displayImage(
				"file://" + MediaFileUtils.mediapath +bean.getPath() , 
				new ImageViewAware(
				media_draw_image), options, null, null);
		if (drawList.get(position).isSelect()) {
			media_draw_select.setVisibility(View.VISIBLE);
		} else {
			media_draw_select.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawList.get(position).isSelect()) {
					media_draw_select.setVisibility(View.GONE);
					drawList.get(position).setSelect(false);
				} else {
					media_draw_select.setVisibility(View.VISIBLE);
					drawList.get(position).setSelect(true);
				}
				notifyDataSetChanged();
				// drawAllList is reused and refilled with every bean, selected or not; the
				// listener reads the select flags itself and must be set before the first tap.
				if (drawAllList != null && drawAllList.size() > 0) {
					drawAllList.clear();
				}
				for (MediaBean sbean : drawList) {
					drawAllList.add(sbean);
				}
				onclickDrawSelectAllListener.onSelectDrawAll(drawAllList);
			}
		});

		media_draw_attribute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created once and reused for every row's details button.
				if (mediaPlayDrawXiangQingDialog == null) {
					mediaPlayDrawXiangQingDialog = new MediaPlayDrawXiangQingDialog(
							mContext);
				}
				mediaPlayDrawXiangQingDialog.initDialog(1, drawList.get(position));
			}
		});

		media_draw_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle(R.string.shanchuhuitu)
						.setMessage(
								context.getResources().getString(
										R.string.nqdyscght))
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Path and name are read before the row is removed,
										// because removal shifts later items to this index.
										final String path = drawList.get(
												position).getPath();
										final String name = drawList.get(
												position).getName();
										File file = new File(
												MediaFileUtils.mediapath
														+ drawList
																.get(position)
																.getPath());
										if (file.exists()) {
											file.delete();
										}
										// The row is removed from the list at once and the view
										// is refreshed right away.
										drawList.remove(position);
										notifyDataSetChanged();
										new Thread(new Runnable() {
											
											// The database delete runs off the main thread;
											// doubling single quotes keeps the path as one SQL
											// literal, e.g. a'b becomes 'a''b'.
											@Override
											public void run() {
												// 转义单引号，防止路径破坏SQL语句
												RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").delete("where path='" + String.valueOf(path).replace("'", "''")
														+ "'");
												Message message = new Message();
												message.what = DELETEDRAWFILE;
												message.obj = name;
												// Message goes to the Handler so the toast is shown
												// on the thread that created this adapter.
												handler.sendMessage(message);
											}
										}).start();
									}
								})
						.setNegativeButton(R.string.quxiao,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});

		media_draw_open.setOnClickListener(new View.OnClickListener() {
			private MediaPlayDrawDialog drawPictureDialog;

			@Override
			public void onClick(View v) {
				// Marks the bean so the next bind evicts its cached image after editing.
				drawList.get(position).setAgainDraw(true);
				drawPictureDialog = new MediaPlayDrawDialog(mContext);
				drawPictureDialog.dialogShow(drawList.get(position),true,null,null);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELETEDRAWFILE:
				ToastUtils.showToast(context, context.getString(R.string.huituwenjian) +":"+ msg.obj
						+ context.getString(R.string.shanchu));
				notifyDataSetChanged();
				break;

			}
		};

	};

	public void setOnclickDrawSelectAllListener(OnclickDrawSelectAllListener onclickDrawSelectAllListener) {
		this.onclickDrawSelectAllListener = onclickDrawSelectAllListener;
	}

	public interface OnclickDrawSelectAllListener {
		void onSelectDrawAll(List<MediaBean> mBeanList);
	}
}
