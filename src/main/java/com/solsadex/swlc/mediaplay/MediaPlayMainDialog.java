/*
 * Runs a full-screen media screen whose four pages (photo, video, audio, drawing) stay in step
 * with a row of radio tabs, with buttons that start each kind of capture. dialogShow only stores
 * the record ids, layer path, vector layer and form helper; setData reads them when the view is
 * built, writes them to preferences and derives the folder used for saved files. A photo passes
 * through panduanKey (key-field and folder checks), selectPhoto (location check) and mediaPhoto
 * (camera check) before CameraDialog2 opens, and its savePhoto callback hands a MediaBean to
 * MediaPlaySaveDataDialog. Closing counts the stored records on a worker thread and broadcasts the
 * count through the handler.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICreatformUtils;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.MediaSettingFragment;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaPlayMainDialog extends DialogFragment implements View.OnClickListener {
	private Context mContext;
	private View dialog;
	private Button media_rg_photo;
	private Button mediaplay_shezhi;
	private RadioGroup mediapaly_up_rg;
	private ViewPager mediaplay_viewpager;
	private CameraDialog2 cameraDialog;
	private SharedPreferences sp;
	/** 返回来的rygid */
	private String rygidAll;
	/**
	 * Layer path kept for the record count on close; set to "" when no record ids were given.
	 */
	private String layerpathAll;
	
	/**
	 * Video sub-folder with a trailing slash; it keeps its last value, so with no record ids it
	 * stays "" or whatever an earlier call set.
	 */
	private String path = "";
	private String time;
	/**
	 * Request code for the video capture intent, which is started on the host activity.
	 */
	private final int VIDEO_GRAPH = 6;
	/**
	 * Index 0 is the folder path and index 1 the rygid; panduanKey overwrites index 0 in place.
	 */
	private String[] rygidLists;


	/**
	 * Set false whenever a photo step is cancelled or fails a check, true when it goes ahead.
	 */
	private boolean success = true;
	/** 拍照的标示 */
	private String paiZhaoName = "";
	/**
	 * Folder segment with a trailing slash that is put into each photo path; "" when there are no
	 * record ids.
	 */
	private String mXbPath;
	/**
	 * Static, so every instance shares it; setTxUid writes it and each saved photo bean carries
	 * it.
	 */
	public static String txUid = "";
	
	
	private MediaPlayAudioDialog mediaPlayAudioDialog;
	private MediaPlayDrawDialog mediaPlayDrawDialog;
	
	private FastClickUtils fastClickUtils;
	private long lastClickTime=0;
	/**
	 * Clicks on the settings button within 800 ms of the last accepted one are ignored.
	 */
	private final int SHEZHI_TIME = 800;
	
	public MediaPlayMainDialog(Context context) {
		mContext = context;
		paiZhaoName = "";
	}

	public void setPaiHaoName(String pzName) {
		paiZhaoName = pzName;
	}
	
	public void setTxUid(String txUid){
		MediaPlayMainDialog.txUid = txUid;
	}

	private String layerpath;
	/**
	 * Static and shared by all instances; dialogShow writes it through this, and panduanKey and
	 * the settings fragment read it.
	 */
	public static IVectorLayer currIvectorLayer;
	/** 创建表单字段的工具类 */
	private ICreatformUtils createFormUtils;
	private MediaSettingFragment mediaSettingFragment;
	
	/**
	 * Must be called before the view is created, because setData reads these values only once,
	 * inside onCreateView.
	 */
	public void dialogShow(String[] rygidList, String layerpath, IVectorLayer currIvectorLayer, ICreatformUtils createFormUtils){
		rygidLists=rygidList;
		this.layerpath=layerpath;
		this.currIvectorLayer=currIvectorLayer;
		this.createFormUtils=createFormUtils;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, which is why it runs
		// before inflating.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog = inflater.inflate(R.layout.activity_media_play, container, false);
		AutoUtils.autoSize(dialog);
		initView();
		// setData must run before setListener, since setListener registers callbacks on the
		// cameraDialog that setData creates.
		setData();
		setListener();
		return dialog;
	}

	public void initView() {
		Button mediaplay_back = (Button) dialog.findViewById(R.id.mediaplay_back);
		mediaplay_back.setOnClickListener(this);
		mediaplay_shezhi = (Button) dialog.findViewById(R.id.mediaplay_shezhi);
		mediaplay_shezhi.setOnClickListener(this);
		mediapaly_up_rg = (RadioGroup) dialog.findViewById(R.id.mediapaly_up_rg);
		mediaplay_viewpager = (ViewPager) dialog.findViewById(R.id.mediaplay_viewpager);

		media_rg_photo = (Button) dialog.findViewById(R.id.media_rg_photo);
		media_rg_photo.setOnClickListener(this);
		Button media_rg_video = (Button) dialog.findViewById(R.id.media_rg_video);
		media_rg_video.setOnClickListener(this);
		Button media_rg_frequency = (Button) dialog.findViewById(R.id.media_rg_frequency);
		media_rg_frequency.setOnClickListener(this);
		Button media_rg_draw = (Button) dialog.findViewById(R.id.media_rg_draw);
		media_rg_draw.setOnClickListener(this);
	}

	public void setData() {
		fastClickUtils = new FastClickUtils();
		cameraDialog = new CameraDialog2(mContext);
		
		// Each value is committed at once; with no record ids all three keys are reset to "" so
		// values from an earlier use are not left behind.
		sp = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		if(rygidLists!=null){
			sp.edit().putString("rygid", rygidLists[1]).commit();
			sp.edit().putString("layerPath", layerpath).commit();
			sp.edit().putString("xbPath", rygidLists[0]).commit();
			mXbPath=rygidLists[0]+"/";
			rygidAll=rygidLists[1];
			layerpathAll=layerpath;
		}else{
			layerpathAll="";
			rygidAll=null;
			sp.edit().putString("rygid", "").commit();
			sp.edit().putString("layerPath", "").commit();
			sp.edit().putString("xbPath", "").commit();
			mXbPath="";
		}
		
		// The photo tab is checked before any listener is attached, so no page change is triggered
		// here.
		mediapaly_up_rg.check(R.id.mediaplay_rg_photo);
		List<Fragment> dataList = new ArrayList<Fragment>();
		MediaPlayPhotoFragment mediaPlayPhotoFragment = new MediaPlayPhotoFragment();
		dataList.add(mediaPlayPhotoFragment);
		MediaPlayVideoFragment mediaPlayVideoFragment = new MediaPlayVideoFragment();
		dataList.add(mediaPlayVideoFragment);
		MediaPlayAudioFragment mediaPlayAudioFragment = new MediaPlayAudioFragment();
		dataList.add(mediaPlayAudioFragment);
		MediaPlayDrawFragment mediaPlayDrawFragment = new MediaPlayDrawFragment();
		dataList.add(mediaPlayDrawFragment);
		// Page order 0 to 3 must match the indices used by the tab listeners and by the capture
		// methods.
		mediaplay_viewpager.setAdapter(new MediaPlayActivityViewPageAdapter(getChildFragmentManager(), dataList));
	}

	public void setListener() {
		mediapaly_up_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.mediaplay_rg_photo) {
					mediaplay_viewpager.setCurrentItem(0);
				} else if (checkedId == R.id.media_play_rg_video) {
					mediaplay_viewpager.setCurrentItem(1);
				} else if (checkedId == R.id.media_play_rg_record) {
					mediaplay_viewpager.setCurrentItem(2);
				} else if (checkedId == R.id.media_play_rg_draw) {
					mediaplay_viewpager.setCurrentItem(3);
				}
			}
		});
		// This listener and the radio listener call each other, and the loop stops once the tab
		// and page already agree.
		mediaplay_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					mediapaly_up_rg.check(R.id.mediaplay_rg_photo);
					break;
				case 1:
					mediapaly_up_rg.check(R.id.media_play_rg_video);
					break;
				case 2:
					mediapaly_up_rg.check(R.id.media_play_rg_record);
					break;
				case 3:
					mediapaly_up_rg.check(R.id.media_play_rg_draw);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		/** 拿到当前CameraDialog时候的照片 */
		cameraDialog.setOnClickSavePhotoListener(new CameraDialog2.OnClickSavePhotoListener() {
			@Override
			public void savePhoto(String time, String path) {
				// A null or empty path, a missing file or a zero-length file all end in the same
				// toast, and nothing is saved.
				if (path != null && !"".equals(path)) {
					File file = new File(path);
					if (file.exists() && file.length() > 0) {
						String fileTime = time;
						MediaBean mediaPhotoBean = new MediaBean();
						mediaPhotoBean.setId(MediaFileUtils.getUUID());
						mediaPhotoBean.setTxUid(txUid);
						boolean picNameUpdate = true;
						// With a custom name "A" and time "t" the name is "A-t", otherwise "PH-t";
						// picNameUpdate tells the save dialog which case applied.
						if (paiZhaoName != null && !"".equals(paiZhaoName)) {
							mediaPhotoBean.setName(paiZhaoName + "-" + fileTime);
							picNameUpdate = false;
						} else {
							mediaPhotoBean.setName("PH-" + fileTime);
						}
						// Without record ids the rygid is left unset and the folder path is "".
						if (rygidLists != null) {
							mediaPhotoBean.setRygid(rygidLists[1]);
							mediaPhotoBean.setXbpath(rygidLists[0]);
						} else {
							mediaPhotoBean.setXbpath("");
						}
						mediaPhotoBean.setTime(fileTime);
						// Type "3" on the bean and kind 3 passed to the save dialog both mark a
						// photo.
						mediaPhotoBean.setType("3");
						mediaPhotoBean.setFourstr(layerpath);
						// With mXbPath "a/1-2/" and name "PH-t" this gives path_photo +
						// "a/1-2/PH-t.png".
						mediaPhotoBean.setPath(MediaFileUtils.path_photo + mXbPath + mediaPhotoBean.getName() + "." + "png");
						final MediaPlaySaveDataDialog mediaPlaySaveDataDialog = new MediaPlaySaveDataDialog(mContext);
						mediaPlaySaveDataDialog.setPicNameUpdate(picNameUpdate);
						mediaPlaySaveDataDialog.setDialogData(null, 3, mediaPhotoBean);
						mediaPlaySaveDataDialog.setPhotoBitmapByte(path);
					} else {
						ToastUtils.showToast(mContext, "本地没有生成图片");
					}
				} else {
					ToastUtils.showToast(mContext, "本地没有生成图片");
				}
			}
		});
		/** 为当前dialog设置回退按钮 */
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes every Back key event, so the dialog closes only through the back button
				// in the layout.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		cameraDialog.setOnClickDismissDialog(new CameraDialog2.OnClickDismissDialog() {
			@Override
			public void dismissDialog() {
				// Gives back the photo button that onClick disabled, once the camera dialog is
				// dismissed.
				media_rg_photo.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mediaplay_back) {
			dialogDimess();
		} else if (id == R.id.media_rg_photo) {

			success = true;
			// The button stays disabled while the checks run; each path that cancels the photo
			// enables it again.
			media_rg_photo.setEnabled(false);
			mediaplay_shezhi.setVisibility(View.VISIBLE);
			panduanKey();

		}else if(id == R.id.media_rg_video){
			// The video button is debounced by FastClickUtils under its own key.
			if(!fastClickUtils.isFastClick("media_rg_video")){
				mediaVideo();
			}
		}else if(id == R.id.media_rg_frequency){
			mediaAudio();
		}else if(id==R.id.media_rg_draw){
			mediaDraw();
		}else if(id == R.id.mediaplay_shezhi){
			if(System.currentTimeMillis() - lastClickTime>=SHEZHI_TIME){
				lastClickTime = System.currentTimeMillis();
				// Disabled until the settings fragment reports back through isDialog; the same
				// fragment instance is reused and opened in mode 1.
				mediaplay_shezhi.setEnabled(false);
				FragmentManager fragmentManager= RtsApp.getIMapFragmenty().getMapFragmentManager();
				if (mediaSettingFragment==null){
					mediaSettingFragment = new MediaSettingFragment();
				}
				
				mediaSettingFragment.setFromWhere(currIvectorLayer,createFormUtils,1);
				mediaSettingFragment.show(fragmentManager,"mediaSettingFragment");
				mediaSettingFragment.setOnClickisDialog(new MediaSettingFragment.OnClickisDialog() {
					@Override
					public void isDialog() {
						mediaplay_shezhi.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Without a location fix the user is asked first; the negative button, labelled yes, goes on
	 * with the photo, and the positive one, labelled no, cancels it.
	 */
	private void selectPhoto() {
		GpsInfo info = GpsInfo.getInstance(mContext);
		if (!info.havaLaotion()) {
			new AlertDialog.Builder(mContext).setTitle(R.string.shifoupaizhao).setMessage(R.string.dqwdwsfpz).setNegativeButton(R.string.shi, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					success = true;
					mediaPhoto();
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.fou, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					media_rg_photo.setEnabled(true);
					success = false;
					dialog.dismiss();
				}
			}).show().setCanceledOnTouchOutside(false);
		} else {
			mediaPhoto();
		}
	}

	/**
	 * Before a photo is taken, reads the comma-separated key field names saved for the current
	 * layer and checks that every one has a value in the form.
	 */
	private void panduanKey() {
		if (currIvectorLayer != null) {
			// 当前用户正在看的图层
			String LayerPath = currIvectorLayer.GetLayerPath();
			String LayerName = currIvectorLayer.GetLayerName();

			// Drops the extension from the layer name, so the name must contain a dot; "a.shp"
			// becomes "a".
			String m_name = LayerName.substring(0, LayerName.lastIndexOf("."));
			String Keyname = SharedPrefUtils.getSysSetting(mContext, LayerPath + "拍照字段");
			if (!Keyname.equals("") && Keyname != null) {
				String[] split = Keyname.split(",");
				// 找到指定的字段
				String keyvalue = "";
				StringBuffer sbBuffer = new StringBuffer();
				for (int i = 0; i < split.length; i++) {
					IFieldValuePair pair = createFormUtils.getPairByKey(split[i]);
					// Every configured key field must have a pair in the form; a missing pair
					// throws here, while a null field value counts as empty.
					String value = pair.getFieldValue() == null ? null : pair.getFieldValue().toString();
					String name = pair.getNameMs();

					// Values are joined with commas, for example "1,2,"; any empty value adds its
					// field's display name to the missing list instead.
					keyvalue += value + ",";
					if (value == null || value.equals("")) {
						sbBuffer.append(name + ",");
					}

				}
				// If any key field is empty, the settings fragment opens in mode 2, the missing
				// names are shown, and the photo is cancelled.
				if (!sbBuffer.toString().equals("")) {
					FragmentManager fragmentManager = RtsApp.getIMapFragmenty().getMapFragmentManager();
					MediaSettingFragment mediaSettingFragment = new MediaSettingFragment();
					mediaSettingFragment.setFromWhere(currIvectorLayer, createFormUtils,2);
					mediaSettingFragment.show(fragmentManager, "mediaSettingFragment");
					Toast.makeText(mContext, sbBuffer.toString() + mContext.getString(R.string.bunengweikong), Toast.LENGTH_LONG).show();
					success = false;
					media_rg_photo.setEnabled(true);
					return;
				}
				// Removes the trailing comma, so "1,2," becomes "1,2".
				keyvalue = keyvalue.substring(0, keyvalue.lastIndexOf(","));

				String pathname = keyvalue.replace(",", "-");
				// The joined key values become a sub-folder under the layer name; for a layer
				// "a.shp" with values "1,2" this gives "a/1-2". When rygidLists is set, this
				// overwrites rygidLists[0], so later photo, audio and draw saves use the new
				// folder.
				String xbpath = m_name + "/" + pathname;
				if (rygidLists != null) {
					rygidLists[0] = xbpath;
				}
				mXbPath = xbpath + "/";

				// If another record id already uses this folder, the user must confirm before
				// continuing; otherwise the flow goes straight on to selectPhoto.
				final boolean isexist = getxbpathExist(xbpath);
				if (isexist) {
					// 提示存在
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(R.string.xitongtishi).setMessage(mContext.getString(R.string.yqtxbcfljxtqdsym)).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							success = true;
							dialog.dismiss();
							selectPhoto();
						}
					}).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							media_rg_photo.setEnabled(true);
							success = false;
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					// Touching outside does not dismiss it, so the user has to pick confirm or
					// cancel.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					// 直接保存
					selectPhoto();
				}
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.qszfzzd), Toast.LENGTH_SHORT).show();
				success = false;
				media_rg_photo.setEnabled(true);
			}
		} else {
			// With no current layer the key-field and folder checks are skipped.
			selectPhoto();
		}
	}

	private void mediaPhoto() {
		mediapaly_up_rg.check(R.id.mediaplay_rg_photo);
		mediaplay_viewpager.setCurrentItem(0);
		/** 如果没相机权限 */
		if (!isCameraPermission()) {
			ToastUtils.showToast(mContext, mContext.getString(R.string.qdkxjqx));
			media_rg_photo.setEnabled(true);
		} else {
			FragmentManager fragmentManager= RtsApp.getIMapFragmenty().getMapFragmentManager();
			if (cameraDialog==null){
				cameraDialog = new CameraDialog2(mContext);
			}

			// Shown through the map fragment manager, not through this dialog's child manager.
			cameraDialog.show(fragmentManager,"cameraDialog");
		}
	}

	/**
	 * Formats the current time into a file name, stores it under "time" in preferences, makes sure
	 * the video folder exists, and asks the system camera to record into that URI.
	 */
	private void mediaVideo() {
		/** 设置radioGroup的checkedChanged被选中 */
		mediapaly_up_rg.check(R.id.media_play_rg_video);
		mediaplay_viewpager.setCurrentItem(1);
		Intent intent_video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		/** 保存时用的文件名 */
		long videoMillis = System.currentTimeMillis();
		time = MediaFileUtils.getDateforment(videoMillis);
		sp.edit().putString("time", time).commit();
		if(rygidLists!=null){
		path=rygidLists[0] + "/";
		/** 创建文件路径 */
		File file = new File(MediaFileUtils.mediapath + MediaFileUtils.path_video + path);
		if (!file.exists()) {
			file.mkdirs();
		}
		}
		/** 视频pathuri */
		Uri video = MediaFileUtils.GetVideoUri(time, path);
		intent_video.putExtra(MediaStore.EXTRA_OUTPUT, video);
		try {
			// Any exception when starting the capture, such as no app handling the intent, is only
			// printed.
			getActivity().startActivityForResult(intent_video, VIDEO_GRAPH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void mediaAudio() {
		// Created once and reused; it is only set up and its tab selected when it is not already
		// showing.
		if (mediaPlayAudioDialog == null) {
			mediaPlayAudioDialog = new MediaPlayAudioDialog(mContext);
		}
		if (!mediaPlayAudioDialog.isShowDialog()) {
			mediaPlayAudioDialog.setDialogStyle(rygidLists, layerpath);
			mediapaly_up_rg.check(R.id.media_play_rg_record);
			mediaplay_viewpager.setCurrentItem(2);
		}
	}

	private void mediaDraw() {
		// Created once and reused, like the audio dialog; nothing happens while it is already
		// showing.
		if (mediaPlayDrawDialog == null) {
			mediaPlayDrawDialog = new MediaPlayDrawDialog(mContext);
		}
		if (!mediaPlayDrawDialog.isShowDialog()) {
			mediaPlayDrawDialog.dialogShow(null, false, rygidLists, layerpath);
			mediapaly_up_rg.check(R.id.media_play_rg_draw);
			mediaplay_viewpager.setCurrentItem(3);
		}
	}

	/**
	 * Handles message 5 from the counting thread by broadcasting the count string; it runs on the
	 * thread that created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				Intent intent = new Intent("属性角标");
				intent.putExtra("角标", (String) msg.obj);
				mContext.sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	};

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each quote, so "a'b" becomes "a''b"; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Counts the media records for this rygid and layer on a worker thread, then dismisses at once
	 * without waiting for the count.
	 */
	private void setShuXingIndex() {
		/** 启动线程去获取查询数据 */
		if (rygidAll != null && layerpathAll != "") {
			new Thread(new Runnable() {
				@Override
				public void run() {

					String where = "where rygid = '" + escapeSql(rygidAll) + "' and fourstr='" + escapeSql(layerpathAll) + "'";
					List<LinkedHashMap<String, String>> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").query(null, where, null);

					List<MediaBean> querylist = new ArrayList<MediaBean>();
					for (int i = 0; i < query.size(); i++) {
						MediaBean mediaBean = MediaPlayUtils.getMediaBean(query.get(i));
						querylist.add(mediaBean);
					}
					String index = "";
					if (querylist != null && querylist.size() > 0) {
						// Three matching rows give "3"; no rows give "", which is what the
						// broadcast then carries.
						index = querylist.size() + "";
					}
					Message message = new Message();
					message.what = 5;
					message.obj = index;
					handler.sendMessage(message);
				}
			}).start();
		}
		dismiss();
	}

	/** 判断该小班路径是否已被其他rygid使用 */
	public boolean getxbpathExist(String xbPath) {
		boolean isExist = false;
		if (xbPath != null && !"".equals(xbPath)) {
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add("xbpath");
			String where = " where rygid!='" + escapeSql(rygidAll) + "'" + "and xbpath='" + escapeSql(xbPath) + "'";
			List<LinkedHashMap<String, String>> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").query(null, where, null);
			if (query != null && query.size() > 0) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * Starts the record count and dismiss, then clears the Glide and ImageLoader memory caches.
	 */
	private void dialogDimess() {
		setShuXingIndex();
		Glide.get(mContext).clearMemory();
		ImageLoader.getInstance().clearMemoryCache();
	}


	/**
	 * Checks access by opening the camera and writing its parameters back; any exception, whether
	 * from a denied permission or a busy camera, counts as no access.
	 */
	private boolean isCameraPermission() {
		boolean isPermission = true;
		try {
			Camera camera = Camera.open();
			Camera.Parameters mParameters = camera.getParameters();
			camera.setParameters(mParameters);
			camera.release();
			isPermission = true;
		} catch (Exception e) {
			isPermission = false;
		}
		return isPermission;
	}

}
