/*
 * Records microphone audio to an AMR narrowband file and reports live volume, elapsed time and the
 * final result to listeners. initData builds the output path and starts the recorder, which starts
 * two polling threads only if prepare and start succeed. Each thread posts values to a Handler,
 * which calls the volume or time listener on the Handler's own thread. The threads loop while two
 * static flags stay true, and stopRecorder clears both flags before releasing the recorder.
 * Because the flags are static, stopping any one instance also ends the polling threads of every
 * other instance.
 */
package com.solsadex.swlc.mediaplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制工具类
 *
 */
public class MediaPlayAudioRecorderUtils {
	/**
	 * 录制的录音类
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * Full output file path, built by initData and read back by getPathAutio; null until initData
	 * runs.
	 */
	private String autioPath;// 保存路径
	/**
	 * Set only after a successful start, so a failed start leaves the previous value (0 on a new
	 * instance).
	 */
	private long startTime;// 开始时间
	private long stopTime;// 结束时间
	/**
	 * The four codes below are Message.what values handled by the Handler.
	 */
	private static final int RECORFER_DEFEATED = 0;
	private static final int RECORFER_SUCCESS = 1;
	private static final int MAXAMPLITUDE = 2;
	private static final int RECORD_TIME = 3;
	/**
	 * Static loop flags for the volume and time threads, shared by every instance of this class.
	 */
	private static boolean maxType = true;
	private static boolean timeType = true;

	/**
	 * 初始化录音路径并开始录制
	 * 
	 * @param audioPath
	 */
	public void initData(String audioPath) {
		// An empty subfolder adds nothing to the path; otherwise a separator is appended, so "abc"
		// gives mediapath + path_audio + "abc/" + the file name from GetAudioUri().
		if ("".equals(audioPath)) {
			audioPath = "";
		}else {
			audioPath +="/";
		}
		autioPath = MediaFileUtils.mediapath + MediaFileUtils.path_audio
				+ audioPath + MediaFileUtils.GetAudioUri();
		// 判断路径是否存在
		File file = new File(autioPath);
		// MediaRecorder cannot create missing folders, so the parent directory is made before
		// recording.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 开始录制
		startRecorder();
		if(Build.VERSION.SDK_INT>22){
			int checkSelfPermission = ContextCompat.checkSelfPermission(RtsApp.getInstance(), Manifest.permission.RECORD_AUDIO);
		}
	}

	/**
	 * 返回路径
	 * 
	 * @return
	 */
	public String getPathAutio() {
		return autioPath;
	}

	/**
	 * 开始录制
	 */
	private void startRecorder() {
		mediaRecorder = new MediaRecorder();
		// 设置录音的音频来源,MIC表示麦克
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置音频输出格式为AMR_NB
		mediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置采样频率
		mediaRecorder.setAudioSamplingRate(8000);
		// 设置音频编码
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 音频存储路径
		mediaRecorder.setOutputFile(autioPath);

		// 准备，开始录制
		try {
			// prepare must follow all the setters above and come before start; either failing
			// releases the recorder and returns early with no threads started.
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			releaseRecorder();
			return;
		}
		// The timer and threads start only once prepare and start have succeeded.
		startTime = System.currentTimeMillis();
		// 音量
        maxType = true;
        volumeThread = new VolumeThread();
        volumeThread.start();
		// 录音时长
        timeType = true;
        recordTimeThread = new RecordTimeThread();
        recordTimeThread.start();
	}

	/**
	 * 停止录制
	 */
	public void stopRecorder() {
		// Before initData, after a failed start, or on a second call there is no recorder to stop,
		// and the result is reported as a failure.
		boolean stopped = false;
		// stop throws RuntimeException when nothing valid was recorded, so that case also falls
		// through to the failure message.
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				stopped = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Clearing the shared flags ends both polling loops after their current sleep.
		maxType = false;
		timeType = false;
		stopTime = System.currentTimeMillis();
		// The elapsed time is in milliseconds, so any stopped recording longer than 2 ms counts as
		// a success, e.g. 1500 ms.
		if (stopped && stopTime - startTime > 2) {// RECORFER_SUCCESS
			handle.sendEmptyMessage(RECORFER_SUCCESS);
		} else {
			handle.sendEmptyMessage(RECORFER_DEFEATED);// RECORFER_DEFEATED
		}
		releaseRecorder();
	}

	/**
	 * 释放录音类
	 */
	private void releaseRecorder() {
		// Null check makes release safe to call twice, from a failed start and again from
		// stopRecorder.
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * handle 录制结果、音量和时长
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RECORFER_SUCCESS:
				break;
			case RECORFER_DEFEATED:
				 ToastUtils.showToast(RtsApp.getContextObject(), RtsApp.getContextObject().getResources().getString(R.string.luyinshibai));
				break;
			case MAXAMPLITUDE:
				// Neither listener is null-checked, so both must be set before initData or the
				// first posted message throws.
				volumeOnclickListener.onVolume((Integer)msg.obj);
				break;
			case RECORD_TIME:
				timeOnclickListener.onTime((String)msg.obj);
				break;
			}
		};

	};
	
	private VolumeThread volumeThread;
	class VolumeThread extends Thread {
        @Override
        public void run() {
            while(maxType){
            	// 100 is the floor value, and it is also kept when getMaxAmplitude throws, e.g.
            	// once the recorder has been released and set to null while the loop is still
            	// running.
            	int defeatedVolume=100;
            	try{
            		defeatedVolume=mediaRecorder.getMaxAmplitude();
            	}catch(Exception e){
            	}
            	
            	if(defeatedVolume<100){
            		defeatedVolume=100;
            	}   				
				// One volume sample every 200 ms, about five per second.
				Message.obtain(handle, MAXAMPLITUDE, defeatedVolume).sendToTarget();

				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        }
	}
	
	private RecordTimeThread recordTimeThread;
	public class RecordTimeThread extends Thread{
        @Override
        public void run() {
            while(timeType){
                // Whole seconds since start, e.g. 3500 ms gives 3, passed through
                // MediaPlayUtils.getStringTime for display.
                long time=(System.currentTimeMillis()-startTime)/1000;
                Message mes=Message.obtain(handle,RECORD_TIME,MediaPlayUtils.getStringTime(time));
                mes.sendToTarget();
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	private VolumeOnclickListener volumeOnclickListener;
	public void setVolumeOnclickListener(VolumeOnclickListener volumeOnclick){
		this.volumeOnclickListener=volumeOnclick;
	}
	
	public interface VolumeOnclickListener{
		void onVolume(int volume);
	}
	
	private TimeOnclickListener timeOnclickListener;
	public void setTimeOnclickListener(TimeOnclickListener timeOnclick){
		this.timeOnclickListener=timeOnclick;
	}
	
	public interface TimeOnclickListener{
		void onTime(String time);
	}
}
