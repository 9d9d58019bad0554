/*
 * Renders a grid or list of photo rows from a list of MediaBean items: each row shows a 1-based
 * index, a thumbnail loaded by Glide from MediaFileUtils.mediapath plus the bean's path, and a
 * check mark when the bean is selected. Tapping a row flips that bean's selection and hands a copy
 * of all beans to the registered listener. The open, attribute and delete buttons open a viewer
 * dialog, a details dialog, or a confirmation that deletes the file and list entry on the UI
 * thread and the database row on a worker thread. The worker then messages the handler, which
 * shows a toast and redraws the rows. setList must run before rows are drawn, because photoList is
 * only filled there.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayPhotoAdapter<T> extends MediaPlayBaseAdapter<T> {

	/**
	 * Message code the worker thread sends to the handler once a database row is deleted.
	 */
	private static final int DELETEPHOTOFILE = 3;
	/**
	 * The same list the base adapter holds, viewed as MediaBean items.
	 */
	private List<MediaBean> photoList;
	/**
	 * Built on the first open click and reused for later clicks.
	 */
	private MediaPlayPhotoLookPhotoDialog photoDialog;
	private MediaPlayDrawXiangQingDialog mediaPlayDrawXiangQingDialog;
	private Context mContext;
	/**
	 * One buffer reused for every row tap, so the listener gets the same list instance each time.
	 */
	private ArrayList<MediaBean> phtotAllList;
	private OnclickPhotoSelectAllListener onclickPhotoSelectAllListener;
	/**
	 * View type passed to both dialogs; the constructor always replaces the default.
	 */
	private int meidaPlayType = 3;

	public MediaPlayPhotoAdapter(Context context ,int type) {
		super(context);
		mContext = context;
		meidaPlayType = type;
		phtotAllList = new ArrayList<MediaBean>();
	}

	@Override
	public void setList(List<T> list) {
		super.setList(list);
		// Unchecked cast: a non-MediaBean item fails with ClassCastException only when a row reads
		// it.
		photoList = (List<MediaBean>) list;
	}

	@Override
	public int getContentView() {
		return R.layout.mediaplay_photo_adapter_item;
	}

	@Override
	public void onInitView(View view, final int position) {
		final ImageView media_photo_item_image = get(view,
				R.id.media_photo_item_image);
		final ImageView media_photo_item_check = get(view,
				R.id.media_photo_item_check);
		ImageView media_photo_item_open = get(view, R.id.media_photo_item_open);
		ImageView media_photo_item_attribute = get(view,
				R.id.media_photo_item_attribute);
		ImageView media_photo_item_delete = get(view,
				R.id.media_photo_item_delete);
		TextView media_photo_index = get(view, R.id.media_photo_index);

		// Position 0 shows "1".
		media_photo_index.setText(position + 1 + "");
		Glide.with(mContext)
				.load(MediaFileUtils.mediapath + photoList.get(position).getPath())
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.NONE)//解决加载图片重复问题
				.placeholder(R.drawable.ic_empty)//加载默认图片
				.error(R.drawable.ic_error)//加载错误显示图片
				.into(media_photo_item_image);
		// Both branches set visibility, so the check mark follows the bean's flag whatever the
		// view showed before.
		if (photoList.get(position).isSelect()) {
			media_photo_item_check.setVisibility(View.VISIBLE);
		} else {
			media_photo_item_check.setVisibility(View.GONE);
		}

		view.setOnClickListener(new OnClickListener() {//重写事件

					@Override
					public void onClick(View v) {
						if (photoList.get(position).isSelect()) {
							media_photo_item_check.setVisibility(View.GONE);
							photoList.get(position).setSelect(false);
						} else {
							media_photo_item_check.setVisibility(View.VISIBLE);
							photoList.get(position).setSelect(true);
						}

						// Redraws every row so each check mark matches its bean's flag.
						notifyDataSetChanged();
						// The list is cleared and refilled in photoList order; it holds all beans,
						// selected or not, so the listener must check isSelect itself.
						if (phtotAllList != null && phtotAllList.size() > 0) {
							phtotAllList.clear();
						}
						for (MediaBean sbean : photoList) {
							phtotAllList.add(sbean);
						}
						onclickPhotoSelectAllListener
								.onSelectPhotoAll(phtotAllList);
					}
				});
		media_photo_item_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoDialog == null) {
					photoDialog = new MediaPlayPhotoLookPhotoDialog(mContext);//查看图片
				}
				// The dialog gets the whole list and the tapped index, not a single bean.
				photoDialog.setDialogData(photoList, position,meidaPlayType);
			}
		});
		media_photo_item_attribute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayDrawXiangQingDialog == null) {
					mediaPlayDrawXiangQingDialog = new MediaPlayDrawXiangQingDialog(
							mContext);
				}
				mediaPlayDrawXiangQingDialog.initDialog(meidaPlayType,photoList.get(position));
			}
		});
		media_photo_item_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.shanchuzhaopian)
						.setMessage(R.string.nqdyscgzp)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 数据路径
										final String path = photoList.get(
												position).getPath();
										// 文件名字
										final String name = photoList.get(
												position).getName();
										// Same path the thumbnail was loaded from.
										File file = new File(
												MediaFileUtils.mediapath
														+ photoList.get(
																position)
																.getPath());
										if (file.exists()) {
											file.delete();
										}
										// The entry leaves the list at once; the redraw waits for
										// the handler message.
										photoList.remove(position);
										// The database delete runs off the calling thread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												// 单引号转义，防止路径破坏SQL语句
												RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
												.delete("where path='" + (path == null ? null : path.replace("'", "''")) + "'");
												// Sent only after the delete call returns; the file
												// name travels in obj for the toast.
												Message message = new Message();
												message.what = DELETEPHOTOFILE;
												message.obj = name;
												handler.sendMessage(message);
											}
										}).start();

									}
								}).setNegativeButton(R.string.quxiao,// 返回
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});
	}

	/**
	 * The no-argument Handler runs handleMessage on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETEPHOTOFILE:
				// For a name "a.jpg" the toast reads the zhaopianwenjian string, ":", "a.jpg",
				// then the shanchuchenggong string.
				ToastUtils
						.showToast(
								mContext,
								mContext.getString(R.string.zhaopianwenjian)
										+ ":"
										+ (String) msg.obj
										+ mContext
												.getString(R.string.shanchuchenggong));
				MediaPlayPhotoAdapter.this.notifyDataSetChanged();
				break;

			default:

				break;
			}
		}
	};

	/**
	 * 接口回调
	 */
	public interface OnclickPhotoSelectAllListener {

		/**
		 * Receives the adapter's reused buffer, which the next tap clears.
		 */
		void onSelectPhotoAll(List<MediaBean> photoAll);

	}

	/**
	 * 回调活动
	 * 
	 * @param onclickPhotoSelectAllListener
	 */
	public void setOnclickPhotoSelectAllListener(
			OnclickPhotoSelectAllListener onclickPhotoSelectAllListener) {
		// Must be set before any row is tapped, since the row click calls it without a null check.
		this.onclickPhotoSelectAllListener = onclickPhotoSelectAllListener;
	}
}
