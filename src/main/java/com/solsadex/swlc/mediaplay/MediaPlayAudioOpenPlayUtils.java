/*
 * Plays one recorded audio file from the media folder on a background thread and reports
 * completion, errors and a per-second countdown through a Handler. startPlayRecorder starts a
 * palyMediaRecord thread, which sets up and starts a shared MediaPlayer and then starts
 * MyPlayEndThread to count down playTime. Completion and errors go to playFail, setup failures to
 * prepareFail; both release the player and null it so the next play builds a new one. Setup and
 * teardown lock on this instance. The listener must be set before playback, as the Handler calls
 * it without a null check.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 功能：录音文件播放音频工具类
 */
@SuppressLint("SimpleDateFormat")
public class MediaPlayAudioOpenPlayUtils {

	private MediaPlayer mediaPlayer;
	private boolean isPlaying = false; // 是否播放中

	/**
	 * Remaining seconds; written by the caller and decremented by MyPlayEndThread on another
	 * thread.
	 */
	private long playTime; // 播放时长
	private MyPlayEndThread myPlayEndThread; // 播放完成
	private final int PLAY_ERROR = 4; // 播放失败
	private final int PLAY_OVER = 5; // 播放结束
	private final int PLAYBACKTIME = 6; // 播放回调
	private String readPath;

	private OverPlayOnclickListener overPlayOnclickListener;
	/**
	 * 统一管理异步更新UI所使用的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_ERROR:
				ToastUtils.showToast(RtsApp.getContextObject(), RtsApp.getContextObject().getResources().getString(R.string.bofangshibai));
				break;
			case PLAY_OVER:
				overPlayOnclickListener.onOverPlay();
				break;
			case PLAYBACKTIME:
				// msg.obj holds a boxed Long and is converted back through its string form.
				overPlayOnclickListener.onBackTime(Long.valueOf(String.valueOf(msg.obj)));
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 播放音频方法
	 */
	public void startPlayRecorder(String fileName, long playTime) {
		this.playTime = playTime;
		// fileName is appended to mediapath with no separator added.
		this.readPath = MediaFileUtils.mediapath + fileName;

		// 判断文件存在与否
		File f = new File(readPath);
		// Each branch starts a playback thread; only an existing file sets isPlaying, so for a
		// missing file the countdown loop exits at once and any exception during setup goes to
		// prepareFail.
		if (f.exists()) {
			if (isPlaying == true) {
				palyMediaRecord mediarecord = new palyMediaRecord();
				mediarecord.start();
			} else {
				isPlaying = true;
				palyMediaRecord mediarecord = new palyMediaRecord();
				mediarecord.start();
			}
		} else {
			palyMediaRecord mediarecord = new palyMediaRecord();
			mediarecord.start();
		}
	}

	private class palyMediaRecord extends Thread {
		@Override
		public void run() {
			// Same monitor as prepareFail, playFail and stopPlay, so setup never interleaves with
			// teardown; those calls from inside this block re-enter the lock.
			synchronized (MediaPlayAudioOpenPlayUtils.this) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// A second start while audio is playing pauses it.
			if (mediaPlayer.isPlaying()) {
				// 若当前正在播放，执行如下方法暂停播放
				mediaPlayer.pause();
			} else {
				// 若当前未播放，执行如下方法开始播放
				try {
					// 音频本地地址
					mediaPlayer.setDataSource(readPath);
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					prepareFail();
					return;
				} catch (SecurityException e1) {
					e1.printStackTrace();
					prepareFail();
					return;
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
					prepareFail();
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
					prepareFail();
					return;
				}
				mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playFail(true);
					}
				});
				mediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						playFail(false);
						// Returning true marks the error handled, so MediaPlayer does not also
						// call the completion listener.
						return true;
					}
				});
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.setLooping(false);
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					prepareFail();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					prepareFail();
					return;
				}
				// start() runs only after setDataSource and prepare succeed.
				mediaPlayer.start();
				// The countdown starts only after start() succeeds.
				myPlayEndThread = new MyPlayEndThread();
				myPlayEndThread.start();
			}
			}
		}
	}

	/**
	 * Used when setup fails before start, so the player is released without stop or reset.
	 */
	private synchronized void prepareFail() {
		isPlaying = false;
		handler.sendEmptyMessage(PLAY_ERROR);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private synchronized void playFail(boolean playOver) {
		isPlaying = false;
		if (playOver) {
			handler.sendEmptyMessage(PLAY_OVER);
		} else {
			handler.sendEmptyMessage(PLAY_ERROR);
		}
		if (mediaPlayer != null) {
			// Listeners are cleared first so stop and reset cannot call back into playFail.
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
		}
	}

	/**
	 * 停止播放
	 */
	public synchronized void stopPlay() {
		if (mediaPlayer != null) { // 非空判断，防止因为没有播放录音导致空指针异常
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			// isPlaying is not changed here, so a running MyPlayEndThread keeps counting until
			// playTime reaches zero.
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	/*************************** 播放监听 **********************************/
	public  interface OverPlayOnclickListener{
		void onOverPlay();
		void onBackTime(long time);
	}

	/**
	 * 设置播放结束监听事件
	 * @param overPlayOnclick
	 */
	public void setOverPlayOnclickListener(OverPlayOnclickListener overPlayOnclick){
		this.overPlayOnclickListener = overPlayOnclick;
	}

	/**
	 * 功能：按秒倒计时并回调剩余时长，用于判断播放是否结束的线程
	 */
	private class MyPlayEndThread extends Thread {
		@Override
		public void run() {
			// Example: playTime 3 sends 2, 1 and 0 about one second apart, then ends; it ends
			// early once isPlaying turns false. An interrupt is logged and the tick still counts.
			while (isPlaying && playTime > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = PLAYBACKTIME;
				playTime = playTime - 1; // 秒钟
				message.obj = playTime;
				handler.sendMessage(message);
			}
		}
	}


}
