/*
 * Dialog that shows one MediaBean's name and plays its audio with a countdown view, or closes.
 * setDialogStyle builds it: it stores the bean, creates and shows the dialog through the base
 * class, then runs initView, setData and setListener in that order, since each uses fields the one
 * before sets. playType tracks whether playback is running; the player's end callback and the back
 * button reset it.
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

/**
 * 功能： 音频播放dialog
 */
public class MediaPlayAudioPlayDialog extends MediaPlayBaseDialog implements View.OnClickListener {

	private TextView mediaplay_play_filename;
	private LinearLayout mediaplay_audio_play_save;
	private ImageView mediaplay_audio_play_saveimage;

	// 音频播放控件
	private MediaPlayAudioRecordView mediaplay_audio_play;

	/**
	 * True from a play press until playback ends or back is pressed.
	 */
	private boolean playType = false;

	private MediaPlayAudioOpenPlayUtils mediaRecorderPlay;
	private MediaBean playBean;
	private Context mContext;
	public  MediaPlayAudioPlayDialog(Context context) {
		super(context);
		mContext = context;
	}
	private Dialog dialog;

	@Override
	public Dialog setDialog(float w,float h,float f,boolean type){
		return super.setDialog(w,h,f,type);
	}
	
	public void setDialogStyle(MediaBean bean) {
		this.playBean = bean;
		// initView must follow this, because views are looked up on the returned dialog.
		dialog = setDialog(0.8f, 0, 0.9f, false);
		dialog.show();
		initView();
		setData();
		setListener();
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_mediaplay_audio_play;
	}

	@Override
	public void initView() {

		mediaplay_play_filename = (TextView) dialog.findViewById(R.id.mediaplay_play_filename);
		mediaplay_audio_play_save = (LinearLayout) dialog.findViewById(R.id.mediaplay_audio_play_save);
		mediaplay_audio_play_save.setOnClickListener(this);
		mediaplay_audio_play_saveimage = (ImageView) dialog.findViewById(R.id.mediaplay_audio_play_saveimage);
		LinearLayout mediaplay_audio_play_back = (LinearLayout) dialog.findViewById(R.id.mediaplay_audio_play_back);
		mediaplay_audio_play_back.setOnClickListener(this);
		mediaplay_audio_play = (MediaPlayAudioRecordView) dialog.findViewById(R.id.mediaplay_audio_play);
	}

	@Override
	public void setData() {
		// One player helper per dialog instance, reused if setDialogStyle is called again.
		if (mediaRecorderPlay == null) {
			mediaRecorderPlay = new MediaPlayAudioOpenPlayUtils();
		}
		mediaplay_play_filename.setText(playBean.getName());
	}

	@Override
	public void setListener() {
		// onOverPlay restores the play button so the next press plays again; onBackTime passes
		// each remaining-seconds tick, formatted by getStringTime, to the countdown view.
		mediaRecorderPlay.setOverPlayOnclickListener(new MediaPlayAudioOpenPlayUtils.OverPlayOnclickListener() {

			@Override
			public void onOverPlay() {
				mediaplay_audio_play_save.setBackgroundResource(R.color.black_dan);
				mediaplay_audio_play_saveimage.setImageResource(R.drawable.play_off);
				playType = false;
			}

			@Override
			public void onBackTime(long time) {
				mediaplay_audio_play.setOnCountPlayListener(MediaPlayUtils.getStringTime(time));
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mediaplay_audio_play_back) {
			playBack();
		} else if (id == R.id.mediaplay_audio_play_save) {
			playAudio();
		}
	}

	/**
	 * 功能：播放音频
	 */
	private void playAudio() {
		// Pressing play while playing only shows a toast; there is no pause here.
		if (!playType) {
			playType = true;
			mediaplay_audio_play_save.setBackgroundResource(R.color.yellow_textcolor);
			mediaplay_audio_play_saveimage.setImageResource(R.drawable.pause);
			mediaplay_audio_play.setModel(2);
			mediaplay_audio_play.playHintText = mContext.getResources().getString(R.string.bofangdaojishi);
			// 播放音频
			mediaRecorderPlay.startPlayRecorder(playBean.getPath(), MediaPlayUtils.getPlayTime(playBean.getDuration()));
			// 将音频时长 传入播放控件
			mediaplay_audio_play.setAllTime(MediaPlayUtils.getPlayTime(playBean.getDuration()));
			// 播放控件 开始刷新
			mediaplay_audio_play.start();
			// Shows the raw duration until the first countdown tick replaces it.
			mediaplay_audio_play.setOnCountPlayListener(playBean.getDuration());
		} else {
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zhengzaibofang));
		}
	}

	private void playBack(){
		// View and player are stopped only while playing; the dialog is dismissed in either case.
		if (playType) {
			mediaplay_audio_play_saveimage.setImageResource(R.drawable.play_off);
			playType = false;
			mediaplay_audio_play.cancel();
			mediaRecorderPlay.stopPlay();
		}
		dialog.dismiss();
	}
}
