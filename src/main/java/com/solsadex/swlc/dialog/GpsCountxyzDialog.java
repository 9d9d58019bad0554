/*
 * Shows a dialog where the user enters matching points, each with WGS84 longitude, latitude and
 * height plus plane X, Y and height, and computes a coordinate transformation from WGS84 into the
 * current map coordinate system. show builds one item view per point from the shared jisuanShuju
 * map, and each item's text watchers write edits back into that point's map. The save button
 * parses every map into source and target arrays, calls HelloNeon.CalCoordTransParas with a
 * three-, four- or seven-parameter type, and hands the result to the IQueding listener. dismiss
 * removes the item views and the view index but keeps jisuanShuju, so entered points reappear on
 * the next show.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.GEOPOINT_3D;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/****
 *	后方交会参数	
 ***/
public class GpsCountxyzDialog implements View.OnClickListener
{
	private Context myContext;

	/**
	 * Screen size in pixels, used to size the item rows and the square icons.
	 */
	private int screenwidth;
	private int screenheight;
	//是否空间坐标系
	private boolean iskongjian;

	public Dialog myDialog;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private TextView tv_coorName;

	private LinearLayout ll_all;	//所有数据item的父布局
	private IQueding iQueding;
	private TextView tv_dialog_title;
	/**
	 * Point data keyed by a UUID per item; each inner map holds six strings keyed by the localized
	 * names of longitude, latitude, height, X, Y and second height. It outlives dismiss, and being
	 * a ConcurrentHashMap lets show remove entries while iterating its key set without a
	 * ConcurrentModificationException.
	 */
	public Map<String, Map<String, String>> jisuanShuju;
	/**
	 * Holds each item's outer layout under its UUID and that item's three left-column EditTexts
	 * under UUID plus localized key name; the GPS and delete handlers look them up here.
	 */
	private Map<String, View> LinearLayoutMap;	//用来保存每个item及其输入框
	private Button btn_add;
	private DisplayMetrics dm;
	//设备密度
	private int density;
	//字体大小
	private int textSize;

	//0：三参数；1：四参数；2：七参数
	private int currentType = 0;



	/**
	 * Builds the dialog at 90% of screen width with wrap-content height, wires the back, save and
	 * add buttons to this listener and creates both maps empty; no point views exist until show
	 * runs.
	 */
	public GpsCountxyzDialog(Context context)
	{
		myContext = context;
		int dialogW = (int) (DpUtil.getScreenWidth(myContext) * 0.9);
		myDialog = new YhBaseDialog(myContext).getDialog(
				R.layout.bs_dialog_countxyz, dialogW, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Not cancelable, so the dialog closes only through the back and save buttons, which both
		// end in dismiss and clear the item views.
		myDialog.setCancelable(false);
		bt_dialog_back = (Button) myDialog
				.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) myDialog
				.findViewById(R.id.bt_dialog_save);
		tv_coorName=(TextView) myDialog.findViewById(R.id.tv_coorName);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);

		tv_dialog_title = (TextView)myDialog.findViewById(R.id.tv_dialog_title);
		ll_all = (LinearLayout) myDialog.findViewById(R.id.ll_all);

		//获取系统密度
		dm = context.getResources().getDisplayMetrics();
		// Density is truncated to an int and floored at 1, and text size is 20 divided by it:
		// density 2.75 gives 2 and text size 10, density 3 gives 6.
		density = Math.max(1, (int) dm.density);
		//字体大小
		textSize = 20 / density ;
		//屏幕高度
		screenheight = dm.heightPixels;
		//屏幕宽度
		screenwidth = dm.widthPixels;

		btn_add =  (Button) myDialog.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);


		jisuanShuju = new ConcurrentHashMap<String, Map<String,String>>();
		LinearLayoutMap = new HashMap<String, View>();
	}

	public void setIQueding(IQueding iQueding)
	{
		this.iQueding = iQueding;
	}

	/**
	 * Adds item views to ll_all without clearing it first, so it relies on dismiss having emptied
	 * the list since the last show. Stored points are kept up to the type's count (1, 2 or 3) and
	 * the surplus is removed from the data; which ones are kept follows the ConcurrentHashMap's
	 * iteration order, not the order they were added.
	 */
	public void show(int type,boolean iskongjian,String coorName) {
		this.iskongjian = iskongjian;
		currentType = type;

		tv_dialog_title.setText(R.string.gpsscsjs3);

		// Type 0 uses exactly one point: either the first stored one or a new empty one.
		if(type == 0){
			//一个点
			int index = 0;
			if(jisuanShuju.size() > 0){
				for(String tag : jisuanShuju.keySet()){
					if(index < 1){
						Map<String,String> map = jisuanShuju.get(tag);
						// getMaxTag reads the tag of the last child, so items are numbered 1, 2, 3
						// in the order they are added.
						String order = getMaxTag()+1+"";
						LinearLayout item = getOneLinearLayout(tag,map,order);
						ll_all.addView(item);
						index ++;
					}else{
						//曾经显示过现在不需要显示的数据
						jisuanShuju.remove(tag);
					}
				}
			}else{
				//第一次初始化显示
				String tag = Utils.getUUID();
				Map<String,String> map = new HashMap<String, String>();
				map.put(myContext.getString(R.string.jingdu),"");
				map.put(myContext.getString(R.string.weidu),"");
				map.put(myContext.getString(R.string.gaocheng1),"");
				map.put(myContext.getString(R.string.xzuobiao),"");
				map.put(myContext.getString(R.string.yzuobiao),"");
				map.put(myContext.getString(R.string.gaocheng2),"");
				String order = getMaxTag()+1+"";
				LinearLayout item = getOneLinearLayout(tag,map,order);
				ll_all.addView(item);
				jisuanShuju.put(tag, map);
			}
			// Adding points is hidden because the three-parameter case takes exactly one point.
			btn_add.setVisibility(View.GONE);
		}else if(type == 1){
			//两个点
			tv_dialog_title.setText(R.string.gpsscsjs4);
			btn_add.setVisibility(View.VISIBLE);
			int index = 0;
			if(jisuanShuju.size() > 0 ){
				for(String tag : jisuanShuju.keySet()){
					if(index < 2){
						Map<String,String> map = jisuanShuju.get(tag);
						String order = getMaxTag()+1+"";
						LinearLayout item = getOneLinearLayout(tag,map,order);
						ll_all.addView(item);
						index++;
					}else{
						jisuanShuju.remove(tag);
					}
				}
				// The loop kept at least one and at most two points, so a single empty point is
				// enough to reach two.
				if(jisuanShuju.size() < 2 ){
					//不足两个点的数据，用空数据填充
					String tag = Utils.getUUID();
					Map<String,String> map = new HashMap<String, String>();
					map.put(myContext.getString(R.string.jingdu),"");
					map.put(myContext.getString(R.string.weidu),"");
					map.put(myContext.getString(R.string.gaocheng1),"");
					map.put(myContext.getString(R.string.xzuobiao),"");
					map.put(myContext.getString(R.string.yzuobiao),"");
					map.put(myContext.getString(R.string.gaocheng2),"");
					String order = getMaxTag()+1+"";
					LinearLayout item = getOneLinearLayout(tag,map,order);
					ll_all.addView(item);
					jisuanShuju.put(tag, map);

				}
			}else{
				//第一次加载数据
				for(int i=0;i<2;i++){
					String tag = Utils.getUUID();
					Map<String,String> map = new HashMap<String, String>();
					map.put(myContext.getString(R.string.jingdu),"");
					map.put(myContext.getString(R.string.weidu),"");
					map.put(myContext.getString(R.string.gaocheng1),"");
					map.put(myContext.getString(R.string.xzuobiao),"");
					map.put(myContext.getString(R.string.yzuobiao),"");
					map.put(myContext.getString(R.string.gaocheng2),"");
					String order = (getMaxTag()+1)+"";
					LinearLayout item = getOneLinearLayout(tag,map,order);
					ll_all.addView(item);
					jisuanShuju.put(tag, map);
				}
			}
		}else if(type == 2){
			tv_dialog_title.setText(R.string.gpsscsjs7);
			btn_add.setVisibility(View.VISIBLE);
			//至少3个，可以手动增加
			int index = 0;
			if(jisuanShuju.size() > 0 ){
				for(String tag : jisuanShuju.keySet()){
					if(index < 3){
						Map<String,String> map = jisuanShuju.get(tag);
						String order = getMaxTag()+1+"";
						LinearLayout item = getOneLinearLayout(tag,map,order);
						ll_all.addView(item);
						index++;
					}else{
						jisuanShuju.remove(tag);
					}
				}
				if(jisuanShuju.size() < 3 ){
					// Pads up to three, e.g. two kept points give one new empty point.
					int cishu = 3 - jisuanShuju.size();
					for(int i=0;i<cishu;i++){
						String tag = Utils.getUUID();
						Map<String,String> map = new HashMap<String, String>();
						map.put(myContext.getString(R.string.jingdu),"");
						map.put(myContext.getString(R.string.weidu),"");
						map.put(myContext.getString(R.string.gaocheng1),"");
						map.put(myContext.getString(R.string.xzuobiao),"");
						map.put(myContext.getString(R.string.yzuobiao),"");
						map.put(myContext.getString(R.string.gaocheng2),"");
						String order = getMaxTag()+1+"";
						LinearLayout item = getOneLinearLayout(tag,map,order);
						ll_all.addView(item);
						jisuanShuju.put(tag, map);
					}
				}
			}else{
				//第一次加载数据
				for(int i=0;i<3;i++){
					String tag = Utils.getUUID();
					Map<String,String> map = new HashMap<String, String>();
					map.put(myContext.getString(R.string.jingdu),"");
					map.put(myContext.getString(R.string.weidu),"");
					map.put(myContext.getString(R.string.gaocheng1),"");
					map.put(myContext.getString(R.string.xzuobiao),"");
					map.put(myContext.getString(R.string.yzuobiao),"");
					map.put(myContext.getString(R.string.gaocheng2),"");
					String order = (getMaxTag()+1)+"";
					LinearLayout item = getOneLinearLayout(tag,map,order);
					ll_all.addView(item);
					jisuanShuju.put(tag, map);
				}
			}
		}


		myDialog.show();

		// The caption is built from a localized prefix, the coordinate system name passed in and a
		// localized suffix.
		tv_coorName.setText(myContext.getString(R.string.dqzbx)+coorName+","+myContext.getString(R.string.qqrnsrdzbdydqzbxtzz));
	}

	/**
	 * 获取最后一个item的序号，没有item时为0
	 */
	private int getMaxTag(){
		// Needs every child of ll_all to carry a numeric string tag, as getOneLinearLayout sets.
		// After deletions numbering continues from the last item: items 1 to 4 with 2 deleted give
		// a new item 5, leaving a gap.
		int order = ll_all.getChildCount();
		int maxOrder =0;
		if(order > 0){
			maxOrder = Integer.parseInt(ll_all.getChildAt(order - 1).getTag().toString());
		}
		return maxOrder;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.bt_dialog_back)
		{
			dismiss();
		}
		else if (id == R.id.bt_dialog_save)
		{
			// With no points, saving only dismisses. Otherwise one source and one target point are
			// built per map entry in a single pass, so source[i] and target[i] always come from
			// the same point.
			if(jisuanShuju != null && jisuanShuju.size() > 0){
				//原始坐标
				GEOPOINT_3D[] source = new GEOPOINT_3D[jisuanShuju.size()] ;
				//目标坐标
				GEOPOINT_3D[] target  = new GEOPOINT_3D[jisuanShuju.size()] ;
				//原始坐标系wgs84
				JNICoorSystems wgs84Coor = HelloNeon.GetWgs84CoorSystems(); 
				//当前坐标系
				JNICoorSystems currentCoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();

				int index = 0;
				try{
				for(Map<String, String> map : jisuanShuju.values()){
					//原始坐标
					double logD = Double.parseDouble(map.get(myContext.getString(R.string.jingdu)));
					double latD = Double.parseDouble(map.get(myContext.getString(R.string.weidu)));
					double altdD = Double.parseDouble(map.get(myContext.getString(R.string.gaocheng1)));

					// In the seven-parameter case both heights are forced to 0 whatever was
					// entered.
					if(currentType == 2){
						altdD = 0.0;
						source[index] = new GEOPOINT_3D(logD, latD, altdD);
					}else{
						source[index] = new GEOPOINT_3D(logD, latD, altdD);
					}
					//目标坐标
					double xValueD = Double.parseDouble(map.get(myContext.getString(R.string.xzuobiao)));
					double yValueD = Double.parseDouble(map.get(myContext.getString(R.string.yzuobiao)));
					double altdValueD = Double.parseDouble(map.get(myContext.getString(R.string.gaocheng2)));

					if(currentType == 2){
						altdValueD = 0.0;
						target[index] = new GEOPOINT_3D(xValueD, yValueD, altdValueD);
					}else{
						target[index] = new GEOPOINT_3D(xValueD, yValueD, altdValueD);
					}
					// Validation runs per point after its array slots are filled; a failure toasts
					// and returns, leaving the dialog open with the data intact. Longitude and
					// latitude must be positive and X and Y nonzero, so a field cleared to "0" by
					// its watcher fails here; heights are not checked. Example: longitude 108 and
					// latitude 34 pass, latitude 95 fails the range check.
					if(logD <= 0.0 || latD <= 0.0 || xValueD == 0.0 || yValueD == 0.0 ){
						Toast.makeText(myContext, myContext.getString(R.string.qsrwzzb), Toast.LENGTH_LONG).show();
						return;
					}else if(Math.abs(logD) > 180.0 || Math.abs(latD)> 90.0){
						Toast.makeText(myContext,myContext.getString(R.string.jdqxy180wdqxy90), Toast.LENGTH_LONG).show();
						return;
					}
					index ++;
				}
				}catch(NumberFormatException e){
					// Reached when any field is not a number, e.g. a lone "." or "-" that the key
					// listeners allow.
					Toast.makeText(myContext, myContext.getString(R.string.qsrwzzb), Toast.LENGTH_LONG).show();
					return;
				}

				// Stays null if currentType is not 0, 1 or 2.
				CoorTransMethod reslutTrans = null;
				if(currentType == 0){
					reslutTrans = HelloNeon.CalCoordTransParas(
							source, 
							wgs84Coor,
							target, 
							currentCoor,
							CoorTransParaType.CoorTransPara_Three, 
							iskongjian);
				}else if(currentType == 1){
					// The four-parameter similarity call always passes false as the spatial flag,
					// while the three- and seven-parameter calls pass iskongjian through.
					reslutTrans = HelloNeon.CalCoordTransParas(
							source, 
							wgs84Coor,
							target, 
							currentCoor,
							CoorTransParaType.CoorTransPara_SimilarityFour, 
							false);
				}else if(currentType == 2){

					reslutTrans = HelloNeon.CalCoordTransParas(
							source, 
							wgs84Coor, 
							target, 
							currentCoor, 
							CoorTransParaType.CoorTransPara_Seven, 
							iskongjian);
				}
				// Called without a null check, so setIQueding must come before the user saves; the
				// listener gets iskongjian as given to show, even in the four-parameter case.
				iQueding.queding(reslutTrans,iskongjian);
			}
			dismiss();
		}else if(id == R.id.btn_add){
			//增加一个item
			String num = Utils.getUUID();
			Map<String,String> map = new HashMap<String, String>();
			map.put(myContext.getString(R.string.jingdu),"");
			map.put(myContext.getString(R.string.weidu),"");
			map.put(myContext.getString(R.string.gaocheng1),"");
			map.put(myContext.getString(R.string.xzuobiao),"");
			map.put(myContext.getString(R.string.yzuobiao),"");
			map.put(myContext.getString(R.string.gaocheng2),"");
			// Numbered one past the last item, whatever gaps deletions left.
			String order = getMaxTag()+1+"";
			LinearLayout item = getOneLinearLayout(num,map,order);
			ll_all.addView(item);
			jisuanShuju.put(num, map);
		}
	}



	/**
	 * Clears the views and their index but not jisuanShuju, so the next show redraws the same
	 * points with their entered values.
	 */
	private void dismiss() {
		ll_all.removeAllViews();
		if(LinearLayoutMap != null){
			LinearLayoutMap.clear();
		}
		myDialog.dismiss();
	}

	/**
	 * 创建一个数据item
	 * @param position item的标识
	 * @param map item对应的数据
	 * @param order item显示的序号
	 * @return item的线性布局
	 */
	private LinearLayout getOneLinearLayout(final String position, final Map<String, String> map, String order) {
		/****
		 * 创建一个线性布局
		 * 子类：标题行(序号、gps图片、删除按钮)和三行输入框
		 * 
		 * ****/
		LinearLayout ll_top = new LinearLayout(myContext);
		// The outer vertical item holds a header row, a line, then three input rows each followed
		// by a line; it is tagged with the display order for getMaxTag and registered under
		// position at the end so the delete handler can find it.
		ll_top.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_wrapContent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		ll_top.setLayoutParams(ll_wrapContent);
		/*****
		 * 创建一个线性布局
		 * ****/
		LinearLayout ll_item = new LinearLayout(myContext);
		ll_item.setOrientation(LinearLayout.HORIZONTAL);
		ll_item.setGravity(Gravity.CENTER_VERTICAL);
		// Header row height is a twentieth of screen height, e.g. 96 px on a 1920 px screen.
		LinearLayout.LayoutParams ll_itemParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				this.screenheight / 20);

		ll_item.setLayoutParams(ll_itemParam);
		/*****
		 * 创建TextView
		 * ****/
		TextView tv_show = new TextView(myContext);
		tv_show.setGravity(Gravity.CENTER_VERTICAL);
		ll_top.setTag(order);
		tv_show.setText(order+": "+myContext.getString(R.string.dangqianzuobiao));
		tv_show.setTextSize(textSize);
		tv_show.getPaint().setFakeBoldText(true);

		LinearLayout.LayoutParams titletextzuobiao = new LinearLayout.LayoutParams(
				0, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This params object is reused for the plane-coordinate label, so both header labels get
		// weight 8 and split the width left by the icons and the divider.
		titletextzuobiao.weight = 8.0f;
		titletextzuobiao.leftMargin = 10;

		ll_item.addView(tv_show, titletextzuobiao);

		/*****
		 * 创建gps图片
		 * ****/
		TextView iv_Gps = new TextView(myContext);
		iv_Gps.setBackgroundResource(R.drawable.selector_getlocation);
		iv_Gps.setTag(position);
		// Fills only this item's left column from the current fix: latitude and longitude rounded
		// half-up to 8 decimals, e.g. 108.123456789 becomes 108.12345679, and altitude as an int.
		// The EditTexts are found by position plus localized key, and their watchers copy the new
		// text into map.
		iv_Gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = v.getTag().toString();
				//先获取当前GPS定位信息
				GpsInfo currGpsInfo = GpsInfo.getInstance(myContext);
				if(currGpsInfo.havaLaotion())
				{
					double lat = new BigDecimal(currGpsInfo.getLatOrig()).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
					double log = new BigDecimal(currGpsInfo.getLogOrig()).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
					int altd = currGpsInfo.getAltd();
					//添加经度，维度，高程
					EditText jingdu = (EditText) LinearLayoutMap.get(tag+myContext.getString(R.string.jingdu));
					EditText weidu = (EditText) LinearLayoutMap.get(tag+myContext.getString(R.string.weidu));
					EditText gaocheng = (EditText) LinearLayoutMap.get(tag+myContext.getString(R.string.gaocheng1));

					jingdu.setText(log+"");
					weidu.setText(lat+"");
					gaocheng.setText(altd+"");
				}else{
					Toast.makeText(myContext, myContext.getString(R.string.dqmydwqshcs), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Square icon a twentieth of screen width, e.g. 54 px on a 1080 px screen, shared by the
		// GPS and delete icons.
		LinearLayout.LayoutParams pic_wrap = new LinearLayout.LayoutParams(this.screenwidth/20,this.screenwidth/20);
		pic_wrap.gravity = Gravity.CENTER_VERTICAL;
		pic_wrap.setMargins(0, 0, 25, 0);
		ll_item.addView(iv_Gps, pic_wrap);

		//灰色区域
		ll_item.setBackgroundColor(Color.parseColor("#cccccc"));
		//竖线
		View view = new View(myContext);
		view.setBackgroundColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT width is overridden to 1 px, giving a thin vertical divider.
		lineParam.width = 1;
		ll_item.addView(view, lineParam);

		TextView tv_pingmian = new TextView(myContext);
		tv_pingmian.setGravity(Gravity.CENTER_VERTICAL);
		tv_pingmian.setText(R.string.pingmianzuobiao);
		tv_pingmian.setTextSize(textSize);
		tv_pingmian.getPaint().setFakeBoldText(true);
		ll_item.addView(tv_pingmian, titletextzuobiao);

		TextView iv_delete = new TextView(myContext);
		iv_delete.setBackgroundResource(R.drawable.delete_off);
		iv_delete.setTag(position+"");
		// Refuses to delete below the type's minimum: never for type 0, and only while more than
		// two or three items exist for types 1 and 2. Otherwise removes the outer view, its index
		// entries and the point data, all keyed by the same UUID.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int num = ll_all.getChildCount();
				if(currentType == 0){
					Toast.makeText(myContext, myContext.getString(R.string.scsjszsxyydzb), 3).show();
					return;
				}else if(currentType == 1){
					if(num <= 2){
						Toast.makeText(myContext, myContext.getString(R.string.scsjszsxyldzb), 3).show();
						return;
					}
				}else if(currentType == 2){
					if(num <= 3){
						Toast.makeText(myContext, myContext.getString(R.string.qcsjszsxysdzb), 3).show();
						return;
					}
				}
				String tag = v.getTag().toString();

				// A null lookup leaves the view and the data untouched.
				LinearLayout item = (LinearLayout) LinearLayoutMap.get(tag);
				if(item != null){
					ll_all.removeView(item);
					//把保存的Edittext删除
					LinearLayoutMap.remove(tag);
					LinearLayoutMap.remove(tag+myContext.getString(R.string.jingdu));
					LinearLayoutMap.remove(tag+myContext.getString(R.string.weidu));
					LinearLayoutMap.remove(tag+myContext.getString(R.string.gaocheng1));
					jisuanShuju.remove(tag);
				}
			}
		});
		ll_item.addView(iv_delete, pic_wrap);

		ll_top.addView(ll_item);

		//添加横线
		View view_hengLine = new View(myContext);
		view_hengLine.setBackgroundColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams hengLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				0);
		// Height 0 is overridden to 1 px, giving a thin horizontal line.
		hengLine.height = 1;
		ll_top.addView(view_hengLine,hengLine);

		/**
		 * 循环创建三行文本，经度、纬度、高程
		 */
		LinearLayout.LayoutParams leftTextParam = new LinearLayout.LayoutParams(
				0, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// In each input row the two label/field pairs split width 7:11 each, side by side.
		leftTextParam.weight = 7.0f;
		leftTextParam.leftMargin = 10;

		LinearLayout.LayoutParams rightTextParam = new LinearLayout.LayoutParams(
				0, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightTextParam.weight = 11.0f;
		rightTextParam.leftMargin = 10;
		// Row i pairs one WGS84 value with one plane value: 0 longitude and X, 1 latitude and Y, 2
		// the two heights. The same index is stored as each EditText's tag and decides which map
		// key its watcher writes.
		for(int i=0;i < 3;i++){
			LinearLayout ll_item_sen = new LinearLayout(myContext);
			ll_item_sen.setOrientation(LinearLayout.HORIZONTAL);
			ll_item_sen.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams ll_item_sen_Param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					this.screenheight / 15);
			ll_item_sen.setLayoutParams(ll_item_sen_Param);
			TextView tv_jingdu = new TextView(myContext);
			tv_jingdu.setGravity(Gravity.CENTER_VERTICAL);
			tv_jingdu.setText(R.string.dangqianzuobiao);
			tv_jingdu.setTextSize(textSize);
			tv_jingdu.getPaint().setFakeBoldText(true);
			ll_item_sen.addView(tv_jingdu,leftTextParam);

			EditText et_value = new EditText(myContext);
			et_value.setTextSize(textSize);
			et_value.setSingleLine(true);
			et_value.setFilters(new InputFilter[] { 
					new InputFilter.LengthFilter(30) });
			// Unsigned decimal input for longitude, latitude, X and Y; row 2 swaps in a signed
			// listener so heights may be negative.
			et_value.setKeyListener(new DigitsKeyListener(false,true));
			et_value.setTag(i+"");
			et_value.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String tag = (String) et_value.getTag();
					String str = s.toString();
					// A cleared field is stored as "0", which parses on save but, for longitude,
					// latitude, X or Y, fails the nonzero check.
					if("".equals(str)){
						str = "0";
					}
					if(tag.equals("0")){

						map.put(myContext.getString(R.string.jingdu), str);
					}else if(tag.equals("1")){

						map.put(myContext.getString(R.string.weidu),str);
					}else if(tag.equals("2")){

						map.put(myContext.getString(R.string.gaocheng1), str);
					}
				}
			});
			ll_item_sen.addView(et_value,rightTextParam);

			//竖线
			View view_sen = new View(myContext);
			view_sen.setBackgroundColor(Color.parseColor("#333333"));
			LinearLayout.LayoutParams lineParam_sen = new LinearLayout.LayoutParams(
					0, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			lineParam_sen.width = 1;
			ll_item_sen.addView(view_sen, lineParam_sen);

			TextView tv_x_zuobiao = new TextView(myContext);
			tv_x_zuobiao.setGravity(Gravity.CENTER_VERTICAL);
			tv_x_zuobiao.setText(R.string.dangqianzuobiao);
			tv_x_zuobiao.setTextSize(textSize);
			tv_x_zuobiao.getPaint().setFakeBoldText(true);
			ll_item_sen.addView(tv_x_zuobiao, leftTextParam);

			EditText et_value_x = new EditText(myContext);
			et_value_x.setTextSize(textSize);
			et_value_x.setSingleLine(true);
			et_value_x.setFilters(new InputFilter[] { 
					new InputFilter.LengthFilter(30) });
			et_value_x.setKeyListener(new DigitsKeyListener(false,true));
			ll_item_sen.addView(et_value_x,rightTextParam);
			et_value_x.setTag(i+"");
			et_value_x.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String tag = (String) et_value_x.getTag();
					String str = s.toString();
					if("".equals(str)){
						str = "0";
					}
					if(tag.equals("0")){

						map.put(myContext.getString(R.string.xzuobiao), str);
					}else if(tag.equals("1")){

						map.put(myContext.getString(R.string.yzuobiao),str);
					}else if(tag.equals("2")){

						map.put(myContext.getString(R.string.gaocheng2), str);
					}
				}
			});

			if(i==0){	
				tv_jingdu.setText(R.string.gps_jingdu);
				et_value.setHint(R.string.shili108);
				et_value.setText(map.get(myContext.getString(R.string.jingdu)));

				tv_x_zuobiao.setText(R.string.gps_xzuobiao);
				et_value_x.setHint(R.string.shili305207);
				et_value_x.setText(map.get(myContext.getString(R.string.xzuobiao)));

				// Only left-column EditTexts are registered, since only they are filled by the GPS
				// button and looked up on delete; right-column values reach the data through their
				// watchers alone.
				LinearLayoutMap.put(position+myContext.getString(R.string.jingdu),et_value);
			}else if(i==1){
				//纬度
				tv_jingdu.setText(R.string.gps_weidu);
				et_value.setHint(R.string.shili34);
				et_value.setText(map.get(myContext.getString(R.string.weidu)));

				tv_x_zuobiao.setText(R.string.gps_yzuobiao);
				et_value_x.setHint(R.string.shili3789823);
				et_value_x.setText(map.get(myContext.getString(R.string.yzuobiao)));

				LinearLayoutMap.put(position+myContext.getString(R.string.weidu),et_value);
			}else if(i==2){
				//高程
				tv_jingdu.setText(R.string.gps_gaocheng);
				et_value.setHint(R.string.shili420);
				// Heights accept a sign as well as a decimal point.
				et_value.setKeyListener(new DigitsKeyListener(true,true));
				et_value.setText(map.get(myContext.getString(R.string.gaocheng1)));

				tv_x_zuobiao.setText(R.string.gps_gaocheng);
				et_value_x.setHint(R.string.shili418);
				et_value_x.setKeyListener(new DigitsKeyListener(true,true));
				et_value_x.setText(map.get(myContext.getString(R.string.gaocheng2)));

				LinearLayoutMap.put(position+myContext.getString(R.string.gaocheng1),et_value);
			}

			ll_top.addView(ll_item_sen);

			//分割线
			//添加横线
			View view_hengLine2 = new View(myContext);
			view_hengLine2.setBackgroundColor(Color.parseColor("#333333"));
			LinearLayout.LayoutParams hengLine2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					0);
			hengLine2.height = 1;
			ll_top.addView(view_hengLine2,hengLine2);
		}
		//保存最外围线性布局
		LinearLayoutMap.put(position, ll_top);
		return ll_top;
	}



	/****
	 * 添加确定接口
	 */
	public interface IQueding
	{
		/**
		 * Receives the computed transformation, null for an unknown type, and the spatial flag
		 * given to show.
		 */
		public void queding(CoorTransMethod ctmP, 
				boolean iskongjian);
	}
}
