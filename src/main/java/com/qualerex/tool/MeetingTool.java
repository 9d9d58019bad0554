/*
 * Connects Android system events and audio settings to a native meeting engine. After
 * construction, init() adds the helper's OEM key to the end of each instance action name. It also
 * reads /system/box.ini to decide whether the device has a box, and that choice selects the audio
 * stream used by the volume methods. The watch methods each register one receiver or listener, and
 * those callbacks forward USB, media, screen, network, headset and phone-call changes to native
 * methods. The static mMeetLibsLoad flag decides whether most receivers forward at all and whether
 * javaLog writes to logcat or to the native logger.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Each instance wraps one BaseHelper, which supplies the application context and the OEM key.
 * Every system-service lookup and receiver registration goes through that helper.
 */
@SuppressLint({"HandlerLeak", "InlinedApi"})
public class MeetingTool {
    public static final String PARAM_CRUISE = "CRUISE";
    public static final String PARAM_OLDCRUISE = "OLDCRUISE";
    public static final String PARAM_PACKAGENAME = "PACKAGENAME";
    public static final String PARAM_CRMT = "crmt";
	public static final String MEETING_PERMISSION = "com.meeting"; // 发广播消息的权限
	public static final int MEET_NULL = -1;
	public static final int MEET_NORMAL = 0;
	public static final int MEET_CRUISER = 1; // 巡检master端
	public static final int MEET_CRUISED = 2; // 巡检slave端
	public static final int MEET_CRUISED_1V1 = 3; // 巡检slave端,单独处理
	public static final String KEYCODE_QUALEREX_SWITCH_CAMERA = "keycode_qualerex_switch_camera";
	public static final String KEYCODE_QUALEREX_HOME = "keycode_qualerex_home";
	public static final String KEYCODE_QUALEREX_RECENT = "keycode_qualerex_recent";
	
	// These two static actions never get the OEM key, so any listener can match them without
	// knowing it.
	public static final String ACTION_WEBSVR_CHANGED = "MeetingTool.ACTION_WEBSVR_CHANGED";
	public static final String ACTION_SUBMEETINGMODE_CHANFED = "MeetingTool.ACTION_SUBMEETINGMODE_CHANFED";
	// The instance actions start without a key, and init() rewrites them as the same text plus
	// GetOemKey(). Sender and receiver only match when both use keyed names built from the same
	// key.
	public String ACTION_RESTART_MEETING = "MeetingTool.ACTION_RESTART_MEETING_";
	public String ACTION_START_MEETING = "MeetingTool.ACTION_START_MEETING_";
	public String ACTION_MEETING_RSP = "MeetingTool.ACTION_START_MEETING_RSP_";
	public String ACTION_STOP_MEETING = "MeetingTool.ACTION_STOP_MEETING_";
	public String ACTION_MONITOR = "MeetingMonitor.ACTION_MONITOR_";
	public String ACTION_MONITOR_RSP = "MeetingMonitor.ACTION_MONITOR_RSP_";
	public String ACTION_MEETING_LOGGING = "MeetingMonitor.ACTION_MEETING_LOGGING_";
	public String ACTION_MEETING_RUNNING = "MeetingMonitor.ACTION_MEETING_RUNNING_";
	public String ACTION_MEETING_END = "MeetingMonitor.ACTION_MEETIiNG_END_";
	
	private static final String TAG = "MeetingTool";
	// The flag is static, so every instance shares it. It stays false until meetLibsLoad(true),
	// and while false the receivers that check it never call native methods.
	private static boolean mMeetLibsLoad = false;
	private BaseHelper mBaseHelper = null;
	// The value changes only through setBCloudBox, which picks it from the box flag. The volume
	// getters and setStreamVolume all read it.
	private int mAudioStreanType = AudioManager.STREAM_VOICE_CALL; //无盒STREAM_VOICE_CALL  有盒STREAM_MUSIC
	private boolean mBCloudBox = false;
	
	// Holds the last connect or disconnect seen on the headset profile. An ACL disconnect is
	// reported only while this is false, which avoids a second report when the profile already
	// signalled.
	private boolean mHasConnectedBT = false; 
	// new Handler() binds to the Looper of the thread that builds this object. watchPhoneCallState
	// posts to that thread.
	private Handler mMainHandler = new Handler();
	// 收网络变化
	private NetChangeReceiver mNetChangeReceiver = null;
	private UsbReceiver mUsbReceiver = null; 
	private HDInfoChangeReceiver mHDInfoChangeReceiver = null;
	private ScreenReceiver mScreenReceiver = null;
	private BluetoothHeadsetReceiver mBluetoothHeadsetReceiver = null;
	private HeadsetReceiver mHeadsetReceiver = null;
	private PhoneCallStateListener mPhoneCallStateListener = null;
	
	// Only stores the helper. The action names stay unkeyed and the stream stays STREAM_VOICE_CALL
	// until init() runs.
	protected MeetingTool(BaseHelper baseHelper){
		mBaseHelper = baseHelper;
	}
	void init(){
		ACTION_RESTART_MEETING = "MeetingTool.ACTION_RESTART_MEETING_"+mBaseHelper.GetOemKey();
		ACTION_START_MEETING = "MeetingTool.ACTION_START_MEETING_"+mBaseHelper.GetOemKey();
		ACTION_MEETING_RSP = "MeetingTool.ACTION_START_MEETING_RSP_"+mBaseHelper.GetOemKey();
		ACTION_STOP_MEETING = "MeetingTool.ACTION_STOP_MEETING_"+mBaseHelper.GetOemKey();
		ACTION_MONITOR  = "MeetingMonitor.ACTION_MONITOR_"+mBaseHelper.GetOemKey();
		ACTION_MONITOR_RSP = "MeetingMonitor.ACTION_MONITOR_RSP_"+mBaseHelper.GetOemKey();
		ACTION_MEETING_LOGGING = "MeetingMonitor.ACTION_MEETING_LOGGING_"+mBaseHelper.GetOemKey();
		ACTION_MEETING_RUNNING = "MeetingMonitor.ACTION_MEETING_RUNNING_"+mBaseHelper.GetOemKey();
		ACTION_MEETING_END = "MeetingMonitor.ACTION_MEETIiNG_END_"+mBaseHelper.GetOemKey();

		{//支持盒子的设备  获取 /system  目录的box.ini 根据有无盒子标签来判断是否含有盒子
			// Stays empty when the file is missing or unreadable. It also stays empty when the key
			// is absent, because getProperty returns null and trim() then throws inside the try.
			// Each of these cases counts as "no box".
			String boxLoginID = "";
			try{
				String configpath = "/system/box.ini";
				FileInputStream fis = new FileInputStream(configpath);
				Properties pp = new Properties();
				pp.load(fis);
				boxLoginID = pp.getProperty("boxLoginID").trim();
				fis.close();
			}catch(Exception e){
			}
			// Runs on every init, so the audio stream is always chosen here, even without a box
			// file.
			setBCloudBox(!TextUtils.isEmpty(boxLoginID));
			// On box devices, a shell command turns on the global automatic-time setting.
			if(bCloudBox()){ // 设备自动更新时间
				AndroidTool.runCommand("settings put global auto_time 1");
            }
		}
	}
	// Setting this to true switches javaLog to the native logger. It also lets the gated receivers
	// start forwarding events.
	private void meetLibsLoad(boolean success) {
		Log.d(TAG, "meetLibsLoad:"+success);
		mMeetLibsLoad = success;
	}
	private void KillProcess(int pId, int exitCode) {
		android.os.Process.killProcess(pId);
	}

	private int GetCurrentProcessId() {
		return android.os.Process.myPid();
	}

	// Returns true for MEET_NORMAL, MEET_CRUISER and MEET_CRUISED_1V1. MEET_CRUISED (2) and
	// MEET_NULL (-1) return false.
	public boolean isMeeting(int mtgMode) {
		return (mtgMode == MEET_CRUISER || mtgMode == MEET_NORMAL || mtgMode == MEET_CRUISED_1V1);
	}
	
	// Returns true only if startActivity did not throw. FLAG_ACTIVITY_NEW_TASK is needed because
	// the activity starts from the application context, not from an activity.
	@SuppressWarnings("unused")
	private boolean GoSysSeeting() {
		boolean ret = false;
		try {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mBaseHelper.GetAppContext().startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	// Tries the custom "sub" Wi-Fi action first, then the standard Wi-Fi settings, then general
	// settings. It returns false only when both Wi-Fi intents fail, even if general settings then
	// opens.
	private boolean GoSysWifiSetting() {
		boolean ret = true;
		try {
			Intent intentWifiSettings = new Intent(
					"android.settings.sub.WIFI_SETTINGS");
			intentWifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mBaseHelper.GetAppContext().startActivity(intentWifiSettings);
		} catch (Exception e) {
			try {
				Intent intentWifiSettings = new Intent(
						Settings.ACTION_WIFI_SETTINGS);
				intentWifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mBaseHelper.GetAppContext().startActivity(intentWifiSettings);
			} catch (Exception e1) {
				GoSysSeeting();
				ret = false;
			}
		}
		return ret;
	}
	// Works like the Wi-Fi version: the custom wired action first, then the wireless settings
	// screen, then general settings. The result is false only in the last case.
	private boolean GoSysWiredSetting() {
		boolean ret = true;
		try {
			Intent intentWiredSettings = new Intent(
					"android.settings.sub.WIRED_SETTINGS");
			intentWiredSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mBaseHelper.GetAppContext().startActivity(intentWiredSettings);
		} catch (Exception e) {
			try {
				Intent intentSettings = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mBaseHelper.GetAppContext().startActivity(intentSettings);
			} catch (Exception e1) {
				GoSysSeeting();
				ret = false;
			}
		}
		return ret;
	}
	// Broadcast with no permission, using the unkeyed static action.
	private void onWebSvrChanged() {
		Intent intentQuitMeeting = new Intent(ACTION_WEBSVR_CHANGED);
		mBaseHelper.GetAppContext().sendBroadcast(intentQuitMeeting);
	}
	// Copies an asset in 8 KB chunks to dstFullPath, overwriting any existing file. Any exception
	// while opening or copying returns false. Errors while closing are ignored and do not change
	// the result.
	private boolean copyAssert(Context context, String dstFullPath, String srcRelativePath){
    	InputStream inStream = null;
    	FileOutputStream fos = null;
    	OutputStream fs = null;
    	try{
	          inStream = context.getResources().getAssets().open(srcRelativePath);
	          fos = new FileOutputStream(dstFullPath);
		      fs = new BufferedOutputStream(fos);
	          int byteread = 0;
	          byte[] buffer = new byte[8192];
	          // Only byteread bytes are written, so the last short read is not padded. For
	          // example, a 10000-byte asset takes one 8192-byte write and then one 1808-byte
	          // write.
	          while((byteread = inStream.read(buffer)) != -1)
	              fs.write(buffer, 0, byteread);
	      }catch (Exception e) {
	    	  return false;
	      }finally{
	    	  // Closing the buffered stream flushes the last bytes to the file. The separate
	    	  // fos.close() after it is then a no-op.
	    	  try {
				inStream.close();
		        fs.close();
		        fos.close();
	    	  } catch (Exception e) {
			}
	      }
	      return true;
    }
	public int getAudioStreanType(){
		return mAudioStreanType;
	}
	private void setAudioStreanType(int audioStreanType){
		mAudioStreanType = audioStreanType;
	}
	public boolean bCloudBox(){
		return mBCloudBox;
	}
	// Locks on the TAG string constant. A box selects STREAM_MUSIC and no box selects
	// STREAM_VOICE_CALL. The max and current volume are read only for the log line.
	private void setBCloudBox(boolean bBox){
		synchronized (TAG) {
			mBCloudBox = bBox;
			int audioStreanType = bBox? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
			setAudioStreanType(audioStreanType);
			AudioManager am = (AudioManager) mBaseHelper.GetAppContext()
					.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = am.getStreamMaxVolume(audioStreanType);
			int volume = am.getStreamVolume(audioStreanType);
			Log.d(TAG,"setBCloudBox audioStreanType:"+audioStreanType+"  maxVolume:"+maxVolume+"  volume:"+volume);
		}
	}
	// Clamps the volume to 0..max of the current stream. With a max of 15, a request of 20 becomes
	// 15 and -3 becomes 0. After the system volume is set, the native engine is told through
	// updateEngVolume.
	public void setStreamVolume(int volume, boolean showUi){
		AudioManager am = (AudioManager) mBaseHelper.GetAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(mAudioStreanType);
		if(volume > maxVolume){
			volume = maxVolume;
		}
		if(volume < 0){
			volume = 0;
		}
		am.setStreamVolume(mAudioStreanType, volume, showUi?AudioManager.FLAG_SHOW_UI:0);
		Log.d(TAG,"setStreamVolume volume:"+volume + "  showUi:"+showUi);
		updateEngVolume();
	}
	// Both getters query whichever stream setBCloudBox last chose.
	private int getStreamVolume(){
		AudioManager am = (AudioManager) mBaseHelper.GetAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(mAudioStreanType);
	}
	private int getStreamMaxVolume(){
		AudioManager am = (AudioManager) mBaseHelper.GetAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamMaxVolume(mAudioStreanType);
	}
	public float screenDpi(){
		return AndroidTool.screenDpi(mBaseHelper.GetAppContext());
	}
	public float screenScale(){
		return AndroidTool.screenScale(mBaseHelper.GetAppContext());
	}
	// Runs "top" on a new thread because the command waits a sampling interval before printing.
	// The output is logged at WARN through javaLog.
	private void logTopProcess() {
		new Thread(new Runnable() {
			public void run() {
				String top = AndroidTool.execCommand("top -m 10 -n 1 -d 1");
				javaLog(LOG_LEVEL.WARN, "current top process:" + top);
			}
		}).start();
	}
	
	public boolean isMeetLibsLoad(){
		return mMeetLibsLoad;
	}
	
	// The network type is always logged, but native code is told only after the libraries are
	// loaded.
	private class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String netType = AndroidTool.getNetworkTypeStr(mBaseHelper.GetAppContext());
			javaLog(LOG_LEVEL.INFO, "networkChanged:"+netType);
				if(isMeetLibsLoad()){
				networkChanged();
			}
		}
	}

	private class UsbReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isMeetLibsLoad()){
				usbDeviceChanged();
			}

		}
	}
	private class HDInfoChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isMeetLibsLoad()){
				hdInfoChanged();
			}

		}
	}
	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen on/off reaches native code only on box devices, and only once the libraries
			// are loaded. Other actions are ignored.
			if(isMeetLibsLoad() && bCloudBox()){
				String action = intent.getAction();
				if ( Intent.ACTION_SCREEN_OFF.equals(action) ) {  
	                screenStateChanged(false);  
	            }else if( Intent.ACTION_SCREEN_ON.equals(action) ) {
	            	screenStateChanged(true);
	            }
			}
		}
	}


	// Returns false when there is no adapter, when Bluetooth is off, or when the query throws.
	// Otherwise it returns true only for STATE_CONNECTED on the headset profile.
	@SuppressLint("NewApi")
	private boolean isBluetoothHeadsetConnect(){
		boolean ret = false;
		try{
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			if(ba != null && ba.isEnabled()){
					int sc = ba.getProfileConnectionState(BluetoothProfile.HEADSET);
					ret = (sc == BluetoothProfile.STATE_CONNECTED);
			}
		}catch(Exception e){
		}
		return ret;
	}
	// Unlike the other receivers, this one does not check isMeetLibsLoad. The connecting and
	// disconnecting states are ignored.
	private class BluetoothHeadsetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG,"BluetoothHeadsetReceiver : "+ action);
			if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)){
				// When the extra is missing, the default 0 equals STATE_DISCONNECTED, so it is
				// handled as a disconnect.
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					mHasConnectedBT = true;
					bluetoothHeadsetChanged(true);
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					mHasConnectedBT = false;
					bluetoothHeadsetChanged(false);
				}
			}else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
				// The SCO-state and ACL-connected actions are registered, but they only reach the
				// log line above.
				if(!mHasConnectedBT){
					bluetoothHeadsetChanged(false);
				}
			}
		}
	}
	private class HeadsetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a "state" extra are dropped. A state of 1 means plugged, and any
			// other value means unplugged. The microphone flag is false when its extra is absent.
			if(intent.hasExtra("state")){
				if(isMeetLibsLoad()){
					javaLog(LOG_LEVEL.DEBUG, "HeadsetReceiver :"+intent.getIntExtra("state", 0));
					boolean hasMicrophone = false;
					if(intent.hasExtra("hasMicrophone")){
						hasMicrophone = intent.getBooleanExtra("hasMicrophone", false);
					}
					headsetChanged(intent.getIntExtra("state", 0) == 1?true:false, hasMicrophone);
				}
			}
		}
	}
	// Each call state is forwarded, but only the ringing state passes on the incoming number.
	// Off-hook and idle send an empty string, and unknown states are ignored.
	private class PhoneCallStateListener extends PhoneStateListener{
    	@Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {  
                //电话等待接听  
                case TelephonyManager.CALL_STATE_RINGING:  
                	phoneCallStateChanged(state, incomingNumber);
                    break;
                //电话接听  
                case TelephonyManager.CALL_STATE_OFFHOOK:    
                	phoneCallStateChanged(state, "");
                    break;
                //电话挂机  
                case TelephonyManager.CALL_STATE_IDLE:   
                	phoneCallStateChanged(state, "");
                    break;  
            }  
        }		    	
    }
	// These are implemented in the native meeting libraries. Receivers that check isMeetLibsLoad
	// call them only after the flag is set.
	private native void usbDeviceChanged();
	private native void hdInfoChanged();
	private native void networkChanged();
	private native void screenStateChanged(boolean bScreenOn);
	private native void bluetoothHeadsetChanged(boolean bConnected);
	private native void headsetChanged(boolean bConnected, boolean bHasMicrophone);
	private native void phoneCallStateChanged(int state, String incomingNumber);
	
	// Each watch method uses its null field as a guard, so repeat calls do not register a second
	// receiver.
	private void watchUsb() {
		if(mUsbReceiver == null){
			Context context = mBaseHelper.GetAppContext();
			mUsbReceiver = new UsbReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			context.registerReceiver(mUsbReceiver, filter);
		}
	}  
	
	private void watchHDInfo() {
		if(mHDInfoChangeReceiver == null){
			Context context = mBaseHelper.GetAppContext();
			mHDInfoChangeReceiver = new HDInfoChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			context.registerReceiver(mHDInfoChangeReceiver, filter);
		}
	}  
	
	private void watchScreenState() {
		if(mScreenReceiver == null){
			Context context = mBaseHelper.GetAppContext();
			mScreenReceiver = new ScreenReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);   
			filter.addAction(Intent.ACTION_SCREEN_OFF);   
			context.registerReceiver(mScreenReceiver, filter);
		}
	}  
	
	// CONNECTIVITY_ACTION is deprecated, hence the suppression. Every connectivity change reaches
	// NetChangeReceiver.
	@SuppressWarnings("deprecation")
	private void watchNetwork() {
		if(mNetChangeReceiver == null){
			Context context = mBaseHelper.GetAppContext();
			mNetChangeReceiver = new NetChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mNetChangeReceiver, filter);
		}
	}  
	// Any exception during registration is swallowed, so the caller gets no sign of failure.
	private void watchBluetoothHeadset() {
		if(mBluetoothHeadsetReceiver == null){
			try{
				Log.d(TAG,"watchBluetoothHeadset  mBluetoothHeadsetReceiver");
				Context context = mBaseHelper.GetAppContext();
				mBluetoothHeadsetReceiver = new BluetoothHeadsetReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
				filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
				filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
				filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				context.registerReceiver(mBluetoothHeadsetReceiver, filter);
			}catch(Exception e){
			}
		}
	}
	private void watchHeadset() {
		if(mHeadsetReceiver == null){
			Context context = mBaseHelper.GetAppContext();
			mHeadsetReceiver = new HeadsetReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.HEADSET_PLUG");
			context.registerReceiver(mHeadsetReceiver, filter);
		}
	}
	// Creating and registering the listener is posted to mMainHandler. This way the
	// PhoneStateListener is built on that handler's thread.
	private void watchPhoneCallState(){
		if(mPhoneCallStateListener == null){
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					TelephonyManager tm = (TelephonyManager)mBaseHelper.GetAppContext().getSystemService(Context.TELEPHONY_SERVICE);
					mPhoneCallStateListener = new PhoneCallStateListener();
		            tm.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);  
				}
			});
		}
	}
	
	// The ordinal is what the native logger receives: DEBUG is 0 and CRIT is 4. Reordering these
	// values changes the levels seen by native code.
	public enum LOG_LEVEL { DEBUG, INFO, WARN, ERR, CRIT}
	// Before the libraries load, every message goes to logcat at debug level under the "javaLog"
	// tag, whatever its level.
	public static void javaLog(LOG_LEVEL logLevel, String log){
		if(!mMeetLibsLoad){
			Log.d("javaLog", log);
		}else{
			javaLog(logLevel.ordinal(), log);
		}
	}
	private native static void javaLog(int LOG_LEVEL, String log);
	// Called after every setStreamVolume so the native engine can pick up the new volume.
	public native void updateEngVolume();
}
