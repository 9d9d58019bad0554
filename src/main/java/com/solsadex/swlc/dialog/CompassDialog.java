/*
 * Shows an electronic compass dialog that displays longitude, latitude, elevation and azimuth, and
 * offers a calibration dialog. The constructor hands the map's compass ImageView to the
 * SenorManager singleton and at once registers a receiver for location broadcasts, so position
 * values are cached even before the dialog exists. dialogShow builds the dialog from those cached
 * values, draws the compass image and then gives its compass view and azimuth text to
 * SenorManager. Later broadcasts update the cached values and any text views already created.
 * destory unregisters the receiver and frees the compass bitmap, and unregister releases the
 * SenorManager side.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.SenorManager;

import java.io.InputStream;

/**
 * 电子罗盘的dialog
 *
 */
public class CompassDialog {

	private TextView tv_logV,tv_latV,tv_azimuthV,tv_eveV,tv_dialog_title;
	private ImageView imgCompass;
	private Dialog dialog;
	private Activity myContext;
	private Button bt_dialog_back,bt_check;
	BaseDialog baseDialog;
	private CompassCheckDialog checkDialog;
	MyBroadcast myBroadcast;
	IntentFilter filter;
	String log;
	String lat;
	/**
	 * Elevation in whole units, read from the "altd" extra; it is 0 until the first broadcast
	 * arrives.
	 */
	int elev;
	/**
	 * Raw decimal longitude and latitude from the last broadcast; log and lat hold their jdwdToDfm
	 * text forms.
	 */
	double logE,latN;
	private String dianziluoban,mi;
	double dX,dY;
	SenorManager sm;
	private ImageView imgMapCompass;
	long azimu;//标记方位角
	private FastClickUtils fastClickUtils;
	/**
	 * igCompass is the map-screen compass view, which is passed to SenorManager here rather than
	 * waiting for dialogShow.
	 */
	public CompassDialog(Activity context,ImageView igCompass) {
		super();
		myContext=context;
		imgMapCompass=igCompass;
		//关联dialog的指南针
		sm= SenorManager.getInstance(myContext);//单例
		sm.getComMapDialog(imgMapCompass);//传递对象dialog
		
		baseDialog=new BaseDialog(myContext);
		checkDialog=new CompassCheckDialog(myContext);

		// MyBroadcast's constructor fills the outer filter field, so it must be built before
		// registerMyBroadcast uses that filter.
		myBroadcast=new MyBroadcast(myContext);//广播
		myBroadcast.registerMyBroadcast();
		dianziluoban=myContext.getString(R.string.dianziluoban);
		mi=myContext.getString(R.string.mi);
		
		fastClickUtils = new FastClickUtils();
	}

	/**
	 * 主窗体显示
	 */
	public void dialogShow() {
		//初始dialog
		DisplayMetrics dm = new DisplayMetrics();
		myContext.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// The dialog takes 90% of screen width and 63% of height; on a 1080x1920 display that is
		// 972x1209 after truncation.
		int width=(int) (dm.widthPixels*0.90);
		int height=(int) (dm.heightPixels*0.63);
		dialog=baseDialog.getDialog(R.layout.bs_dialog_map_compass,width, height);
		
		tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);//标题
		bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);//退出
		imgCompass=(ImageView) dialog.findViewById(R.id.imgCompass);//手机端指南针图片
		tv_logV=(TextView) dialog.findViewById(R.id.tv_logV);//经度
		tv_latV=(TextView) dialog.findViewById(R.id.tv_latV);//纬度
		tv_azimuthV=(TextView) dialog.findViewById(R.id.tv_azimuthV);
		tv_eveV=(TextView) dialog.findViewById(R.id.tv_eveV);//高程
		bt_check=(Button) dialog.findViewById(R.id.bt_check);//校准按钮
		
		tv_dialog_title.setText(dianziluoban);//电子罗盘
		// Until a broadcast arrives log and lat are null, which TextView shows as empty, and
		// elevation shows 0 followed by the mi string.
		tv_logV.setText(log);
		tv_latV.setText(lat);
		tv_azimuthV.setText(azimu+"°");
		tv_eveV.setText(elev+mi);
		
		//指南针图片绘制
		InputStream is=myContext.getResources().openRawResource(R.drawable.compass_big);
		BitmapFactory.Options options=new BitmapFactory.Options(); 
		options.inJustDecodeBounds = false; 
		// A sample size of 2 halves each side of the decoded image, so an 800x800 resource becomes
		// 400x400 and uses a quarter of the memory.
		options.inSampleSize = 2;
 		Bitmap btp =BitmapFactory.decodeStream(is, null, options);
 		imgCompass.setImageBitmap(btp);
 		
 		bt_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭dialog
				dialog.dismiss();
			}
		});
 		//校准
		bt_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check dialog is normally created in the constructor; this rebuilds it only
				// if the field was cleared.
				if(checkDialog==null){
					checkDialog=new CompassCheckDialog(myContext);
				}
				// Skips opening when the check dialog is already on screen, so repeated taps do
				// not stack copies.
				if(!checkDialog.isShowDialog()){
					checkDialog.dialogShow();
				}
			}
		});
        
        // Handing over the dialog's compass image and azimuth text here, after they exist, lets
        // SenorManager drive them.
        sm.getComDialog(imgCompass,tv_azimuthV);
	}
	
	/**
	 * 解绑
	 */
	public void unregister(){
		sm.Unregist();
	}
	/**
	 * 销毁
	 */
	public void destory(){
		//注销广播
		if(myBroadcast!=null){
			myBroadcast.unregisterMyBroadcast();
		}
		// Clearing the drawable before recycle keeps the view from drawing a recycled bitmap; the
		// cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable.
		if (imgCompass != null && imgCompass.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) imgCompass.getDrawable()).getBitmap();
			imgCompass.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle(); // 回收位图所占用的内存
			}
		}
	}	

	public class MyBroadcast extends BroadcastReceiver {
		Context mContext;
		Bundle bundle;
		public MyBroadcast(Context context) {
			super();
			mContext = context;
			filter = new IntentFilter();
			filter.addAction("android.intent.locationbroad.zyb");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			// Missing extras read as 0.0 or 0, since Bundle returns those defaults for absent
			// keys.
			if (intent.getAction().equalsIgnoreCase("android.intent.locationbroad.zyb")) {
				bundle = intent.getExtras();
				logE = bundle.getDouble("log");
				latN = bundle.getDouble("lat");
				elev = bundle.getInt("altd");
				log=LatLogUtil.jdwdToDfm(logE+"");
				lat=LatLogUtil.jdwdToDfm(latN+"");
				// The views are null until dialogShow has run, so early broadcasts only refresh
				// the cached strings.
				if(tv_logV!=null){tv_logV.setText(log);}
				if(tv_latV!=null){tv_latV.setText(lat);}
				if(tv_eveV!=null){tv_eveV.setText(elev+mi);}
			}
		}

		public void registerMyBroadcast() {
			mContext.registerReceiver(this, filter);
		}

		public void unregisterMyBroadcast() {
			mContext.unregisterReceiver(this);
		}
	}

}
