/*
 * Shows a dialog with the current GPS fix and, on confirm, hands it to a registered callback as
 * map coordinates. showDialog builds the views, then registers this object as a receiver for two
 * custom broadcasts, so it must run before any broadcast arrives. Location broadcasts fill the
 * coordinate fields from the GpsInfo singleton, and status broadcasts store a satellite list that
 * the Handler writes out as a count. Either button unregisters the receiver and dismisses the
 * dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FilterUtil;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.solsadex.swlc.wxposition.GpsSatelliteList;

import java.util.List;

public class NationGps extends BroadcastReceiver implements android.view.View.OnClickListener{
	private EditText et_jingdu;
	private EditText et_weidu;
	private EditText et_haiba;
	private EditText et_weixing_num;
	private EditText et_gps_time;
	private EditText et_weixing_jd;
	private Handler handler;
	public   Context context;
	private   TextView bt_back;
	private  TextView bt_sure;
	public   Dialog dialog ;
	 private int width;
	 private int height;
	 /**
	  * Values outside the valid longitude and latitude ranges mark "no accepted fix yet". Confirm
	  * checks only the longitude against this sentinel.
	  */
	 private double m_logOrig = -181;
	 private double m_latOrig = -91;
	 private IntentFilter filter;
	 List<GpsSatelliteList>   satelliteList;
	 private String mi;
	 private String qingshaohou;
	 private Iqueding queding;
	 /**
	  * Reads the screen size for later dialog sizing and preloads two strings. It only prepares
	  * the filter; nothing is registered until showDialog.
	  */
	 public NationGps(Context context){
		 this.context=context;
		 width = DpUtil.getScreenWidth(context);
		 height =DpUtil.getScreenHeight(context);
		 filter=new IntentFilter();
		 filter.addAction("android.intent.locationbroad.zyb");
		 filter.addAction("android.intent.statusbroad.zyb");
		 mi =context.getString(R.string.mi);
		 qingshaohou =context.getString(R.string.qingshaohou);
	 } 
	public void  setOnIqueding(Iqueding queding){
		  this.queding = queding;
	  }
			
	public void showDialog(){
		 dialog = new Dialog(context);
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.dialog_gps);
		 Window dialogWindow = dialog.getWindow();
		 dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		 dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 dialog.show();
		 // The layout is applied after show(), with the width at 80% of the screen and the height
		 // wrapping the content.
		 dialogWindow.setLayout((int)(width * 0.8), LayoutParams.WRAP_CONTENT);
		 // Message 1 is posted from onReceive for each status broadcast and writes the size of the
		 // latest satellite list into the count field.
		 handler = new Handler(){
			 @Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					if(satelliteList!=null){
						
						et_weixing_num.setText(String.valueOf(satelliteList.size()));
					}
				}
				
			}
			 
			
		 };
		 initview();
		 // Registration comes last because onReceive writes to the views and the handler created
		 // just above.
		 registerMyBroadcast();
	}
	private void initview() {
		et_jingdu=(EditText)dialog.findViewById(R.id.et_jingdu);
		et_weidu=(EditText)dialog.findViewById(R.id.et_weidu);
		et_haiba=(EditText)dialog.findViewById(R.id.et_haiba);
		et_weixing_num=(EditText)dialog.findViewById(R.id.et_weixing_num);
		et_weixing_jd=(EditText)dialog.findViewById(R.id.et_weixing_jd);
		et_gps_time=(EditText)dialog.findViewById(R.id.et_gps_time);
		
		bt_back =(TextView)dialog.findViewById(R.id.tv_jy_fanhui);
		bt_sure =(TextView)dialog.findViewById(R.id.tv_jy_ok);
		
		bt_back.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		
	}
	public void registerMyBroadcast() {
		context.registerReceiver(this, filter);
	}
	public void unregisterMyBroadcast() {
		context.unregisterReceiver(this);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// If the fix is missing or FilterUtil rejects it, the sentinels are restored, so a later
		// confirm only closes the dialog.
		if (intent.getAction().equalsIgnoreCase("android.intent.locationbroad.zyb")) {
			
			Location curLocat = GpsInfo.getInstance(context).getCurrLocat();
			if(curLocat!=null && FilterUtil.geoFilter(curLocat)){
				et_jingdu.setText(""+Utils.roundHalfUp(curLocat.getLongitude(), 8));
				et_weidu.setText(""+Utils.roundHalfUp(curLocat.getLatitude(), 8));
				et_haiba.setText(""+curLocat.getAltitude());
				et_weixing_jd.setText(""+curLocat.getAccuracy()+mi);
				et_gps_time.setText(TimeUtils.getTime(curLocat.getTime()));
				// The values passed back through the callback come from GpsInfo, not from the
				// rounded text shown in the fields.
				m_logOrig = GpsInfo.getInstance(context).getLogOrig();
				m_latOrig = GpsInfo.getInstance(context).getLatOrig();
			}else{
				m_logOrig = -181;
				m_latOrig = -91;
				et_jingdu.setText(qingshaohou);    //请稍后......
				et_weidu.setText(qingshaohou);
				et_haiba.setText(qingshaohou);
			}
		
		}
		if(intent.getAction().equalsIgnoreCase("android.intent.statusbroad.zyb")){
			 // The list arrives as a Serializable extra under "satelliteList". The count is
			 // written through the handler rather than directly in this method.
			 satelliteList= (List<GpsSatelliteList>) intent.getExtras().getSerializable("satelliteList");
			 handler.sendEmptyMessage(1);
		}
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.tv_jy_fanhui){
			unregisterMyBroadcast();
			dialog.dismiss();
		}else if(id==R.id.tv_jy_ok){
			// Confirm converts only after an accepted fix. Otherwise it just unregisters and
			// closes.
			if(m_logOrig!=-181){
				try{
					String logStr = et_jingdu.getText().toString();
					String latStr = et_weidu.getText().toString();
					String hbstr = et_haiba.getText().toString();
					double log =Double.valueOf(logStr);
					double lat =Double.valueOf(latStr);
					if(hbstr!=null && !"".equals(hbstr)){
						Double.parseDouble(hbstr);
					}
					double hb =Double.parseDouble(hbstr);
					// Rounds the altitude to the nearest ten. For 37.4, the remainder is 7 and the
					// quotient 3, giving 40. For 34.9, the remainder is 4, giving 30.
					int yushu =(int)(hb%10);
					int shang =(int)(hb/10);
					if(yushu>=5){
						hb =shang*10+10;
					}else{
						hb =shang*10;
					}
					GEOPOINT thisPoint = new GEOPOINT(log,lat);
					JNICoorSystems currentCoor =RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
					GEOPOINT thisPlan = GeoConversion.Geo2Plane(currentCoor,thisPoint);
					// Projected systems keep 2 decimals. Other systems keep 8.
					int bljd =8;    //小数点精确
					if(currentCoor.isProject()){
						bljd =2;
					}
					// The plane point's Y becomes x and its X becomes y in the point handed to the
					// callback.
					double x = Utils.roundHalfUp(thisPlan.getY(), bljd);
					double y = Utils.roundHalfUp(thisPlan.getX(), bljd);
					queding.setqueDing(new GEOPOINT(x, y), new GEOPOINT(m_logOrig,m_latOrig),hb);
				}catch(Exception e){
					// On any parse or conversion failure the callback is skipped, but the finally
					// block still unregisters and dismisses.
					return;
				}finally{
					unregisterMyBroadcast();
					dialog.dismiss();
				}
				
				
				
			}else{
				unregisterMyBroadcast();
				dialog.dismiss();
			}
		}
		
	}
	/**
	 * Receives the converted plane point, the GpsInfo longitude/latitude point and the rounded
	 * altitude.
	 */
	public interface  Iqueding{
		public void setqueDing(GEOPOINT mp,GEOPOINT gp,double chaogao);
	}

}
