/*
 * Shows a dialog for exporting photo records to a text file. The caller passes the photo list to
 * setDialogData, which sizes and shows the dialog, binds its views and fills in the time list,
 * file name and target path. The time picker popup can replace the selected times, and its
 * callback rebuilds the name, path and dataList the same way setData does. On save, the records
 * matching dataList are written to path and the dialog closes. Each time the path label's text is
 * set, a one-shot layout listener re-splits it to the view width.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.media.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * <p/>
 * 功能描述：照片导出
 * 
 */
@SuppressLint("NewApi")
public class MediaPlayPhotoExportTxtDialog extends MediaPlayBaseDialog
		implements View.OnClickListener {
	// dialog
	private Dialog dialog;
	// 上下文
	private Context mContext;
	// layout
	private TextView mediaplay_export_txt_path;
	private TextView mediaplay_export_txt_time;
	private TextView mediaplay_export_txt_name;
	/**
	 * Times chosen for export. It starts as every time in postLost and is replaced by each
	 * confirmed popup selection.
	 */
	private List<String> dataList;
	private String xbPath;
	/**
	 * All times derived from txtList. The popup is always offered this full list, not the current
	 * selection.
	 */
	private List<String> postLost;
	// 数据
	private List<MediaBean> txtList;
	/**
	 * Export target: media root, photo folder, optional xbPath sub-folder and the generated file
	 * name.
	 */
	private String path;
	private MediaPlayExportPopuWindow popuWindow;

	public MediaPlayPhotoExportTxtDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public Dialog setDialog(float windethValue, float heightValue,
			float backgroundValue, boolean isBackCanCalen) {
		return super.setDialog(windethValue, heightValue, backgroundValue,
				isBackCanCalen);
	}

	/**
	 * 导出照片txt文件 提供数据
	 * 
	 * @param txtList
	 */
	public void setDialogData(List<MediaBean> txtList) {
		// Order matters: the dialog must exist before initView looks up its views, and setData
		// writes into views that initView stores.
		this.txtList = txtList;
		// 0.8 0.0 0.9 布局大小
		dialog = setDialog(0.8f, 0.0f, 0.9f, false);
		// 显示dialog
		dialog.show();
		initView();
		setData();
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_mediaplay_photo_export_txt;
	}

	@Override
	public void initView() {
		TextView bt_dialog_back = (TextView) dialog
				.findViewById(R.id.bt_dialog_back);
		bt_dialog_back.setOnClickListener(MediaPlayPhotoExportTxtDialog.this);
		TextView tv_dialog_title = (TextView) dialog
				.findViewById(R.id.tv_dialog_title);
		// dialog二级标题
		tv_dialog_title.setText(R.string.txtwenjiandaochu);

		TextView mediaplay_txt_canshu = (TextView) dialog
				.findViewById(R.id.mediaplay_txt_canshu);
		//坐标
		mediaplay_txt_canshu.setText(R.string.zpmcXYzuobiao);
		// 导出按钮
		TextView bt_dialog_save = (TextView) dialog
				.findViewById(R.id.bt_dialog_save);
		bt_dialog_save.setText(R.string.daochu);
		bt_dialog_save.setOnClickListener(MediaPlayPhotoExportTxtDialog.this);
		mediaplay_export_txt_time = (TextView) dialog
				.findViewById(R.id.mediaplay_export_txt_time);
		ImageView mediaplay_export_txt_image = (ImageView) dialog
				.findViewById(R.id.mediaplay_export_txt_image);
		mediaplay_export_txt_image
				.setOnClickListener(MediaPlayPhotoExportTxtDialog.this);
		mediaplay_export_txt_name = (TextView) dialog
				.findViewById(R.id.mediaplay_export_txt_name);
		mediaplay_export_txt_path = (TextView) dialog
				.findViewById(R.id.mediaplay_export_txt_path);
	}

	@Override
	public void setData() {
		dataList = new ArrayList<String>();
		// 获取key数据
		xbPath = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting",
				Context.MODE_PRIVATE).getString("xbPath", "");
		// A non-empty preference only switches the sub-folder on; the folder itself comes from the
		// first record, so txtList needs at least one entry then. With an empty preference xbPath
		// stays empty and the file sits directly in the photo folder.
		if (!xbPath.equals("")) {
			xbPath = txtList.get(0).getXbpath() + "/";
		}
		postLost = MediaPlayUtils.postLost(txtList);
		mediaplay_export_txt_time
				.setText(MediaPlayUtils.getStringList(postLost));
		// The name uses the first time, the last time and the count. One time "t1" gives
		// photo-t1(1).txt; times "t1","t2","t3" give photo-t1, then the zhi string, then
		// t3(3).txt.
		if (postLost.size() == 1) {
			// 1
			mediaplay_export_txt_name.setText("photo-" + postLost.get(0)
					+ "(1).txt");
		} else {
			// 1至3==(3)
			mediaplay_export_txt_name
					.setText("photo-"
							+ postLost.get(0)
							+ mContext.getResources().getString(R.string.zhi)
							+ postLost.get(postLost.size() - 1) + "("
							+ postLost.size() + ").txt");
		}
		// The path is built from the name label's text, so the name must be set first.
		path = MediaFileUtils.mediapath + MediaFileUtils.path_photo + xbPath
				+ mediaplay_export_txt_name.getText().toString();
		mediaplay_export_txt_path.setText(path);

		// 布局完成后按控件宽度换行显示路径
		ViewTreeObserver vto = mediaplay_export_txt_path.getViewTreeObserver();
		// The listener removes itself after the first layout, so a new one is added each time the
		// path text changes.
		vto.addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
		// 默认添加时间
		dataList.clear();
		dataList.addAll(postLost);

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_back:
			dialog.dismiss();
			break;
		case R.id.bt_dialog_save:
			// 点击保存时需要选择时间
			if (mediaplay_export_txt_time.getText().toString().equals("")) {
				// An empty time label means no time is selected, so nothing is exported and the
				// dialog stays open.
				ToastUtils
						.showToast(mContext, mContext.getResources().getString(R.string.qxzdcdwjsj));
			} else {
				// 导出文件
				List<MediaBean> selectTxtList = MediaPlayUtils
						.getSelectTxtList(dataList, txtList);
				// Only records whose time is in dataList are written.
				MediaPlayPhotoLhAndNfAddTxt.writePhotoTxt(mContext,
						selectTxtList, path);
				dialog.dismiss();
			}
			break;
		case R.id.mediaplay_export_txt_image:
			// 导出文件选择时间后追加显示
			popuWindow = new MediaPlayExportPopuWindow(1, mContext, postLost);
			popuWindow.setPopuwindow(mediaplay_export_txt_time);
			// A new popup is built on each tap, so its listener must be attached again each time.
			setPopuWindowListener();
			break;
		}
	}

	private void setPopuWindowListener() {
		popuWindow
				.setOnClickSaveXinxiListener(new MediaPlayExportPopuWindow.OnClickSaveXinxiListener() {

					@Override
					public void savexinxiData(List<String> postLost2) {
						// 返回数据 去除重复数据
						List<String> newTimeDataList = new ArrayList<String>(
								new TreeSet<String>(postLost2));
						// The TreeSet drops duplicate times and sorts them in string order, so the
						// first and last elements are the smallest and largest. For example,
						// ["b","a","b"] becomes ["a","b"], giving photo-a, the zhi string, then
						// b(2).txt.
						if (newTimeDataList != null
								&& newTimeDataList.size() > 0) {
							// 显示时间
							mediaplay_export_txt_time.setText(MediaPlayUtils
									.getStringList(newTimeDataList));
							if (newTimeDataList.size() == 1) {
								// 如果只有一条数据
								mediaplay_export_txt_name.setText("photo-"
										+ newTimeDataList.get(0) + "(1).txt");
							} else {
								// 有多条数据
								mediaplay_export_txt_name
										.setText("photo-"
												+ newTimeDataList.get(0)
												+ mContext.getResources()
														.getString(R.string.zhi)
												+ newTimeDataList
														.get(newTimeDataList
																.size() - 1)
												+ "(" + newTimeDataList.size()
												+ ").txt");
							}
							path = MediaFileUtils.mediapath
									+ MediaFileUtils.path_photo + xbPath
									+ mediaplay_export_txt_name.getText()
											.toString();
							// 显示路径
							mediaplay_export_txt_path.setText(path);
							// 布局完成后按控件宽度换行显示路径
							ViewTreeObserver vto = mediaplay_export_txt_path
									.getViewTreeObserver();
							// 添加事件
							vto.addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
							// dataList is refilled in place so the save handler sees the new
							// selection.
							dataList.clear();
							for (String listItem : newTimeDataList) {
								dataList.add(listItem);
							}
							// The popup closes only after a non-empty selection has been applied.
							popuWindow.stopPopuWindow();
						} else {
							// On an empty selection only a toast is shown; the popup, name, path
							// and dataList stay as they were.
							ToastUtils
									.showToast(mContext, mContext.getResources()
											.getString(R.string.xzxxbnwk));
						}

					}
				});
	}

	/**
	 * 路径TextView 布局完成后按宽度自动换行
	 */
	private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			// Removing the listener first keeps the split from running again when the setText
			// below triggers another layout.
			mediaplay_export_txt_path.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
			String autoSplitText = MediaPlayUtils
					.autoSplitText(mediaplay_export_txt_path);
			// An empty split result leaves the unsplit path shown.
			if(!TextUtils.isEmpty(autoSplitText)){
				mediaplay_export_txt_path.setText(autoSplitText);
			}
		}
	}

}
