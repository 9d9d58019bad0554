/*
 * Shows a small menu popup beside an anchor view for the GPS trail tool. Its three entries toggle
 * the TrailNowCmd and its label, open the trail list through GpsTrailsFragment, or open
 * TrailsetDialog. The constructor sizes the window from the screen metrics and must run initSelf,
 * initListener and initView in that order, because initView needs both the inflated layout and the
 * shared listener. show() creates the dialog and fragment that the click handler later uses and
 * places the popup. It also registers a callback that turns the trails ticked in the fragment into
 * a visible, zoomed set of features on the map's trail layer.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.TrailsetDialog;
import com.solsadex.swlc.fragment.GpsTrailsFragment;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.TrailNowCmd;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrailPopupwindow {
	private Activity activity;
	private double popwheight;
	private int popwidth;
	private PopupWindow trailPop;
	private View layout;
	private TextView tv_open,tv_setting;
	private View.OnClickListener myListener;
	private View showLocat;
	private int default_width, default_height;
	private FastClickUtils fastClickUtils;
	private String guijijilu, jieshuguiji;
	private  TrailsetDialog trailsetDialog;
	private GpsTrailsFragment gpsTrailFragment;
 	/**
 	 * Reused buffer filled by getLocationOnScreen in show(); index 1 holds the anchor's screen y.
 	 */
 	private int[] location;

	public TrailPopupwindow(Activity activity,View view,TrailNowCmd command, IMainActivity iMainActivity) {
		this.activity = activity;
		showLocat = view;
		location = new int[2];

		  
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		// For a 1080x2000 screen this gives 918 and 1300; the casts drop any fraction.
		default_width = (int) (display.widthPixels * 0.85);
		default_height = (int) (display.heightPixels * 0.65);
		fastClickUtils = new FastClickUtils();
		guijijilu = activity.getString(R.string.guijijilu);
		jieshuguiji = activity.getString(R.string.jieshuguiji);
		initSelf(activity);
		initListener(command, iMainActivity);
		initView();
	}

	private void initSelf(Activity activity) {
		layout = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trail_pop,null, true);

		// Height is three sixteenths of default_height: with 1300, 1300*0.25/4*3 = 243.75, kept as
		// a double until it is cast.
		popwheight = default_height * 0.25 / 4 * 3;
		
		// Chinese labels take less room, so the width is 30% of default_width instead of 45%; with
		// 918 that is 275 versus 413 pixels.
		if (LocalManageUtil.getSetLanguageLocale(activity).equals(Locale.CHINA)) {
			popwidth = (int) (default_width * 0.3);
		} else {
			popwidth = (int) (default_width * 0.45);
		}
		
		trailPop = new PopupWindow(layout, popwidth, (int) popwheight);
		// A fully transparent background, so only the inflated layout is visible; with focusable
		// and outside-touchable set, a touch outside the window dismisses it.
		trailPop.setBackgroundDrawable(new ColorDrawable(0));
		trailPop.setFocusable(true);
		trailPop.setOutsideTouchable(true);
	}
	
	private void initListener(final TrailNowCmd command, final IMainActivity iMainActivity) {
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int id = arg0.getId();
				if (id == R.id.tv_open) {
					// isUsing() is read after OnClick, so the label and anchor background show the
					// state the click produced.
					command.OnClick();
					updateShow(command);
					trailPop.dismiss();
				} else if (id == R.id.tv_manager) {
					// Taps that isFastClick flags for this button are dropped.
					if (!fastClickUtils.isFastClick("tv_manager")) {
						command.toTrailFragmen();
						// gpsTrailFragment and trailsetDialog are created in show(), which runs
						// before the popup and its buttons become visible.
						gpsTrailFragment.showDialog();
					}
				} else if (id == R.id.tv_setting) {
					if (!fastClickUtils.isFastClick("tv_setting")) {
						trailsetDialog.showDialog();
					}
				}
			}
		};
	}
	
	/**
	 * Besides the label and anchor background, this writes the static LocationCmd.zhuizong flag,
	 * which is shared beyond this popup.
	 */
	public void updateShow(TrailNowCmd command) {
		if (command.isUsing()) {
			tv_open.setText(jieshuguiji);
			showLocat.setBackgroundResource(R.drawable.corner_round_pressed);
			LocationCmd.zhuizong = true;
		} else {
			tv_open.setText(guijijilu);
			showLocat.setBackgroundResource(R.drawable.corner_round);
			LocationCmd.zhuizong = false;
		}
	}
	
	private void initView(){
		tv_open = (TextView) layout.findViewById(R.id.tv_open);
		TextView tv_manager = (TextView) layout.findViewById(R.id.tv_manager);
		tv_setting = (TextView) layout.findViewById(R.id.tv_setting);
		
		tv_open.setOnClickListener(myListener);
		tv_manager.setOnClickListener(myListener);
		tv_setting.setOnClickListener(myListener);
	}
	
	public void show() {
		// A new dialog and fragment are built on every show, replacing the previous ones together
		// with the callback registered below.
		trailsetDialog = new TrailsetDialog(activity);
		gpsTrailFragment = new GpsTrailsFragment(this.activity);
		showLocat.getLocationOnScreen(location);
 		// Centers the popup vertically on the anchor; the cast binds before the division, so with
 		// anchor y 400, height 100 and popwheight 243.75, showy = 400 + 50 - 243/2 = 400 + 50 -
 		// 121 = 329.
 		int showy = location[1] +showLocat.getHeight()/2- (int) popwheight/2;
 	  
		// The x offset is the anchor's width minus 8, measured from the window's left edge rather
		// than from the anchor's screen x.
		trailPop.showAtLocation(showLocat, Gravity.LEFT | Gravity.TOP, showLocat.getWidth() - 8, showy);
		gpsTrailFragment.setIOpentools(new GpsTrailsFragment.IOpentools() {
			@Override
			public void updateTools(List<Map<String,String>> trailList) {
				IMapFragment mapFragment = RtsApp.getIMapFragmenty();
				
				IVectorLayer gjlayer = RtsApp.getIMapFragmenty().getguijilayer();
				
				final List<Long> rygidList = new ArrayList<Long>();
				final List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
				
				if (trailList!= null&&trailList.size()>0) {
					for(int i=0;i<trailList.size();i++){
						Map<String, String> map = trailList.get(i);
						// Boolean.valueOf yields true only for the text "true" in any letter case,
						// and a missing key gives false; rygid goes through Integer.valueOf, so a
						// missing or non-integer value throws NumberFormatException.
						boolean isselect = Boolean.valueOf(map.get("isselect"));
						long rygid = Integer.valueOf(map.get("rygid"));
						if(isselect){
							rygidList.add(rygid);
							
							DeviceXBInfo deviceXBInfo= new DeviceXBInfo();
							deviceXBInfo.xbid = rygid;
							deviceList.add(deviceXBInfo);
						}
					}
					// The ids are copied into a primitive array because SetVisibleFids and
					// GetDRECTByIds take long[].
					long[] rygids = new long[rygidList.size()];
					
					for(int i=0;i<rygidList.size();i++){
						rygids[i] = rygidList.get(i).longValue();
					}
					
					String jlayeridt = gjlayer.GetLayerPath();
					// With nothing ticked the trail layer is hidden; otherwise only the ticked
					// features are made visible and the view zooms to the rectangle computed for
					// their ids.
					if(rygids.length==0){
						gjlayer.setVisable((short)0);
					}else{
						gjlayer.setVisable((short)1);
						HelloNeon.SetVisibleFids(jlayeridt, rygids);
						
						IGeoSelectionInfo geoSel = new XBInfoAndType();
						
						geoSel.addLayerSelection(gjlayer, deviceList);
 						
						
						dRECT dRect = GeoConversion.GetDRECTByIds(gjlayer.GetLayerPath(), rygids);
						mapFragment.getIMapView().ZoomToExtent(dRect);
					}
				}else{
					// A null or empty list also hides the layer.
					gjlayer.setVisable((short)0);
				}
				
				// Both branches end here: the layer change is pushed to the map and the view is
				// redrawn, so the new visibility appears on screen.
				mapFragment.getIMap().UpdateVecLyrIdt(new IVectorLayer[] {gjlayer});
				
				mapFragment.getIMapView().RefreshGeoData();
 			}
		});
	}
}
