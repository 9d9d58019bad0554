/*
 * Shows a dialog that records one audio clip and hands it on to the save dialog. setDialogStyle
 * creates and shows the dialog, then runs initView, setData and setListener in that order.
 * initView finds the views, setData creates the recorder and picks the storage path, and
 * setListener wires the recorder's volume and time callbacks into the record view. The recordType
 * flag decides what save and back do. Save stops recording, builds a MediaBean from the recorded
 * file and opens MediaPlaySaveDataDialog. Back either asks before discarding the clip or simply
 * closes.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.io.File;

/**
 * 音频弹出框
 *
 */
public class MediaPlayAudioDialog extends MediaPlayBaseDialog implements View.OnClickListener {

	private MediaPlayAudioRecordView media_frequency_recordView;
	private ImageView frequency_dialog_save_image;
	/**
	 * Set true by recordAudio. Set false by saveData and by the discard branch of back.
	 */
	private boolean recordType = false; // =true 正在录制音频 =false没有录制音频
	private Context mContext;
	private String layerPath;
	private String[] rygidLists;
	private MediaBean mediaBean;
	private MediaPlayAudioRecorderUtils mediaRecorderUtils;
	/**
	 * Last time string from the recorder callback. It stays null until the first tick arrives.
	 */
	private String autioTime;
	private String xbPath;
	private Dialog audioDialog;
	public MediaPlayAudioDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public Dialog setDialog(float pw, float ph, float pf, boolean cancelType) {
		return super.setDialog(pw, ph, pf, cancelType);
	}

	public void setDialogStyle(String[] rygid, String layerpath) {
		this.rygidLists = rygid;
		this.layerPath = layerpath;
		// The dialog is created and shown before initView looks up its views on audioDialog.
		audioDialog = setDialog(0.8f, 0, 0.9f, false);
		audioDialog.show();
		initView();
		setData();
		// This must follow setData, because it calls methods on mediaRecorderUtils, which setData
		// creates.
		setListener();
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_media_frequency;
	}

	@Override
	public void initView() {
		TextView media_frequency_back = (TextView) audioDialog.findViewById(R.id.media_frequency_back);
		media_frequency_back.setOnClickListener(this);

		LinearLayout frequency_dialog_save = (LinearLayout) audioDialog.findViewById(R.id.frequency_dialog_save);
		frequency_dialog_save.setOnClickListener(this);
		frequency_dialog_save_image = (ImageView) audioDialog.findViewById(R.id.frequency_dialog_save_image);

		LinearLayout frequency_dialog_start = (LinearLayout) audioDialog.findViewById(R.id.frequency_dialog_start);
		frequency_dialog_start.setOnClickListener(this);

		LinearLayout frequency_dialog_file = (LinearLayout) audioDialog.findViewById(R.id.frequency_dialog_file);
		frequency_dialog_file.setOnClickListener(this);
		// 录制音频画板
		media_frequency_recordView = (MediaPlayAudioRecordView) audioDialog.findViewById(R.id.media_frequency_recordView);
	}

	@Override
	public void setData() {
		// The recorder is reused when setDialogStyle runs again on the same instance.
		if (mediaRecorderUtils == null) {
			mediaRecorderUtils = new MediaPlayAudioRecorderUtils();
		}
		if (rygidLists != null) {
			// Only the first element is used as the recording path given to initData. Without an
			// array it is an empty string.
			xbPath = rygidLists[0];
		} else {
			xbPath = "";
		}
	}

	@Override
	public void setListener() {
		// These callbacks use media_frequency_recordView, so initView must have run before the
		// recorder fires them.
		mediaRecorderUtils.setVolumeOnclickListener(new MediaPlayAudioRecorderUtils.VolumeOnclickListener() {

			@Override
			public void onVolume(int volume) {
				media_frequency_recordView.setVolume(volume);
			}
		});

		mediaRecorderUtils.setTimeOnclickListener(new MediaPlayAudioRecorderUtils.TimeOnclickListener() {

			@Override
			public void onTime(String time) {
				autioTime = time;
				media_frequency_recordView.setCountdownTime(time);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 返回
		switch (v.getId()) {
		case R.id.media_frequency_back:
			back();
			break;
		// 保存
		case R.id.frequency_dialog_save:
			saveData();
			break;
		// 录制
		case R.id.frequency_dialog_start:
			recordAudio();
			break;
		case R.id.frequency_dialog_file:
			// The file button behaves the same as back.
			back();
			break;
		default:
			break;
		}
	}

	private void saveData() {
		// 判断录制音频功能是否开启
		if (recordType) {
			// Recording is stopped before the file path is read, so the bean is built from the
			// finished file.
			frequency_dialog_save_image.setImageResource(R.drawable.bt_save_autio);
			media_frequency_recordView.cancel();
			mediaRecorderUtils.stopRecorder();
			recordType = false;
			audioDialog.dismiss();

			MediaPlayUtils mediaPlayUtils = new MediaPlayUtils();
			mediaBean = mediaPlayUtils.getMediaBean(new File(mediaRecorderUtils.getPathAutio()), rygidLists, layerPath);
			// autioTime is the last tick received, or null if none came.
			mediaBean.setDuration(autioTime);

			// The save dialog opens after this dialog has been dismissed, with a null first
			// argument and type 2.
			new MediaPlaySaveDataDialog(mContext).setDialogData(null, 2, mediaBean);
		} else {
			// When nothing is recording, save only swaps the icon and shows a toast.
			frequency_dialog_save_image.setImageResource(R.drawable.bt_playing_autio);
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.dqwlz));

		}
	}

	private void recordAudio() {
		// Taps while already recording are ignored, so initData and start run once per recording.
		if (!recordType) {
			if (mediaRecorderUtils == null) {
				mediaRecorderUtils = new MediaPlayAudioRecorderUtils();
			}
			mediaRecorderUtils.initData(xbPath);
			media_frequency_recordView.setModel(1);
			media_frequency_recordView.start();
			recordType = true;
		}
	}

	private void back() {
		// 判断录制音频功能是否开启
		if (recordType) {
			new AlertDialog.Builder(mContext).setTitle(R.string.tishi)
					.setMessage(mContext.getResources().getString(R.string.qdzdly))
					.setPositiveButton(R.string.quxiao, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.queding, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							File file = new File(mediaRecorderUtils.getPathAutio());
							if (file.exists())
								file.delete();
							media_frequency_recordView.cancel();
							mediaRecorderUtils.stopRecorder();
							recordType = false;
							audioDialog.dismiss();
						}
					}).show().setCanceledOnTouchOutside(false);

		} else {
			audioDialog.dismiss();
		}
	}
	
	/**
	 * 判断对话框是否显示
	 */
	public boolean isShowDialog() {
		// Returns false before setDialogStyle has ever run, because audioDialog is still null.
		if(audioDialog!=null){
			return audioDialog.isShowing();
		}else{
			return false;
		}
	}

}
