/*
 * Binds a list of audio records (MediaBean) to rows that show the name, the duration, a check icon
 * and a missing-file icon. Row buttons open the playback dialog, open a details dialog, or delete
 * the record after a confirmation prompt. Delete removes the file and the row on the UI thread. A
 * background thread then deletes the database row and sends DELECT_FILE to the handler, which
 * shows a toast and refreshes. Tapping a row toggles its selection and passes the whole list to
 * OnclickSelectAllListener.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频Adapter
 *
 */
public class MediaPlayAudioAdapter<T> extends MediaPlayBaseAdapter<T> {

	/**
	 * This is the same list object passed to the constructor or setList, read as MediaBeans, so a
	 * removal here also changes the caller's list.
	 */
	private List<MediaBean> querylist; // 数据源
	/**
	 * Message code checked by the handler when the database delete has finished.
	 */
	private final int DELECT_FILE = 1;
	private OnclickSelectAllListener onclickSelectAllListener;
	private Context mContext;
	/**
	 * Cleared and refilled on every row tap.
	 */
	private List<MediaBean> selectList; // 选中数据
	private ImageView media_frequency_select;
	private MediaPlayDrawXiangQingDialog mediaPlayDrawXiangQingDialog;
	private TextView media_frequency_time;

	public MediaPlayAudioAdapter(Context context, List<T> list) {
		super(context, list);
		this.mContext = context;
		// The cast is unchecked. If the list holds anything other than MediaBean, the failure only
		// shows when a row calls get(position).
		querylist = (List<MediaBean>) list;
		selectList = new ArrayList<MediaBean>();
	}

	@Override
	public void setList(List<T> list) {
		super.setList(list);
		// Keeps querylist pointing at the new list. Without this, rows would keep reading and
		// removing from the old one.
		querylist = (List<MediaBean>) list;
	}

	@Override
	public int getContentView() {
		return R.layout.media_frequency_adapter_item;
	}

	@Override
	public void onInitView(final View view, final int position) {
		// This field is overwritten on every bind, so it holds the icon of the row bound most
		// recently.
		media_frequency_select = (ImageView) get(view, R.id.media_frequency_select);
		TextView media_frequency_name = (TextView) get(view, R.id.media_frequency_name);
		media_frequency_name.setText(querylist.get(position).getName());
		media_frequency_time = (TextView) get(view, R.id.media_frequency_time);
		media_frequency_time.setText(querylist.get(position).getDuration());
		ImageView media_frequency_open = (ImageView) get(view, R.id.media_frequency_open);
		ImageView media_frequency_delect = (ImageView) get(view, R.id.media_frequency_delect);
		ImageView media_audio_attribute = (ImageView) get(view, R.id.media_audio_attribute);
		ImageView media_frequency_nofile = (ImageView) get(view, R.id.media_frequency_nofile);
		if (querylist.get(position).isSelect()) {
			media_frequency_select.setVisibility(View.VISIBLE);
		} else {
			media_frequency_select.setVisibility(View.GONE);
		}
		// The existence check runs on every bind. INVISIBLE hides the missing-file icon but keeps
		// its space in the row.
		File miat = new File(MediaFileUtils.mediapath+querylist.get(position).getPath());
		if(!miat.exists()){
			media_frequency_nofile.setVisibility(View.VISIBLE);
		}else{
			media_frequency_nofile.setVisibility(View.INVISIBLE);
		}
		// 打开播放音频弹出框
		media_frequency_open.setOnClickListener(new View.OnClickListener() {
			// Each listener, and so each bind, gets its own playback dialog, created on the first
			// tap.
			private MediaPlayAudioPlayDialog mediaPlayAudioPlayDialog;

			@Override
			public void onClick(View v) {
				// The file is checked again at tap time because it may have been removed after the
				// row was drawn.
				File file = new File(MediaFileUtils.mediapath+querylist.get(position).getPath());
				if(file.exists()){
					if (mediaPlayAudioPlayDialog == null) {
						mediaPlayAudioPlayDialog = new MediaPlayAudioPlayDialog(mContext);
					}
					mediaPlayAudioPlayDialog.setDialogStyle(querylist.get(position));
				}else{
					ToastUtils.showToast(mContext, mContext.getString(R.string.wjbczbnbf));
				}
			}
		});

		media_audio_attribute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayDrawXiangQingDialog == null) {
					mediaPlayDrawXiangQingDialog = new MediaPlayDrawXiangQingDialog(mContext);
				}
				// One details dialog is shared by all rows and created on the first tap.
				mediaPlayDrawXiangQingDialog.initDialog(2, querylist.get(position));
			}
		});

		// 删除媒体文件
		media_frequency_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle(R.string.shanchuyinpin)
						.setMessage(context.getResources().getString(R.string.nqdyscgyi))
						.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Path and name are read before the row is removed, because the
								// worker thread needs them after the list has shifted.
								final String path = querylist.get(position).getPath();
								final String name = querylist.get(position).getName();
								File file = new File(MediaFileUtils.mediapath + querylist.get(position).getPath());
								// The database delete below runs whether or not the file existed
								// or was removed.
								if (file.exists())
									file.delete();
								// The row leaves the list and the screen at once; the handler
								// refreshes again when it gets DELECT_FILE after the database
								// delete finishes.
								querylist.remove(position);
								notifyDataSetChanged();
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 删除数据库，路径中的单引号需转义
										RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
												.delete("where path='" + (path == null ? null : path.replace("'", "''")) + "'");
										
										// The name goes in message.obj so the handler can build
										// the toast on its own thread.
										Message message = new Message();
										message.what = DELECT_FILE;
										message.obj = name;
										handler.sendMessage(message);
									}
								}).start();

							}
						}).setNegativeButton(R.string.quxiao,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		// 切换选中状态，并回调全部数据
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (querylist.get(position).isSelect()) {
					media_frequency_select.setVisibility(View.GONE);
					querylist.get(position).setSelect(false);
				} else {
					media_frequency_select.setVisibility(View.VISIBLE);
					querylist.get(position).setSelect(true);
				}
				// Rebinding draws every row's check icon from its own isSelect value.
				notifyDataSetChanged();
				if (selectList != null && selectList.size() > 0) {
					selectList.clear();
				}
				// Every bean is added, selected or not, so the listener must filter on isSelect
				// itself.
				for (MediaBean sbean : querylist) {
					selectList.add(sbean);
				}
				// This is called without a null check, so setOnclickSelectAllListener must be
				// called before the first row tap.
				onclickSelectAllListener.onSelectAll(selectList);
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELECT_FILE:
				ToastUtils.showToast(context, mContext.getString(R.string.luyinwenjian) + ":" + (String) msg.obj
						+ mContext.getString(R.string.shanchuchenggong));
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public void setOnclickSelectAllListener(OnclickSelectAllListener onClickSelect) {
		this.onclickSelectAllListener = onClickSelect;
	}

	public interface OnclickSelectAllListener {
		public void onSelectAll(List<MediaBean> selectList);
	}

}
