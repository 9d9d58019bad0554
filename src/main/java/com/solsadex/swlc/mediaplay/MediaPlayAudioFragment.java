/*
 * Shows the audio items of a media list in a fragment, loading them once the view exists and the
 * fragment is visible to the user. loadingData puts two stored preference values and the audio
 * type code into a map, runs MediaPlayTask with it, and on its callback fills querylist, binds the
 * adapter and wires listeners. querylist is one list shared by the adapter callback, the delete
 * helper callback, the EventBus subscriber and the select-all button; each replaces its contents
 * in place. The fragment registers with EventBus on first load and unregisters in onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class MediaPlayAudioFragment extends Fragment implements View.OnClickListener {

	private  List<MediaBean> querylist;

	private MediaPlayUtils mediaPlayGetNameUidUtils;

	private  Context activity;
	private View view;
	private MediaPlayAudioAdapter<MediaBean> mediaFrequencyAdapter;
	private ListView frequency_listView;
	private boolean selectAllType = true;
	private LinearLayout frequency_check_all;
	private ImageView frequency_check_all_image;
	private LinearLayout frequency_delect;
	private boolean visibleHint;

	private HashMap<String, String> hashMap;

	private SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_media_frequency, null);
		AutoUtils.autoSize(view);
		// setUserVisibleHint may run before the view exists, when loadingData does nothing;
		// setting this flag and calling loadingData here covers that order.
		isViewCreat = true;
		loadingData();
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading is tried each time the fragment becomes visible, but loadingData also needs
		// isViewCreat.
		visibleHint = getUserVisibleHint();
		if(visibleHint){
			loadingData();
		}else{
			visibleHint = false;
		}
	}
	private void loadingData() {
		// Both flags are cleared at the end of this block, so data loads once per view creation;
		// later visibility changes do nothing until onCreateView runs again.
		if(visibleHint && isViewCreat){
			activity = getActivity();
			initView();
			// EventBus throws if the same subscriber registers twice, so a repeat load must skip
			// registration.
			if(!EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().register(this);
			}
			hashMap = new HashMap<String, String>();
			// Missing preference keys are sent as empty strings.
			sp = activity.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
			hashMap.put("rygid", sp.getString("rygid", ""));
			hashMap.put("layerPath", sp.getString("layerPath", ""));
			hashMap.put("type", AUDIOTYPECODE+"");
			querylist = new ArrayList<MediaBean>();
			mediaPlayTask = new MediaPlayTask(activity);
			mediaPlayTask.execute(hashMap);
			mediaPlayTask.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

				@Override
				public void onBackData(List<MediaBean> data) {
					// The result is copied into the existing list rather than replacing the
					// reference, so every holder of querylist sees the new items.
					querylist.clear();
					for(int i=0;i<data.size();i++){
						querylist.add(data.get(i));
					}
					if (mediaPlayTask != null
							&& mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
						mediaPlayTask.cancel(true);
					}
					// initData must run before setListener, which uses the adapter and helper that
					// initData creates.
					initData();
					setListener();

				}
			});
			isViewCreat = false;
			visibleHint = false;
		}
	}



	/**
	 * True from onCreateView until the first load it triggers.
	 */
	private boolean isViewCreat = false;
	/**
	 * Scratch counter for onSelectAll; reset to zero at the end of each call.
	 */
	private int selectAllNumber = 0;



	private MediaPlayTask mediaPlayTask;

	/**
	 * 列表对应的类型码
	 */
	private int AUDIOTYPECODE = 2;

	private void initView() {
		frequency_check_all = (LinearLayout) view.findViewById(R.id.frequency_check_all);
		frequency_check_all.setOnClickListener(this);
		frequency_check_all_image = (ImageView) view.findViewById(R.id.frequency_check_all_image);
		frequency_delect = (LinearLayout) view.findViewById(R.id.frequency_delect);
		frequency_delect.setOnClickListener(this);
		frequency_listView = (ListView) view.findViewById(R.id.frequency_listView);
	}

	/**
	 * The helper and adapter are created once; later calls only swap the adapter's list.
	 */
	public void initData() {
		if(mediaPlayGetNameUidUtils == null){
			mediaPlayGetNameUidUtils = new MediaPlayUtils();
		}
		if(mediaFrequencyAdapter == null){
			mediaFrequencyAdapter = new MediaPlayAudioAdapter<MediaBean>(activity, querylist);
		} else {
			mediaFrequencyAdapter.setList(querylist);
		}
		frequency_listView.setAdapter(mediaFrequencyAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.frequency_check_all) {
			setAllSelectButton();
		} else if (id == R.id.frequency_delect) {
			// Before the first load the helper is null and delete does nothing.
			if (mediaPlayGetNameUidUtils != null) {
				mediaPlayGetNameUidUtils.delect(activity, querylist);
			}
		}
	}

	private void setListener() {
		mediaFrequencyAdapter.setOnclickSelectAllListener(new MediaPlayAudioAdapter.OnclickSelectAllListener() {
			@Override
			public void onSelectAll(List<MediaBean> data) {
				// The counter syncs the select-all button with the items: 3 of 5 selected gives
				// the gray state with selectAllType true, so the next press selects all; 5 of 5
				// gives the highlighted state and the next press clears all. An empty list counts
				// as all selected, since 0 equals 0.
				querylist.clear();
				querylist.addAll(data);
				for(MediaBean bean : querylist){
					if(bean.isSelect()){
						selectAllNumber++;
					}
				}
				if(selectAllNumber<querylist.size()){
					frequency_check_all.setBackgroundResource(R.drawable.corner_round_gray);
					frequency_check_all_image.setImageResource(R.drawable.bg_select_false);
					selectAllType = true;
				}
				if(selectAllNumber==querylist.size()){
					selectAllType=false;
					frequency_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
					frequency_check_all_image.setImageResource(R.drawable.bg_select_true);
				}
				selectAllNumber = 0;
			}
		});
		mediaPlayGetNameUidUtils.setOnClickDelectAudioListener(new MediaPlayUtils.OnClickDelectAudioListener() {

			@Override
			public void onDelectAudio(List<MediaBean> delectList) {
				// An empty remaining list resets the select-all button so the next press would
				// select all.
				if(delectList.size()==0){
					frequency_check_all.setBackgroundResource(R.drawable.corner_round_gray);
					frequency_check_all_image.setImageResource(R.drawable.bg_select_false);
					selectAllType = true;
				}
				querylist.clear();
				querylist.addAll(delectList);
				mediaFrequencyAdapter.setList(querylist);
				mediaFrequencyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Subscribe
	public void getEventBus(MediaPlayMessageData messData){
		// A message of another type leaves the list unchanged, but the adapter is still refreshed
		// below.
		if(messData!=null && messData.dataList.size()>0 && messData.dataType==AUDIOTYPECODE){
			querylist.clear();
			querylist.addAll(messData.dataList);
		}else if(messData!=null && messData.dataList.size()==0 && messData.dataType==AUDIOTYPECODE){
			querylist.clear();
		}
		mediaFrequencyAdapter.setList(querylist);
		mediaFrequencyAdapter.notifyDataSetChanged();
	}
	private void setAllSelectButton() {
		// 全选按钮的状态之即数据的改变
		if (querylist != null && querylist.size() > 0) {
			// selectAllType true means the next press selects every item; each branch flips it and
			// sets the matching button look.
			if (selectAllType) {
				for (MediaBean bean : querylist) {
					bean.setSelect(true);
				}
				selectAllType = false;
				frequency_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
				frequency_check_all_image.setImageResource(R.drawable.bg_select_true);
			}else{
				for (MediaBean bean : querylist) {
					bean.setSelect(false);
				}
				selectAllType = true;
				frequency_check_all.setBackgroundResource(R.drawable.corner_round_gray);
				frequency_check_all_image.setImageResource(R.drawable.bg_select_false);
			}
			mediaFrequencyAdapter.setList(querylist);
			mediaFrequencyAdapter.notifyDataSetChanged();
		}else{
			// With no items, only a toast is shown and selection state is untouched.
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.mysjkxz));
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadingData.
		EventBus.getDefault().unregister(this);
	}
}
