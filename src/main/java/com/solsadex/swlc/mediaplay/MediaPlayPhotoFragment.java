/*
 * Shows the photo records for the current selection in a grid and lets the user select all,
 * delete, export to Excel or text, and import image files as new photo records. Loading starts
 * only once the view exists and the fragment is visible. loadingData then binds the views,
 * registers with EventBus, reads rygid, xbPath and layerPath from shared preferences and runs a
 * MediaPlayTask whose callback fills photoList and builds the adapter. photoList is shared by the
 * task callback, the adapter and delete callbacks, EventBus updates and selection, and each of
 * them refills it in place. Import copies files and inserts database rows on a worker thread, then
 * posts message 100 so the main thread queries again.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片列表
 */
public class MediaPlayPhotoFragment extends Fragment implements
		View.OnClickListener {

	private View view;

	private Context activity;

	/**
	 * Set in onCreateView and cleared once loadingData has run. Together with userVisibleHint it
	 * makes the load happen once per created view.
	 */
	private boolean isViewCreat = false;

	// 展示照片
	private GridView photo_gridView;
	private MediaPlayPhotoAdapter<MediaBean> mediaPhotoAdapter;
	/**
	 * A new list is made on each load. Afterwards it is only cleared and refilled, so the adapter
	 * keeps working on the same reference.
	 */
	private ArrayList<MediaBean> photoList;
	private LinearLayout photo_check_all, photo_delect, photo_export, photo_export_txt,
	photo_daoru;
	private ImageView photo_check_all_image;
	private MediaPlayTask mediaPlayTask;

	/**
	 * true means the next press of the select-all button selects every photo; false means the next
	 * press clears every selection.
	 */
	private boolean selectAllType = true;// 全选和取消选择标记
	/**
	 * Scratch counter used by the adapter's select-all callback, which resets it to 0 at the end.
	 */
	private int selectAllNumber = 0;// 全选数量

	private MediaPlayUtils mediaPlayGetNameUidUtils;

	private SharedPreferences sp;
	/**
	 * Query parameters for MediaPlayTask. Built in loadingData and reused by the reload on message
	 * 100.
	 */
	private HashMap<String, String> hashMap;

	// 是否显示
	private boolean userVisibleHint;

	// 导出excel对话框
	private MediaPlayExportExcelDataDialog exportDataDialog;

	// 照片 为3
	private int PHOTOTYPECODE = 3;

	private SelectFilePathUtils selectFilePathUtils;
	private Handler handler;

	/**
	 * rygid and xbPath from preferences, which imported photos are attached to, and the media
	 * database file that imports insert into.
	 */
	private String m_rygid = "",m_xbpath = "",media_dbPath = "";;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_media_photo, null);
		AutoUtils.autoSize(view);
		isViewCreat = true;
		// The database file is medi.db inside the media folder returned by
		// PathFile.getMideaPath().
		media_dbPath = PathFile.getMideaPath() + "medi.db";
		// Runs on the main thread for the import worker. 101 shows the loading dialog. 100 closes
		// it and queries again with the same hashMap, so the newly inserted rows appear in the
		// grid.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 100){
					// 关闭对话框
					PromUtil.dismissLodingDialog();
					mediaPlayTask = new MediaPlayTask(activity);
					mediaPlayTask.execute(hashMap);
					mediaPlayTask
							.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

								@Override
								public void onBackData(List<MediaBean> result) {
									// Copies the result into the existing list, then calls
									// initData and setListener. initData creates a new adapter and
									// utils object, and these have no callbacks until setListener
									// attaches them.
									photoList.clear();
									for (int i = 0; i < result.size(); i++) {
										photoList.add(result.get(i));
									}

									// The result has already arrived, so a task still reported as
									// RUNNING is cancelled. In any other state it is left alone.
									if (mediaPlayTask != null
											&& mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
										mediaPlayTask.cancel(true);
									}

									// 初始化数据
									initData();
									setListener();

								}
							});
				} else if(msg.what == 101){
					PromUtil.showLodingDialog(activity, "正在导入照片...");
				}
			};
		};
		// Loads now only if setUserVisibleHint has already reported visible. Otherwise the first
		// visible hint after this starts the load.
		loadingData();
		return view;
	}

	/**
	 * May be called before or after onCreateView. Because loadingData checks both flags, whichever
	 * of the two calls comes second starts the load.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisibleHint = getUserVisibleHint();
		if (userVisibleHint) {
			loadingData();
		} else {
			userVisibleHint = false;
		}
	}

	private void initView() {
		// 全选
		photo_check_all = (LinearLayout) view
				.findViewById(R.id.photo_check_all);
		photo_check_all.setOnClickListener(this);

		photo_check_all_image = (ImageView) view
				.findViewById(R.id.photo_check_all_image);

		// 删除
		photo_delect = (LinearLayout) view.findViewById(R.id.photo_delect);
		photo_delect.setOnClickListener(this);

		// 导出excel
		photo_export = (LinearLayout) view.findViewById(R.id.photo_export);
		photo_export.setOnClickListener(this);
		
		//导入照片
		photo_daoru = (LinearLayout) view.findViewById(R.id.photo_daoru);
		photo_daoru.setOnClickListener(this);
		

		// 导出txt
		photo_export_txt = (LinearLayout) view
				.findViewById(R.id.photo_export_txt);
		photo_export_txt.setOnClickListener(this);

		// The text export button is shown only when photoType is 1 and photoType_lh_nf is 2, and
		// only if both rygid and xbPath are stored in preferences.
		if (Contents.photoType == 1 && Contents.photoType_lh_nf == 2) {
			if(!sp.getString("rygid", "").equals("") && !sp.getString("xbPath", "").equals("")){
				photo_export_txt.setVisibility(View.VISIBLE);
			}else{
				photo_export_txt.setVisibility(View.GONE);
			}
		} else {
			photo_export_txt.setVisibility(View.GONE);		
		}

		photo_gridView = (GridView) view.findViewById(R.id.photo_gridView);
	}

	private void initData() {
		// Called on every load result. setListener must follow it, because it registers callbacks
		// on the objects created here.
		mediaPlayGetNameUidUtils = new MediaPlayUtils();

		mediaPhotoAdapter = new MediaPlayPhotoAdapter<>(activity, 3);
		mediaPhotoAdapter.setList(photoList);

		photo_gridView.setAdapter(mediaPhotoAdapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_check_all) {// 全选
			selectPhotoAll();
		} else if (id == R.id.photo_delect) {// 删除
			// Stays null until the first load result arrives, so delete does nothing before data
			// is shown.
			if (mediaPlayGetNameUidUtils != null) {
				mediaPlayGetNameUidUtils.delect(activity, photoList);
			}
		} else if (id == R.id.photo_export) {// 导出excel
			exportExcel();
		} else if (id == R.id.photo_export_txt) {// 导出txt
			// An empty list shows a toast. Otherwise a single dialog is created on first use and
			// reused, and it gets the whole list.
			if (photoList.size() > 0) {
				if (txtDialog == null) {
					txtDialog = new MediaPlayPhotoExportTxtDialog(activity);
				}
				txtDialog.setDialogData(photoList);
			} else {
				ToastUtils.showToast(activity, getResources().getString(R.string.dcsjbnwk));
			}
		} else if(id == R.id.photo_daoru){
			// The file picker offers only .png and .jpg files, starting from the first SD path.
			ArrayList<String> list = new ArrayList<String>();
			list.add(".png");
			list.add(".jpg");
			if(selectFilePathUtils == null){
				selectFilePathUtils = new SelectFilePathUtils(activity);
			}
			String rootPath = PathFile.getAllSdPaths()[0];
			selectFilePathUtils.showDialog("选择照片", list, rootPath, 1 , 0);
			selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
				
				@Override
				public void onClickProject(String path) {
					
				}
				
				@Override
				public void onClickFilePath(final List<HashMap<String, String>> list) {
					// Without a stored rygid there is no record to attach the photos to, so the
					// selection is ignored.
					if (m_rygid == null || m_rygid.equals("")) {
						return;
					}
					PromUtil.showLodingDialog(activity, "正在导入照片...");
					new Thread(){
						public void run() {
							
							String dbSavePath = MediaFileUtils.path_photo;
							String f2xPath = MediaPlayMainDialog.currIvectorLayer.GetLayerPath();
							long rygid = Long.parseLong(m_rygid);
							// The centroid of the record's feature in the current layer is
							// computed once and shared by every imported photo. switchXY swaps its
							// two coordinates.
							GEOPOINT centroidpoint = HelloNeon.GetCentroid(f2xPath, rygid);
							centroidpoint.switchXY();
							// 查询当前地图坐标系
							JNICoorSystems coors = HelloNeon.GetMapCoor();
							// For a projected map coordinate system the centroid is converted to
							// geographic coordinates on the CGCS2000 ellipsoid. Otherwise it is
							// used as it is.
							if(coors.isProject()){//投影坐标系
								GEOPOINT centroidpoint2 = centroidpoint.cloneNew();
								centroidpoint = HelloNeon.ProjectCoorXYToGeoBLEx(centroidpoint2, coors, JNICoorSystems.EllipseType.CGCS2000Ellip, null);
							}
							if(list != null && list.size()>0){
								// Posts 101 so the main thread shows the loading dialog while the
								// files are copied.
								handler.sendEmptyMessage(101);
								for(HashMap<String,String> hashMap : list){
									String newPath = hashMap.get("path");
									//获取前缀后缀
									String picName = newPath.substring(newPath.lastIndexOf("/") + 1, newPath.length());
									String qianmin = picName.substring(0, picName.lastIndexOf("."));
									String houzhui = picName.substring(picName.lastIndexOf(".") + 1, picName.length());
									houzhui = houzhui.toLowerCase();
									String showName = qianmin + "." + houzhui;
									
									String id = Utils.getUUID();
									// The stored path is relative: MediaFileUtils.path_photo +
									// xbPath + "/" + showName. The copy itself goes under the
									// media folder plus that path.
									String localPath = (dbSavePath + m_xbpath + "/");
									String path = localPath + showName;
									String name = qianmin;
									// fourstr keeps the layer path from the 采集数据/ segment to its
									// end.
									int startIndex = f2xPath.indexOf("采集数据/");
									String fourstr = f2xPath.substring(startIndex, f2xPath.length());
									
									String localSavePath = PathFile.getMideaPath() + path;
									File locaFile = new File(localSavePath);
									// Creates the missing parent folders so that CopyFile can
									// write the destination file.
									if(!locaFile.getParentFile().exists()){
										locaFile.getParentFile().mkdirs();
									}
									Utils.CopyFile(newPath, localSavePath);
									
									String txUid = MediaPlayMainDialog.txUid;
									String crentX = centroidpoint.getX()+"";
									String crentY = centroidpoint.getY()+"";
									String time = TimeUtils.getCurrentTimeInLong()+"";
									// One row per photo. type 3 is the same value the list query
									// filters on, TIME1 is "0" and TIME2 is the current time.
									Map<String, String> maptop = new HashMap<>();
									maptop.put("id", id);
									maptop.put("path", path);
									maptop.put("name", name);
									maptop.put("fourstr", fourstr);
									maptop.put("xbpath", m_xbpath);
									maptop.put("txUid", txUid);
									maptop.put("rygid", m_rygid);
									maptop.put("crentX", crentX);
									maptop.put("crentY", crentY);
									maptop.put("type", "3");
									maptop.put("TIME1", "0");
									maptop.put("TIME2", time);
									RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(media_dbPath, "medio").insert(maptop);
								}
								// Sent after every row has been inserted. The handler then closes
								// the dialog and reloads the grid.
								handler.sendEmptyMessage(100);
							}
						};
					}.start();
				}
			});
		}
	}

	/**
	 * Created on the first text export and reused after that.
	 */
	private MediaPlayPhotoExportTxtDialog txtDialog;

	// 加载数据
	private void loadingData() {
		// Both flags must be true. They are cleared at the end, so later visibility changes don't
		// reload until onCreateView sets isViewCreat again.
		if (userVisibleHint && isViewCreat) {
			activity = getActivity();
			sp = activity.getSharedPreferences(
					"com.solsadex.tyxmsjb.activity.SysSetting", 0);

			// 初始化视图
			initView();

			// loadingData can run again for a recreated view, so registering is skipped if this
			// fragment is already registered.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}

			hashMap = new HashMap<String, String>();
			m_rygid = sp.getString("rygid", "");
			m_xbpath = sp.getString("xbPath", "");
			hashMap.put("rygid",m_rygid );
			hashMap.put("layerPath", sp.getString("layerPath", ""));
			hashMap.put("type", PHOTOTYPECODE + "");

			photoList = new ArrayList<MediaBean>();
			// 初始化展示
			mediaPlayTask = new MediaPlayTask(activity);
			mediaPlayTask.execute(hashMap);
			mediaPlayTask.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

				@Override
				public void onBackData(List<MediaBean> result) {
					photoList.clear();
					for (int i = 0; i < result.size(); i++) {
						photoList.add(result.get(i));
					}

					if (mediaPlayTask != null
							&& mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
						mediaPlayTask.cancel(true);
					}

					// 初始化数据
					initData();
					setListener();

				}
			});

			isViewCreat = false;
			userVisibleHint = false;
		}

	}

	/**
	 * 
	 * 设置监听
	 */
	protected void setListener() {

		// 选择全选的回调
		mediaPhotoAdapter
				.setOnclickPhotoSelectAllListener(new MediaPlayPhotoAdapter.OnclickPhotoSelectAllListener() {

					// Replaces photoList with the adapter's list and counts the selected items. If
					// fewer than all are selected, the button shows unselected and the next press
					// selects all. If all are selected, it shows selected. For example, with 5
					// photos and 3 selected, 3 < 5 gives the gray button. An empty list gives 0 ==
					// 0, so it shows selected.
					@Override
					public void onSelectPhotoAll(List<MediaBean> list) {
						photoList.clear();
						photoList.addAll(list);

						for (MediaBean mediaBean : photoList) {
							if (mediaBean.isSelect()) {
								selectAllNumber++;
							}
						}

						if (selectAllNumber < photoList.size()) {
							photo_check_all
									.setBackgroundResource(R.drawable.corner_round_gray);
							photo_check_all_image
									.setImageResource(R.drawable.bg_select_false);

							selectAllType = true;
						}

						if (selectAllNumber == photoList.size()) {
							selectAllType = false;
							photo_check_all
									.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
							photo_check_all_image
									.setImageResource(R.drawable.bg_select_true);
						}

						// Reset here because the counter is a field and would otherwise carry over
						// into the next callback.
						selectAllNumber = 0;

					}
				});

		mediaPlayGetNameUidUtils
				.setOnClickDelectAudioListener(new MediaPlayUtils.OnClickDelectAudioListener() {

					// Receives the list left after deletion. When it is empty, the select-all
					// button goes back to its unselected state before the grid is refreshed.
					@Override
					public void onDelectAudio(List<MediaBean> list) {

						if (list.size() == 0) {
							photo_check_all
									.setBackgroundResource(R.drawable.corner_round_gray);
							photo_check_all_image
									.setImageResource(R.drawable.bg_select_false);

							selectAllType = true;
						}

						// 拿取更新数据
						photoList.clear();
						photoList.addAll(list);
						mediaPhotoAdapter.setList(photoList);
						mediaPhotoAdapter.notifyDataSetChanged();
					}
				});

	}

	// 通知接收数据
	@Subscribe
	public void getEventBus(MediaPlayMessageData data) {
		// Only messages whose dataType equals PHOTOTYPECODE change the list: a non-empty list
		// replaces the contents and an empty one clears them. Any other message leaves photoList
		// as it is, but the adapter is still refreshed.
		if (data != null && data.dataList.size() > 0
				&& data.dataType == PHOTOTYPECODE) {
			photoList.clear();
			photoList.addAll(data.dataList);
		} else if (data != null && data.dataList.size() == 0
				&& data.dataType == PHOTOTYPECODE) {
			photoList.clear();
		}

		mediaPhotoAdapter.setList(photoList);
		mediaPhotoAdapter.notifyDataSetChanged();

	}

	/**
	 * 控制全选和取消全选
	 */
	private void selectPhotoAll() {
		// Toggles on selectAllType. It marks every photo selected or every photo unselected, and
		// updates the button look to match.
		if (photoList != null && photoList.size() > 0) {

			if (selectAllType) {// 全选
				for (MediaBean mediaBean : photoList) {
					mediaBean.setSelect(true);
				}
				selectAllType = false;

				photo_check_all
						.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
				photo_check_all_image.setImageResource(R.drawable.bg_select_true);
			} else {// 取消全选
				for (MediaBean mediaBean : photoList) {
					mediaBean.setSelect(false);
				}
				selectAllType = true;

				photo_check_all
						.setBackgroundResource(R.drawable.corner_round_gray);
				photo_check_all_image
						.setImageResource(R.drawable.bg_select_false);
			}

			mediaPhotoAdapter.setList(photoList);
			mediaPhotoAdapter.notifyDataSetChanged();

		} else {
			ToastUtils.showToast(activity, getResources().getString(R.string.mysjkxz));
		}

	}

	/**
	 * 导出excel
	 */
	private void exportExcel() {
		// Only selected photos are handed to the export dialog, together with PHOTOTYPECODE.
		// Toasts handle the cases of an empty list and no selection.
		if (photoList != null && photoList.size() > 0) {

			// 判断是否有选中的数据
			ArrayList<MediaBean> exportDataList = new ArrayList<MediaBean>();
			for (MediaBean mediaBean : photoList) {
				if (mediaBean.isSelect()) {// 选中
					exportDataList.add(mediaBean);
				}
			}

			if (exportDataList.size() > 0) {

				if (exportDataDialog == null) {
					exportDataDialog = new MediaPlayExportExcelDataDialog(
							activity);
				}

				exportDataDialog.initDialog(PHOTOTYPECODE, exportDataList);

			} else {
				ToastUtils.showToast(activity, getResources().getString(R.string.qxzxydcdsj));
			}

		} else {
			ToastUtils.showToast(activity, getResources().getString(R.string.dcsjbnwk));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in loadingData.
		EventBus.getDefault().unregister(this);
	}

}
