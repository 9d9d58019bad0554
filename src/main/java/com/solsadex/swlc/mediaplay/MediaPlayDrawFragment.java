/*
 * Shows the sketch entries as a selectable grid and lets the user select all, delete or export
 * them. Loading starts only once the view exists and the page is visible: loadingData reads the
 * user and layer settings from shared preferences and runs MediaPlayTask with type 1. The task's
 * callback fills drawList, then builds the adapter and the MediaPlayUtils helper. drawList is the
 * one list used by the grid adapter, the select-all button, delete, export and both EventBus
 * handlers; each of them rewrites it in place and pushes it back to the adapter. The select-all
 * button's look and selectDrawAllType are kept in step with the items' select flags.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*草图Fragment*/
@SuppressLint("InflateParams")
public class MediaPlayDrawFragment extends Fragment implements View.OnClickListener {

	private View view;
	private GridView skeletonizing_gridView;
	private Context activity;
	private List<MediaBean> drawList;
	private MediaPlayDrawAdapter<MediaBean> mediaDrawPictureAdapter;
	/**
	 * Scratch counter used only inside onSelectDrawAll; it is reset to 0 at the end of each call
	 * so counts do not add up across calls.
	 */
	private int selectDrawAllNumber = 0;
	/**
	 * True means the next tap on the select-all button selects every item; false means it clears
	 * every selection.
	 */
	private boolean selectDrawAllType = true;
	private MediaPlayUtils mediaPlayDrawUtils;
	/**
	 * isViewCreat and userVisibleHint must both be true for loadingData to run, and it clears both
	 * afterwards, so each created view loads once.
	 */
	private boolean isViewCreat = false;
	private boolean userVisibleHint;
	private LinearLayout skeletonizing_check_all;
	private ImageView media_draw_select_image;
	private SharedPreferences sp;
	/**
	 * Media type code for sketches: sent as the task's "type" parameter, used to filter
	 * MediaPlayMessageData events, and passed to the export dialog.
	 */
	private int DRAWTYPECODE = 1;
	private HashMap<String, String> hashMap;
	private MediaPlayTask mediaPlayDrawTask;
	private MediaPlayExportExcelDataDialog exportDataDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_media_skeletonizing, null);
		AutoUtils.autoSize(view);
		isViewCreat = true;
		loadingData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Whichever of this call and onCreateView comes second triggers the load; if the hint
		// arrives first the view does not exist yet, and onCreateView does the loading.
		userVisibleHint = getUserVisibleHint();
		if (userVisibleHint) {
			loadingData();
		} else {
			userVisibleHint = false;
		}
	}

	private void loadingData() {
		if (isViewCreat && userVisibleHint) {
			activity = getActivity();
			if(!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
			// Parameters for MediaPlayTask: the stored rygid and layerPath, which are empty
			// strings when unset, plus the type code as text, "1".
			hashMap = new HashMap<String, String>();
			sp = activity.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
			hashMap.put("rygid", sp.getString("rygid", ""));
			hashMap.put("layerPath", sp.getString("layerPath", ""));
			hashMap.put("type", DRAWTYPECODE + "");
			drawList = new ArrayList<MediaBean>();
			initView();
			// 处理数据的异步任务
			mediaPlayDrawTask = new MediaPlayTask(activity);
			// The task runs asynchronously and its result arrives only through the listener below;
			// initView has already run, so the grid exists when initData needs it.
			mediaPlayDrawTask.execute(hashMap);
			// 获取异步任务处理后的列表
			mediaPlayDrawTask.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

				@Override
				public void onBackData(List<MediaBean> mediadata) {
					// Copies into drawList in place; initData then hands this same list to the
					// adapter.
					drawList.clear();
					for (int i = 0; i < mediadata.size(); i++) {
						drawList.add(mediadata.get(i));
					}
					// 关闭异步任务
					if (mediaPlayDrawTask != null && mediaPlayDrawTask.getStatus() == AsyncTask.Status.RUNNING) {
						mediaPlayDrawTask.cancel(true);
					}
					// initData must come first, because setListener uses the adapter and the
					// MediaPlayUtils instance that initData creates.
					initData();
					setListener();
				}
			});
			// Clearing both flags stops a later visibility change from reloading until
			// onCreateView runs again.
			isViewCreat = false;
			userVisibleHint = false;
		}
	}

	private void initView() {
		skeletonizing_check_all = (LinearLayout) view.findViewById(R.id.skeletonizing_check_all);
		skeletonizing_check_all.setOnClickListener(this);
		media_draw_select_image = (ImageView) view.findViewById(R.id.media_draw_select_image);
		LinearLayout skeletonizing_delect = (LinearLayout) view.findViewById(R.id.skeletonizing_delect);
		skeletonizing_delect.setOnClickListener(this);
		LinearLayout skeletonizing_export = (LinearLayout) view.findViewById(R.id.skeletonizing_export);
		skeletonizing_export.setOnClickListener(this);
		skeletonizing_gridView = (GridView) view.findViewById(R.id.skeletonizing_gridView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skeletonizing_check_all:
			setSelectAllButton();
			break;
		case R.id.skeletonizing_delect:
			// mediaPlayDrawUtils is created in initData, so a delete click before the first load
			// result arrives is ignored.
			if (mediaPlayDrawUtils != null)
				mediaPlayDrawUtils.delect(activity, drawList);
			break;
		case R.id.skeletonizing_export:
			setExportData();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter and helper are created only on the first load; later loads reuse them and just
	 * hand over the new list.
	 */
	private void initData() {
		if (mediaDrawPictureAdapter == null)
			mediaDrawPictureAdapter = new MediaPlayDrawAdapter<MediaBean>(activity, drawList);
		mediaDrawPictureAdapter.setList(drawList);
		skeletonizing_gridView.setAdapter(mediaDrawPictureAdapter);
		if (mediaPlayDrawUtils == null)
			mediaPlayDrawUtils = new MediaPlayUtils();
	}

	private void setListener() {
		mediaDrawPictureAdapter.setOnclickDrawSelectAllListener(new MediaPlayDrawAdapter.OnclickDrawSelectAllListener() {

			@Override
			public void onSelectDrawAll(List<MediaBean> mediaBeans) {
				drawList.clear();
				drawList.addAll(mediaBeans);
				// Example: 3 items with 2 selected gives 2 < 3, so the button shows unselected and
				// its next tap selects all. With all 3 selected the button shows selected and its
				// next tap clears them. An empty list gives 0 == 0 and takes the selected look.
				for (MediaBean skeletonizingFileBean : drawList) {
					if (skeletonizingFileBean.isSelect()) {
						selectDrawAllNumber++;
					}
				}
				if (selectDrawAllNumber < drawList.size()) {
					skeletonizing_check_all.setBackgroundResource(R.drawable.corner_round_gray);
					media_draw_select_image.setImageResource(R.drawable.bg_select_false);
					selectDrawAllType = true;
				}

				if (selectDrawAllNumber == drawList.size()) {
					selectDrawAllType = false;
					skeletonizing_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
					media_draw_select_image.setImageResource(R.drawable.bg_select_true);
				}
				selectDrawAllNumber = 0;
			}
		});
		mediaPlayDrawUtils.setOnClickDelectAudioListener(new MediaPlayUtils.OnClickDelectAudioListener() {

			@Override
			public void onDelectAudio(List<MediaBean> audioFileList) {
				// When a delete leaves nothing, the button is reset so that its next tap would
				// select all.
				if (audioFileList.size() == 0) {
					skeletonizing_check_all.setBackgroundResource(R.drawable.corner_round_gray);
					media_draw_select_image.setImageResource(R.drawable.bg_select_false);
					selectDrawAllType = true;
				}
				drawList.clear();
				drawList.addAll(audioFileList);
				mediaDrawPictureAdapter.setList(drawList);
				mediaDrawPictureAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Subscribe
	public void getEventBus(MediaPlayMessageData data) {
		// Only events carrying the sketch type code change drawList: a non-empty list replaces it
		// and an empty one clears it. Other events leave it unchanged, but the adapter is
		// refreshed either way.
		if (data != null && data.dataList.size() > 0 && data.dataType == DRAWTYPECODE) {
			drawList.clear();
			drawList.addAll(data.dataList);
		} else if (data != null && data.dataList.size() == 0 && data.dataType == DRAWTYPECODE) {
			drawList.clear();
		}
		mediaDrawPictureAdapter.setList(drawList);
		mediaDrawPictureAdapter.notifyDataSetChanged();
	}
	
	@Subscribe
	public void getEventBusMediabean(MediaBean bean) {
		// Type is compared with the string "1", the sketch code in text form; every entry whose id
		// matches is replaced by the received bean.
		if (bean.getType().equals("1")) {
			for(int i = 0; i < drawList.size(); i++){
				if(drawList.get(i).getId().equals(bean.getId())){
					drawList.set(i, bean);
				}
			}
			mediaDrawPictureAdapter.setList(drawList);
			mediaDrawPictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 导出数据
	 */
	private void setExportData() {
		// Only selected entries are exported, and separate messages cover an empty list and a list
		// with nothing selected. The export dialog is created once and then reused.
		if (drawList != null && drawList.size() > 0) {
			ArrayList<MediaBean> dataList = new ArrayList<MediaBean>();
			for (MediaBean mediaBean : drawList) {
				if (mediaBean.isSelect()) {
					dataList.add(mediaBean);
				}
			}
			if (dataList.size() > 0) {
				if (exportDataDialog == null)
					exportDataDialog = new MediaPlayExportExcelDataDialog(activity);
				exportDataDialog.initDialog(DRAWTYPECODE, dataList);
			} else {
				ToastUtils.showToast(activity, activity.getString(R.string.qxzxydcdsj));
			}
		} else {
			ToastUtils.showToast(activity, activity.getString(R.string.dcsjbnwk));
		}
	}

	private void setSelectAllButton() {
		if (drawList != null && drawList.size() > 0) {
			// Toggles between selecting and clearing all entries, flips selectDrawAllType and
			// switches the button images to match, then pushes the list back to the adapter.
			if (selectDrawAllType) {
				for (MediaBean skeletonizingFileBean : drawList) {
					skeletonizingFileBean.setSelect(true);
				}
				selectDrawAllType = false;
				skeletonizing_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
				media_draw_select_image.setImageResource(R.drawable.bg_select_true);
			} else {
				for (MediaBean skeletonizingFileBean : drawList) {
					skeletonizingFileBean.setSelect(false);
				}
				selectDrawAllType = true;
				skeletonizing_check_all.setBackgroundResource(R.drawable.corner_round_gray);
				media_draw_select_image.setImageResource(R.drawable.bg_select_false);
			}
			mediaDrawPictureAdapter.setList(drawList);
			mediaDrawPictureAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.mysjkxz));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the default EventBus, which loadingData registered this fragment with.
		EventBus.getDefault().unregister(this);
	}
}
