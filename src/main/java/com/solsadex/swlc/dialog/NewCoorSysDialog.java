/*
 * Builds and shows a dialog for creating or editing a projected coordinate system and the
 * datum-transformation parameters that go with it. show() builds the window, wires listeners,
 * fills the widgets from an existing record or from defaults, and then displays it. The ellipsoid,
 * zone-width and zone-number spinners feed updateName, which keeps the generated name, zone number
 * and central meridian consistent. The confirm and point-correction buttons turn the widgets into
 * a JNICoorSystems string plus parameter fields in one shared ContentValues and pass it back
 * through IQueding. Other buttons fill the parameter fields from a GPS-bounded database lookup or
 * a calculation dialog, or push the parameters into the running project.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.JNICoorSystems.EllipseType;
import com.example.neonstatic.JNICoorSystems.GeoProjectType;
import com.example.neonstatic.JNICoorSystems.ZoneType;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.StringUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewCoorSysDialog implements  OnCheckedChangeListener {

	private TextView tv_coor_close, tv_showtitle, tv_coor_queding;
	private EditText et_coorname, et_jingxian;
	private RadioGroup rb_showdaihao;
	private RadioButton rb_show_false, rb_show_true;

	/**
	 * When true, the zone number is put in front of the false easting and is written into the
	 * generated name as "Z_" plus the number.
	 */
	private boolean includeDaihao = false;
	/**
	 * The defaults agree with each other: 3-degree zone 24 has central meridian 24 * 3 = 72.
	 */
	private int fendaiNum = 24;
	private int zhongyangZwx = 72;
	/**
	 * Record handed back through IQueding; for an edit it is the caller's own object, so every
	 * later put writes into it.
	 */
	private ContentValues values;
	private Context myContext;

	public Dialog myDialog;
	private int width;
	private String coorName;
	private int dialogType;// 0表示新建坐标系，1表示修改坐标系
	private boolean iscreate;

	private NiceSpinner sp_coortype;// 椭球
	private NiceSpinner sp_touyingtype;// 投影
	private NiceSpinner sp_fendaitype;// 3度，6度 分带
	private NiceSpinner sp_fendainumb;// 分带号

	/**
	 * Labels are read once from the application context; spinner text is compared against these
	 * exact strings to choose ellipsoid, projection and zone width, so array order must match the
	 * enum and zone mappings used below.
	 */
	String[] coorType = { RtsApp.getContextObject().getString(R.string.xian80zuobiao),
			RtsApp.getContextObject().getString(R.string.beijing54zuobiao),
			RtsApp.getContextObject().getString(R.string.cgcs2000zuobiao) };
	String[] touyingType = { RtsApp.getContextObject().getString(R.string.gaositouying),
			RtsApp.getContextObject().getString(R.string.mktty) };
	String[] coorFendai = { RtsApp.getContextObject().getString(R.string.dufendai3),
			RtsApp.getContextObject().getString(R.string.dufendai6) };
	/**
	 * Row 0 holds 3-degree zone numbers 24 to 45 and row 1 holds 6-degree zone numbers 13 to 23;
	 * the zone-width spinner position selects the row. Both rows are in ascending numeric order,
	 * which search relies on.
	 */
	String coorNumb[][] = { { "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38",
			"39", "40", "41", "42", "43", "44", "45" }, { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" } };

	private Button bt_ddjz, bt_yydgc,bt_huoqu;//点动校正,应用到工程,获取参数
	private RelativeLayout rl_zuobiaoType;
	private IQueding iQueding;
	private CanshuDialog canshudialog;

	public NewCoorSysDialog(Context context) {
		myContext = context;
		width = DpUtil.getScreenWidth(context);
		// The database file is queried by the fetch-parameters button, one table per ellipsoid.
		dbPath = PathFile.getMapDatePath() +"zhuanhuancanshu.db";
	}

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	/**
	 * Sets up the bare dialog window: no title, centred vertically, 90% of the screen width, 0.9
	 * opacity, screen kept on, and not dismissed by touches outside it.
	 */
	private void initSelf() {
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.bs_new_coorsys_dialog);

		Window dialogWindow = myDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
		p.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		// 保持屏幕常亮
		myDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		myDialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
	}

	/**
	 * Shared by the close, confirm, calculate, point-correction, apply and fetch buttons, and it
	 * dispatches on the view id; it must exist before initView binds it to the buttons.
	 */
	private OnClickListener mClickListener;

	private void initListener() {
		mClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.tv_coor_close) {
					// Closing reports null to the owner and clears the calculation dialog's
					// collected data, which exists only after initCoorPara has run.
					iQueding.queding(null);
					myDialog.dismiss();
					gpsCountxyzDialog.jisuanShuju.clear();
				} else if (id == R.id.tv_coor_queding) {
					// Taps closer together than SHEZHI_TIME are ignored; for example, a second tap
					// 400 ms after the first does nothing. The button is also disabled until this
					// pass finishes.
					if (System.currentTimeMillis() - lastClickTime >= SHEZHI_TIME) {
						lastClickTime = System.currentTimeMillis();
						tv_coor_queding.setEnabled(false);
						String alineName = et_coorname.getText().toString();
						// An empty name shows a toast and re-enables the button without saving
						// anything.
						if (alineName == null || "".equals(alineName)) {
							Toast.makeText(myContext, myContext.getString(R.string.qsrzbxtmc), 3)
									.show();
							tv_coor_queding.setEnabled(true);
						} else {
							String zhlx = sp_coors_type.getText().toString();
							String dx = et_setDx.getText().toString();
							String dy = et_setDy.getText().toString();
							String dz = et_setDz.getText().toString();
							String da = et_setDa.getText().toString();
							String df = et_setDf.getText().toString();
							String ex = et_setEx.getText().toString();
							String ey = et_setEy.getText().toString();
							String ez = et_setEz.getText().toString();
							String cdyz = et_setScale.getText().toString();
							String xzjd = et_setAlpha.getText().toString();
							JNICoorSystems newCoorSystems = new JNICoorSystems();
							newCoorSystems.setCoordinate(JNICoorSystems.GeoCoorType.Coor_XY);
							String tuoqiu = sp_coortype.getText().toString();
							// Ellipsoid, projection and zone width are chosen by comparing spinner
							// text with the label arrays; if no label matches, that property is
							// simply not set on the new system.
							if (tuoqiu.equals(coorType[0])) {
								newCoorSystems.setEllipse(JNICoorSystems.EllipseType.XIAN80Ellip);
							} else if (tuoqiu.equals(coorType[1])) {
								newCoorSystems.setEllipse(JNICoorSystems.EllipseType.BJ54Ellip);
							} else if (tuoqiu.equals(coorType[2])) {
								newCoorSystems.setEllipse(JNICoorSystems.EllipseType.CGCS2000Ellip);
							}
							String touying = sp_touyingtype.getText().toString();
							if (touying.equals(touyingType[0])) {
								newCoorSystems.setPrjType(GeoProjectType.Gauss_Proj);
							} else if (touying.equals(touyingType[1])) {
								newCoorSystems.setPrjType(GeoProjectType.Mercator_Proj);
							}
							String fendaiType = sp_fendaitype.getText()
									.toString();
							if (coorFendai[0].equals(fendaiType)) {
								newCoorSystems.setZoneType(ZoneType.ThreeZone);
							} else if (coorFendai[1].equals(fendaiType)) {
								newCoorSystems.setZoneType(ZoneType.SixZone);
							}
							newCoorSystems.setNCenterLongitude(zhongyangZwx);
							// False easting example: with zone 39 included it is 39 * 1000000 +
							// 500000 = 39500000; without the zone it is 500000 and the belt id is
							// 0.
							if (includeDaihao) {
								newCoorSystems.setBeltID(fendaiNum);
								newCoorSystems.setYOffSet(fendaiNum * 1000000
										+ 500000);
							} else {
								newCoorSystems.setBeltID(0);
								newCoorSystems.setYOffSet(500000);
							}
							String coorString = GeoConversion.Coor2String(newCoorSystems);
							coorString.split("\"");

							boolean isCustomized = ck_isCustomized.isChecked();
							// "name" and "spheroid" get the generated name from updateName, while
							// "alianame" gets whatever text the user left in the name field.
							values.put("name", coorName);
							values.put("alianame", alineName);
							values.put("coorInfo", coorString);
							values.put("spheroid", coorName);
							values.put("projcs", touying);
							String fendai = sp_fendaitype.getText().toString();
							values.put("zoning", fendai);

							values.put("false_easting", newCoorSystems
									.getYOffSet());
							values.put("central_meridian", newCoorSystems
									.getNCenterLongitude());
							values.put("DX", dx);
							values.put("DY", dy);
							values.put("DZ", dz);
							values.put("DA", da);
							values.put("DF", df);
							// Parameters are stored as the raw field text, unparsed; ZHFS is the
							// radio label captured in zhfs.
							values.put("isCustomized", isCustomized + "");
							values.put("EX", ex);
							values.put("EY", ey);
							values.put("EZ", ez);
							values.put("ZHLX", zhlx);
							values.put("ZHFS", zhfs);
							values.put("CDYZ", cdyz);
							values.put("XZJD", xzjd);
							// dialogType 0 (new) passes true to setkongjian and an edit passes
							// false.
							if (dialogType == 0) {
								iQueding.setkongjian(values, true);
							} else {
								iQueding.setkongjian(values, false);
							}
							tv_coor_queding.setEnabled(true);
							myDialog.dismiss();
						}
					}
				} else if (id == R.id.bt_jisuan) {
					// Opens the calculation dialog with the current transform type index and
					// whether the spatial (XYZ) option is checked; its result comes back through
					// the callback set in initCoorPara.
					boolean iskongjian = false;
					if(rb_kongjian.isChecked())
					{
						iskongjian = true;
					}
					Log.i("MyLog", "currentindex:"+currentindex);
					String alineName = et_coorname.getText().toString();
					gpsCountxyzDialog.show(currentindex,iskongjian, alineName);
				} else if (id == R.id.bt_ddjz) {
//					点动校正	
					String alineName = et_coorname.getText().toString();
					if (alineName == null || "".equals(alineName)) {
						Toast.makeText(myContext, myContext.getString(R.string.qsrzbxtmc), 3)
								.show();
					} else {
						// Point correction builds the coordinate system from the ellipsoid,
						// projection, central meridian and zone offset, records it in values,
						// dismisses the dialog and then passes the same values to queding.
						JNICoorSystems newCoorSystems = new JNICoorSystems();
						newCoorSystems.setCoordinate(JNICoorSystems.GeoCoorType.Coor_XY);
						String tuoqiu = sp_coortype.getText().toString();
						if (tuoqiu.equals(coorType[0])) {
							newCoorSystems.setEllipse(JNICoorSystems.EllipseType.XIAN80Ellip);
						} else if (tuoqiu.equals(coorType[1])) {
							newCoorSystems.setEllipse(JNICoorSystems.EllipseType.BJ54Ellip);
						} else if (tuoqiu.equals(coorType[2])) {
							newCoorSystems.setEllipse(JNICoorSystems.EllipseType.CGCS2000Ellip);
						}
						String touying = sp_touyingtype.getText().toString();
						if (touying.equals(touyingType[0])) {
							newCoorSystems.setPrjType(GeoProjectType.Gauss_Proj);
						} else if (touying.equals(touyingType[1])) {
							newCoorSystems.setPrjType(GeoProjectType.Mercator_Proj);
						}
						newCoorSystems.setNCenterLongitude(zhongyangZwx);
						if (includeDaihao) {
							newCoorSystems.setBeltID(fendaiNum);
							newCoorSystems
									.setYOffSet(fendaiNum * 1000000 + 500000);
						} else {
							newCoorSystems.setBeltID(0);
							newCoorSystems.setYOffSet(500000);
						}
						String coorString = GeoConversion.Coor2String(newCoorSystems);
						coorString.split("\"");

						values.put("name", coorName);
						values.put("alianame", alineName);
						values.put("coorInfo", coorString);
						values.put("spheroid", coorName);
						values.put("projcs", touying);
						String fendai = sp_fendaitype.getText().toString();
						values.put("zoning", fendai);
						values.put("false_easting", newCoorSystems.getYOffSet());
						values.put("central_meridian", newCoorSystems
								.getNCenterLongitude());
						if (dialogType == 0) {
							iQueding.setkongjian(values, true);
						} else {
							iQueding.setkongjian(values, false);
						}
						myDialog.dismiss();
						iQueding.queding(values);
					}
				} else if (id == R.id.bt_yydgc) {
//					应用到工程
					if(RtsApp.getIMapFragmenty().getIMap().GetMapCoor().isProject())
					{
						// The projected radio gives the 2D parameter set and the spatial radio
						// gives the 3D set; saveStr is the matching label written as GPS_FANGSHI.
						boolean istouying = true;
						String saveStr = myContext.getString(R.string.touyingxyh);
						if (rb_kongjian.isChecked()) {
							saveStr = myContext.getString(R.string.kongjianxyz);
							istouying = false;
						}
						float dx = 0.0f;
						float dy = 0.0f;
						float dz = 0.0f;
						float da = 0.0f;
						float df = 0.0f;
						float ex = 0.0f;
						float ey = 0.0f;
						float ez = 0.0f;
						float scale = 0.0f;
						float alpha = 0.0f;
						String xtr = et_setDx.getText().toString();
						String ytr = et_setDy.getText().toString();
						String ztr = et_setDz.getText().toString();
						String atr = et_setDa.getText().toString();
						String ftr = et_setDf.getText().toString();
						String extr = et_setEx.getText().toString();
						String eytr = et_setEy.getText().toString();
						String eztr = et_setEz.getText().toString();
						String scaletr = et_setScale.getText().toString();
						String alphatr = et_setAlpha.getText().toString();
						// An empty field leaves its parameter at 0.0.
						if (xtr != null && !"".equals(xtr)) {
							dx = Float.parseFloat(xtr);
						}
						if (ytr != null && !"".equals(ytr)) {
							dy = Float.parseFloat(ytr);
						}
						if (ztr != null && !"".equals(ztr)) {
							dz = Float.parseFloat(ztr);
						}
						if (atr != null && !"".equals(atr)) {
							da = Float.parseFloat(atr);
						}
						if (ftr != null && !"".equals(ftr)) {
							df = Float.parseFloat(ftr);
						}
						if (extr != null && !"".equals(extr)) {
							ex = Float.parseFloat(extr);
						}
						if (eytr != null && !"".equals(eytr)) {
							ey = Float.parseFloat(eytr);
						}
						if (eztr != null && !"".equals(eztr)) {
							ez = Float.parseFloat(eztr);
						}
						if (scaletr != null && !"".equals(scaletr)) {
							scale = Float.parseFloat(scaletr);
						}
						if (alphatr != null && !"".equals(alphatr)) {
							alpha = Float.parseFloat(alphatr);
						}

						boolean isCustomized = ck_isCustomized.isChecked();
						CoorTransMethod coorTransMethod = new CoorTransMethod();
						CoorTransParas paras = new CoorTransParas();
						paras.setDealtaX(dx);
						paras.setDealtaY(dy);
						paras.setDealtaZ(dz);
						paras.setDealtaA(da);
						paras.setDealtaF(df);
						paras.seteX(ex);
						paras.seteY(ey);
						paras.seteZ(ez);
						paras.setScale(scale);
						paras.setAlpha(alpha);
						paras.SetIsCustomized(isCustomized);
						Map<String, String> gpsMap = new HashMap<String, String>();
						// currentindex follows the transform type spinner: 0 gives three
						// parameters (2D or 3D), 1 gives four-parameter similarity (always 2D and
						// always labelled projected), and 2 gives seven parameters (2D or 3D).
						if (currentindex == 0) {
							if (istouying) {
								coorTransMethod.setParas_2D(paras);
								coorTransMethod
										.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
							} else {
								coorTransMethod.setParas_3D(paras);
								coorTransMethod
										.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
							}
							gpsMap.put("GPS_FANGSHI", saveStr);
							gpsMap.put("GPS_TYPE", myContext.getString(R.string.sancan));
						} else if (currentindex == 1) {
							coorTransMethod.setParas_2D(paras);
							coorTransMethod
									.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);
							gpsMap.put("GPS_FANGSHI", myContext.getString(R.string.touyingxyh));
							gpsMap.put("GPS_TYPE", myContext.getString(R.string.sican));
						} else if (currentindex == 2) {
							if (istouying) {
								coorTransMethod.setParas_2D(paras);
								coorTransMethod
										.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
							} else {
								coorTransMethod.setParas_3D(paras);
								coorTransMethod
										.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
							}
							// For seven parameters, a scale above 1 is set on paras as 0.0 and the
							// rotation as 0.0, so 1.00002 becomes 0.0 while 0.00002 is kept;
							// gpsMap below still records the entered scale and alpha.
							double shijiScale;
							if (scale > 1) {
								shijiScale = 0.0;
							} else {
								shijiScale = scale;
							}
							paras.setScale(shijiScale);
							paras.setAlpha(0.0);
							gpsMap.put("GPS_FANGSHI", saveStr);
							gpsMap.put("GPS_TYPE", myContext.getString(R.string.qican));
						}
						// After the transform is set, the same values are written as text to
						// gps_pz.xml under the base path.
						Utils.SetCoordTransParas(coorTransMethod);
						gpsMap.put("GPS_DX", dx+"");
						gpsMap.put("GPS_DY", dy+"");
						gpsMap.put("GPS_DZ", dz+"");
						gpsMap.put("GPS_DA", da+"");
						gpsMap.put("GPS_DF", df+"");
						gpsMap.put("IsCustomized", isCustomized+"");
						gpsMap.put("GPS_EX", ex+"");
						gpsMap.put("GPS_EY", ey+"");
						gpsMap.put("GPS_EZ", ez+"");
						gpsMap.put("GPS_SCALE", scale+"");
						gpsMap.put("GPS_ALPHA", alpha+"");
						GpsXmlUtils.createGpsPzXmlByMap(PathFile.getBasePath()+"gps_pz.xml", gpsMap);
						Toast.makeText(myContext, myContext.getString(R.string.yingyongchenggong),Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(myContext, myContext.getString(R.string.dqzbxtwddzb),Toast.LENGTH_SHORT).show();
					}
				} else if(id == R.id.bt_huoqu){
					// Fetching needs a GPS fix; without one the tap does nothing.
					GpsInfo info = GpsInfo.getInstance(myContext);
					if(info.havaLaotion())
					{
						double logjdwd = info.getLog();
						double latjdwd = info.getLat();
						JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
						EllipseType ellipse = coor.getEllipse();
						String tablename = "";
						// Only the BJ54Ellip and XIAN80Ellip ellipsoids have a parameter table;
						// any other ellipsoid leaves tablename empty and shows the no-parameters
						// toast.
						if(ellipse == EllipseType.BJ54Ellip)
						{
							tablename = myContext.getString(R.string.BEIJING54xsb);
						}else if (ellipse == EllipseType.XIAN80Ellip) {
							tablename = myContext.getString(R.string.xian80xsb);
						}
						if(!tablename.equals(""))
						{
							// Selects rows whose MinX/MaxX and MinY/MaxY range strictly contains
							// the current longitude and latitude.
							String sql = "select * from (select * from '"+tablename+"' where MinX < '"+logjdwd+"' and MaxX > '"+logjdwd+"' and MinY < '"+latjdwd+"' and MaxY > '"+latjdwd+"')";
							List<LinkedHashMap<String, String>> maplist = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tablename).query(sql);
							// Several matching rows open CanshuDialog so the user can pick one;
							// exactly one row fills the fields directly; none shows a toast.
							if(maplist.size()>1)
							{
								canshudialog.show(maplist);
							}else if (maplist.size()==1) {
								LinkedHashMap<String, String> map = maplist.get(0);
								String dx = map.get("DX");
								String dy = map.get("DY");
								String dz = map.get("DZ");
								if(dx!=null && dy!=null &&dz!=null)
								{
									// The three-parameter type is selected before the texts are
									// written, because a selection change runs
									// setViewVisiblebySanshu, which resets every field to 0.0.
									sp_coors_type.setSelectedIndex(0);
									et_setDx.setText(dx);
									et_setDy.setText(dy);
									et_setDz.setText(dz);
									rb_touying.setChecked(true);
								}else {
									Toast.makeText(myContext, myContext.getString(R.string.mydyzbcs), Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(myContext, myContext.getString(R.string.mydyzbcs), Toast.LENGTH_SHORT).show();
							}
						}else {
							//没有参数
							Toast.makeText(myContext, myContext.getString(R.string.meiyoucanshu), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
	}

	private void initView() {
		tv_coor_close = (TextView) myDialog.findViewById(R.id.tv_coor_close);
		tv_showtitle = (TextView) myDialog.findViewById(R.id.tv_showtitle);
		tv_coor_queding = (TextView) myDialog.findViewById(R.id.tv_coor_queding);
		et_coorname = (EditText) myDialog.findViewById(R.id.et_coorname);
		et_jingxian = (EditText) myDialog.findViewById(R.id.et_jingxian);

		sp_coortype = (NiceSpinner) myDialog.findViewById(R.id.sp_coortype);
		sp_touyingtype = (NiceSpinner) myDialog.findViewById(R.id.sp_touyingtype);
		sp_fendaitype = (NiceSpinner) myDialog.findViewById(R.id.sp_fendaitype);
		sp_fendainumb = (NiceSpinner) myDialog.findViewById(R.id.sp_fendainumb);

		rb_showdaihao = (RadioGroup) myDialog.findViewById(R.id.rb_showdaihao);

		rb_show_false = (RadioButton) myDialog.findViewById(R.id.rb_show_false);
		rb_show_true = (RadioButton) myDialog.findViewById(R.id.rb_show_true);
		bt_ddjz = (Button) myDialog.findViewById(R.id.bt_ddjz);
		bt_yydgc = (Button) myDialog.findViewById(R.id.bt_yydgc);
		bt_huoqu = (Button) myDialog.findViewById(R.id.bt_huoqu);
		bt_ddjz.setOnClickListener(mClickListener);
		bt_yydgc.setOnClickListener(mClickListener);
		bt_huoqu.setOnClickListener(mClickListener);
		// The name from resources is only a starting value; updateName replaces it as soon as a
		// spinner or radio changes.
		coorName = myContext.getString(R.string.xian80zb_3_72);
		et_coorname.setText(coorName);
		SpinnerWindow.show(myContext, sp_coortype, coorType);
		SpinnerWindow.show(myContext, sp_touyingtype, touyingType);
		SpinnerWindow.show(myContext, sp_fendaitype, coorFendai);
		
		bt_jisuan = (Button) myDialog.findViewById(R.id.bt_jisuan);
		bt_jisuan.setOnClickListener(mClickListener);
		
//		修正内容
		sp_coors_type = (NiceSpinner) myDialog.findViewById(R.id.sp_coors_type);
		ll_dx = (LinearLayout) myDialog.findViewById(R.id.ll_dx);
		et_setDx = (EditText) myDialog.findViewById(R.id.et_setDx);
		divideline_dx = myDialog.findViewById(R.id.divideline_dx);
		ll_dy = (LinearLayout) myDialog.findViewById(R.id.ll_dy);
		et_setDy = (EditText) myDialog.findViewById(R.id.et_setDy);
		divideline_dy = myDialog.findViewById(R.id.divideline_dy);
		ll_dz = (LinearLayout) myDialog.findViewById(R.id.ll_dz);
		et_setDz = (EditText) myDialog.findViewById(R.id.et_setDz);
		divideline_dz = myDialog.findViewById(R.id.divideline_dz);
		ck_isCustomized = (CheckBox) myDialog.findViewById(R.id.ck_isCustomized);

		ll_da = (LinearLayout) myDialog.findViewById(R.id.ll_da);
		et_setDa = (EditText) myDialog.findViewById(R.id.et_setDa);
		divideline_da = myDialog.findViewById(R.id.divideline_da);
		ll_df = (LinearLayout) myDialog.findViewById(R.id.ll_df);
		et_setDf = (EditText) myDialog.findViewById(R.id.et_setDf);
		divideline_df = myDialog.findViewById(R.id.divideline_df);
		ll_ex = (LinearLayout) myDialog.findViewById(R.id.ll_ex);
		et_setEx = (EditText) myDialog.findViewById(R.id.et_setEx);
		divideline_ex = myDialog.findViewById(R.id.divideline_ex);
		ll_ey = (LinearLayout) myDialog.findViewById(R.id.ll_ey);
		et_setEy = (EditText) myDialog.findViewById(R.id.et_setEy);
		divideline_ey = myDialog.findViewById(R.id.divideline_ey);
		ll_ez = (LinearLayout) myDialog.findViewById(R.id.ll_ez);
		et_setEz = (EditText) myDialog.findViewById(R.id.et_setEz);
		divideline_ez = myDialog.findViewById(R.id.divideline_ez);
		ll_scale = (LinearLayout) myDialog.findViewById(R.id.ll_scale);
		et_setScale = (EditText) myDialog.findViewById(R.id.et_setScale);
		divideline_scale = myDialog.findViewById(R.id.divideline_scale);
		ll_alpha = (LinearLayout) myDialog.findViewById(R.id.ll_alpha);
		et_setAlpha = (EditText) myDialog.findViewById(R.id.et_setAlpha);
		rl_zuobiaoType = (RelativeLayout) myDialog.findViewById(R.id.rl_zuobiaoType);
		rb_touying = (RadioButton) myDialog.findViewById(R.id.rb_touying);
		rb_kongjian = (RadioButton) myDialog.findViewById(R.id.rb_kongjian);
		rg_tyOrSp = (RadioGroup) myDialog.findViewById(R.id.rg_tyOrSp);
		// The class itself listens to the projected/spatial radio group and records the chosen
		// label in zhfs.
		rg_tyOrSp.setOnCheckedChangeListener(this);
		
		// Called directly so zhfs holds the spatial label from the start, even if the user never
		// touches the group.
		onCheckedChanged(rg_tyOrSp, R.id.rb_kongjian);

		typeList = new ArrayList<String>();
		typeList.add(myContext.getString(R.string.sancan));
		typeList.add(myContext.getString(R.string.sican));
		typeList.add(myContext.getString(R.string.qican));
		SpinnerWindow.show(myContext, sp_coors_type, typeList);
		// Changing the transform type records the index, switches visible rows, resets all fields
		// to 0.0 and unchecks the customized box.
		sp_coors_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				currentindex = arg2;
				setViewVisiblebySanshu(arg2);
				ck_isCustomized.setChecked(false);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sp_coors_type.setSelectedIndex(0);
		
		iv_jisuanDaihao = (ImageView) myDialog.findViewById(R.id.iv_jisuanDaihao);
		// Computes zone number and central meridian from the current GPS longitude; without a fix
		// a long toast asks the user to retry.
		iv_jisuanDaihao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GpsInfo.getInstance(myContext).havaLaotion())
				{
					Toast.makeText(myContext, myContext.getString(R.string.dqmygpsxhqshcs), Toast.LENGTH_LONG).show();
				}else {
					if(GpsInfo.getInstance(myContext).havaLaotion())
					{
						double jingdu = GpsInfo.getInstance(myContext).getLog();
						String fendaiType = sp_fendaitype.getText().toString();
						boolean sandufendai = true;
						// Any zone-width text other than the two labels keeps the 3-degree
						// default.
						if (coorFendai[0].equals(fendaiType)) {
							sandufendai = true;
						} else if (coorFendai[1].equals(fendaiType)) {
							sandufendai = false;
						}
						// Utils returns the zone number in element 0 and the central meridian in
						// element 1; updateName then rebuilds the name from that zone number.
						int[] result = Utils.getJxAndDhByFdWd(sandufendai, jingdu);
						int daihao = result[0];
						sp_fendainumb.setText(daihao+"");
						fendaiNum = result[0];
						et_jingxian.setText(result[1]+"°");
						zhongyangZwx = result[1];
						updateName(null, null, daihao+"");
					}
				}
			}
		});
	}
	private RadioGroup rg_tyOrSp;
	private RadioButton rb_touying,rb_kongjian;
	private String zhfs;

	/**
	 * A null record means create: dialogType 0, a fresh ContentValues, no zone number in the name,
	 * and the 3-degree zone list. Otherwise the record is loaded for editing. Either way the
	 * meridian field shows zhongyangZwx and the calculation dialog is created.
	 */
	private void initDefault(ContentValues value) {
		if (value == null) {
			dialogType = 0;
			tv_showtitle.setText(myContext.getString(R.string.xjzbxt));
			values = new ContentValues();

			rb_show_false.setChecked(true);
			choose = coorNumb[0];
			SpinnerWindow.show(myContext, sp_fendainumb, choose);
		} else {
			dialogType = 1;
			tv_showtitle.setText(myContext.getString(R.string.gxzbxt));
			values = value;
			initData();
		}
		et_jingxian.setText(zhongyangZwx+"°");
		initCoorPara();
	}

	/**
	 * Attached only after initDefault, so the radio checks made while loading a record do not run
	 * updateName and overwrite the loaded name and central meridian.
	 */
	private void initSetListener() {
		tv_coor_close.setOnClickListener(mClickListener);
		tv_coor_queding.setOnClickListener(mClickListener);
		sp_coortype.setOnItemSelectedListener(mOnItemSelectedListener);
		sp_fendaitype.setOnItemSelectedListener(mOnItemSelectedListener);
		sp_fendainumb.setOnItemSelectedListener(mOnItemSelectedListener);
		rb_showdaihao.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	private OnItemSelectedListener mOnItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int vid = parent.getId();
			// A new zone width swaps the zone-number list to the matching coorNumb row; passing
			// the width label explicitly is what makes updateName derive the zone number from GPS.
			if (vid == R.id.sp_fendaitype) {
				choose = coorNumb[position];
				SpinnerWindow.show(myContext, sp_fendainumb, choose);
				updateName(null, coorFendai[position], null);
			} else if (vid == R.id.sp_fendainumb) {
				// The position indexes choose, the row currently shown in the zone-number spinner.
				updateName(null, null, choose[position]);
			} else if (vid == R.id.sp_coortype) {
				String name = coorType[position];
				updateName(name, null, null);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			// The two buttons are unchecked by hand as well, then the name is rebuilt with the new
			// includeDaihao.
			if (checkedId == R.id.rb_show_false) {
				rb_show_true.setChecked(false);
				includeDaihao = false;
			} else {
				rb_show_false.setChecked(false);
				includeDaihao = true;
			}
			updateName(null, null, null);
		}
	};

	/**
	 * Rebuilds the generated name and central meridian; each null argument is read from its
	 * spinner instead. The name is the ellipsoid label, "_", "3_" for 3-degree zones, then "Z_"
	 * plus the zone number or the central meridian.
	 */
	private void updateName(String name, String type, String numb) {
		StringBuffer nameValue = new StringBuffer();
		if (name == null) {
			name = sp_coortype.getText().toString();
		}
		int mType = -1;
		if (type == null) {
			type = sp_fendaitype.getText().toString();
			// mType stays -1 only when a zone width was passed in, which happens only from the
			// zone-width spinner; only then is the zone number recomputed from GPS.
			mType = 0;
		}
		if (numb == null) {
			numb = sp_fendainumb.getText().toString();
		}
		int fendaiType = -1;
		// Any width text other than the 3-degree label is treated as 6-degree.
		if (type.equals(coorFendai[0])) {
			fendaiType = 3;
		} else {
			fendaiType = 6;
		}
		if (mType == -1) {
			GpsInfo gpsInfo = GpsInfo.getInstance(myContext);
			if (gpsInfo.havaLaotion()) {
				double log = gpsInfo.getLog();
				double lat = gpsInfo.getLat();
				// A longitude or latitude of -1 is taken as no position and leaves the zone number
				// unchanged.
				if (log != -1 && lat != -1) {
					// Example for longitude 117.2: 3-degree gives (117.2 - 1.5) / 3 = 38.57, so
					// zone 39; 6-degree gives 117.2 / 6 = 19.53, so zone 20.
					if (fendaiType == 3) {
						// 三度带：[1.5,4.5)为第一带，[4.5,7.5)为第二带……
						int ZoneNumber = (int) ((log - 1.5) / 3) + 1;
						String s = String.valueOf(ZoneNumber);
						numb = new StringBuffer(s).toString();
					} else if (fendaiType == 6) {
						// 六度带：[0,6)为第一带，[6,12)为第二带……
						int ZoneNumber = (int) (log / 6) + 1;
						String s = String.valueOf(ZoneNumber);
						numb = new StringBuffer(s).toString();
					}
					sp_fendainumb.setText(numb);
				}
			}
		}
		// numb must be numeric text here, whether passed in, computed, or read from the spinner.
		fendaiNum = Integer.parseInt(numb);
		String s = String.valueOf(name);
		nameValue.append(new StringBuffer(s).append("_").toString());
		// Central meridian: 3-degree zone n gives 3n (zone 39 gives 117) and 6-degree zone n gives
		// 6n - 3 (zone 20 gives 117). With label coorType[0], 3-degree zone 39 and no zone number,
		// the name is label_3_117.
		if (name.equals(coorType[0])) {
			if (fendaiType == 3) {
				zhongyangZwx = fendaiNum * fendaiType;
				nameValue.append("3_");
			} else {
				zhongyangZwx = fendaiNum * fendaiType - 3;
			}
			if (includeDaihao) {
				nameValue.append("Z_" + fendaiNum);
			} else {
				nameValue.append(zhongyangZwx);
			}
		} else if (name.equals(coorType[1])) {
			// For the second ellipsoid label with 6-degree zones, the name always uses "Z_" plus
			// the zone; "N" is appended when the zone is not included, for example label_Z_20N.
			// initData reads that suffix back.
			if (fendaiType == 3) {
				zhongyangZwx = fendaiNum * fendaiType;
				nameValue.append("3_");
				if (includeDaihao) {
					nameValue.append("Z_" + fendaiNum);
				} else {
					nameValue.append(zhongyangZwx);
				}
			} else {
				zhongyangZwx = fendaiNum * fendaiType - 3;
				if (includeDaihao) {
					nameValue.append("Z_" + fendaiNum);
				} else {
					nameValue.append("Z_" + fendaiNum + "N");
				}
			}
		} else if (name.equals(coorType[2])) {
			if (fendaiType == 3) {
				zhongyangZwx = fendaiNum * fendaiType;
				nameValue.append("3_");
			} else {
				zhongyangZwx = fendaiNum * fendaiType - 3;
			}

			if (includeDaihao) {
				nameValue.append("Z_" + fendaiNum);
			} else {
				nameValue.append(zhongyangZwx);
			}
		}
		coorName = nameValue.toString();
		et_coorname.setText(coorName);
		String s1 = String.valueOf(zhongyangZwx);
		et_jingxian.setText(new StringBuffer(s1).append("°").toString());
	}

	/**
	 * Loads an existing record into the widgets. The coordinate system is decoded from coorInfo,
	 * while the projection and zone width are matched by their stored label text. An empty
	 * coorInfo only selects the three-parameter type.
	 */
	private void initData() {
		String coorInfoValue = values.getAsString("coorInfo");
		if (coorInfoValue.length() > 0) {
			JNICoorSystems editCoorSystems = GeoConversion.CoorStrToCoorObj(coorInfoValue);
			// type[0] records the ellipsoid index and type[1] the zone width (3 or 6); both are
			// used below to read the zone flag back from the name.
			int[] type = new int[2];
			EllipseType tuoqiu = editCoorSystems.getEllipse();
			if (tuoqiu.equals(EllipseType.BJ54Ellip)) {
				sp_coortype.setSelectedIndex(1);
				type[0] = 1;
			} else if (tuoqiu.equals(EllipseType.XIAN80Ellip)) {
				sp_coortype.setSelectedIndex(0);
				type[0] = 0;
			} else if (tuoqiu.equals(EllipseType.CGCS2000Ellip)) {
				sp_coortype.setSelectedIndex(2);
				type[0] = 2;
			}
			String touying = values.getAsString("projcs");
			for (int i = 0; i < touyingType.length; i++) {
				if (touying.equals(touyingType[i])) {
					sp_touyingtype.setSelectedIndex(i);
					break;
				}
			}
			String zoning = values.getAsString("zoning");
			zhongyangZwx = editCoorSystems.getNCenterLongitude();

			if (zoning != null) {
				if (zoning.equals(coorFendai[0])) {
					type[1] = 3;
					sp_fendaitype.setSelectedIndex(0);
					choose = coorNumb[0];
					SpinnerWindow.show(myContext, sp_fendainumb, choose);
					// The zone is derived back from the stored meridian: 3-degree 117 / 3 = 39,
					// and 6-degree (117 + 3) / 6 = 20. A zone not in the list, such as 46, leaves
					// the spinner selection unchanged.
					fendaiNum = zhongyangZwx / 3;
					int locat = search(coorNumb[0], fendaiNum);
					if (locat > -1) {
						sp_fendainumb.setSelectedIndex(locat);
					}
				} else if (zoning.equals(coorFendai[1])) {
					type[1] = 6;
					sp_fendaitype.setSelectedIndex(1);
					choose = coorNumb[1];
					SpinnerWindow.show(myContext, sp_fendainumb, choose);
					fendaiNum = (zhongyangZwx + 3) / 6;
					int locat = search(coorNumb[1], fendaiNum);
					if (locat > -1) {
						sp_fendainumb.setSelectedIndex(locat);
					}
				}
			}
			coorName = values.getAsString("alianame");
			if (coorName != null) {
				et_coorname.setText(coorName);
				// This mirrors updateName: for the second ellipsoid label with 6-degree zones, a
				// trailing "N" means no zone number; otherwise any "Z" in the name means the zone
				// number is included. Checking the radio also sets includeDaihao.
				if ((type[0] == 1) && (type[1] == 6)) {
					if (coorName.endsWith("N")) {
						includeDaihao = false;
						rb_show_false.setChecked(true);
					} else {
						includeDaihao = true;
						rb_show_true.setChecked(true);
					}
				} else {
					if (coorName.contains("Z")) {
						includeDaihao = true;
						rb_show_true.setChecked(true);
					} else {
						includeDaihao = false;
						rb_show_false.setChecked(true);
					}
				}
			}
			// The wucan label also maps to the three-parameter entry.
			String coorType = values.getAsString("ZHLX");
			if (coorType != null && !coorType.equals("")) {
				if (myContext.getString(R.string.sancan).equals(coorType)|| myContext.getString(R.string.wucan).equals(coorType)) {
					sp_coors_type.setSelectedIndex(0);
				} else if (myContext.getString(R.string.sican).equals(coorType)) {
					sp_coors_type.setSelectedIndex(1);
				}else if (myContext.getString(R.string.qican).equals(coorType)) {
					sp_coors_type.setSelectedIndex(2);
				}
			}
			String coorFangshi = values.getAsString("ZHFS");
			if (coorFangshi != null && !coorFangshi.equals("")) {
				if (myContext.getString(R.string.touyingxyh).equals(coorFangshi)) {
					rb_touying.setChecked(true);
				} else if (myContext.getString(R.string.kongjianxyz).equals(coorFangshi)) {
					rb_kongjian.setChecked(true);
				}
			}
			// Each stored parameter is shown only if StringUtils accepts it as a number; it is
			// reformatted through float, so "5" is shown as "5.0".
			String s_dx = values.getAsString("DX");
			if(StringUtils.isnumber(s_dx))
			{
				float dx = Float.parseFloat(s_dx);
				et_setDx.setText(dx+"");
			}
			String s_dy = values.getAsString("DY");
			if(StringUtils.isnumber(s_dy))
			{
				float dy = Float.parseFloat(s_dy);
				et_setDy.setText(dy+ "");
			}
			String s_dz = values.getAsString("DZ");
			if(StringUtils.isnumber(s_dz))
			{
				float dz = Float.parseFloat(s_dz);
				et_setDz.setText(dz+ "");
			}
			String s_da = values.getAsString("DA");
			if(StringUtils.isnumber(s_da))
			{
				float da = Float.parseFloat(s_da);
				et_setDa.setText(da+ "");
			}
			String s_df = values.getAsString("DF");
			if(StringUtils.isnumber(s_df))
			{
				float df = Float.parseFloat(s_df);
				et_setDf.setText(df+ "");
			}
			String s_ex = values.getAsString("EX");
			if(StringUtils.isnumber(s_ex))
			{
				float ex = Float.parseFloat(s_ex);
				et_setEx.setText(ex+ "");
			}
			String s_ey = values.getAsString("EY");
			if(StringUtils.isnumber(s_ey))
			{
				float ey = Float.parseFloat(s_ey);
				et_setEy.setText(ey+ "");
			}
			String s_ez = values.getAsString("EZ");
			if(StringUtils.isnumber(s_ez))
			{
				float ez = Float.parseFloat(s_ez);
				et_setEz.setText(ez+ "");
			}
			String s_scale = values.getAsString("CDYZ");
			if(StringUtils.isnumber(s_scale))
			{
				float scale = Float.parseFloat(s_scale);
				et_setScale.setText(scale+ "");
			}
			String s_alpha = values.getAsString("XZJD");
			if(StringUtils.isnumber(s_alpha))
			{
				float alpha = Float.parseFloat(s_alpha);
				et_setAlpha.setText(alpha+ "");
			}
		} else {
			sp_coors_type.setSelectedIndex(0);
		}
	}

	// 二分查找方法：方法传递的参数为经传递过来的数组和需查找的元素
	private int search(String[] arr, int key) {
		// 查找范围的开始下标位置
		int start = 0;
		// 查找范围的结束下标位置
		int end = arr.length - 1;
		int middle;
		// Example for 20 in the 6-degree row 13..23: middle 5 ("18") moves start to 6, middle 8
		// ("21") moves end to 7, middle 6 ("19") moves start to 7, and middle 7 matches, so 7 is
		// returned. A missing key returns -1.
		while (start <= end) {
			// 求开始下标和结束下标的平均数就是正中间的元素下标位置
			middle = (start + end) / 2;
			// 取出中间元素的值
			int midValue = Integer.parseInt(arr[middle]);
			if (key < midValue) {
				end = middle - 1;
			} else if (key == midValue) {
				return middle;
			} else {
				start = middle + 1;
			}
		}
		return -1;
	}

	/**
	 * Time of the last accepted confirm tap, compared with SHEZHI_TIME in milliseconds.
	 */
	private long lastClickTime = 0;
	private final int SHEZHI_TIME = 1000;

	int intoPath = -1;
	private LinearLayout ll_dx, ll_dy, ll_dz, ll_da, ll_df, ll_ex, ll_ey, ll_ez,ll_scale,ll_alpha;
	private View divideline_dx, divideline_dy, divideline_dz, divideline_da, divideline_df, divideline_ex, divideline_ey,divideline_ez,divideline_scale;
	private EditText et_setDx, et_setDy, et_setDz, et_setDa, et_setDf, et_setEx, et_setEy, et_setEz,et_setScale,et_setAlpha;
	private NiceSpinner sp_coors_type;

	private ImageView iv_jisuanDaihao;
	
	private List<String> typeList;
	/**
	 * The coorNumb row currently shown in the zone-number spinner.
	 */
	String[] choose;
	private GpsCountxyzDialog gpsCountxyzDialog;
	private Button bt_jisuan;
	private CheckBox ck_isCustomized;
	/**
	 * Index of the selected transform type: 0 three, 1 four, 2 seven parameters.
	 */
	private int currentindex = 0;

	/**
	 * The order matters: the click listener must exist before initView binds it, and initDefault
	 * needs the views and also creates gpsCountxyzDialog, which the close button clears. A new
	 * window and views are built on every call.
	 */
	public void show(final ContentValues value, int intopath, boolean iscreate) {
		intoPath = intopath;
		this.iscreate = iscreate;
		canshudialog = new CanshuDialog(myContext);
		initSelf();
		initListener();
		initView();
		initDefault(value);
		initSetListener();
		myDialog.show();
		// A row picked in CanshuDialog is handled like a single database match: three-parameter
		// type, DX/DY/DZ filled in, projected radio checked.
		canshudialog.setIQueding(new CanshuDialog.IQueding() {
			@Override
			public void queding(LinkedHashMap<String, String> map) {
				String dx = map.get("DX");
				String dy = map.get("DY");
				String dz = map.get("DZ");
				if(dx!=null && dy!=null &&dz!=null)
				{
					sp_coors_type.setSelectedIndex(0);
					et_setDx.setText(dx);
					et_setDy.setText(dy);
					et_setDz.setText(dz);
					rb_touying.setChecked(true);
				}else {
					Toast.makeText(myContext, myContext.getString(R.string.mydyzbcs), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private String dbPath = "";
	/**
	 * Like the apply button, this builds and sets the transform, but it stores each value in
	 * shared settings under keys prefixed by the generated name, for example name + "GPS_DX".
	 * Fields that StringUtils rejects as numbers count as 0.0.
	 */
	private void saveCoorPara() {
		boolean istouying = true;
		String saveStr = myContext.getString(R.string.touyingxyh);
		if (rb_kongjian.isChecked()) {
			saveStr = myContext.getString(R.string.kongjianxyz);
			istouying = false;
		}
		float dx = 0.0f;
		float dy = 0.0f;
		float dz = 0.0f;
		float da = 0.0f;
		float df = 0.0f;
		float ex = 0.0f;
		float ey = 0.0f;
		float ez = 0.0f;
		float scale = 0.0f;
		float alpha = 0.0f;
		String xtr = et_setDx.getText().toString();
		String ytr = et_setDy.getText().toString();
		String ztr = et_setDz.getText().toString();
		String atr = et_setDa.getText().toString();
		String ftr = et_setDf.getText().toString();
		String extr = et_setEx.getText().toString();
		String eytr = et_setEy.getText().toString();
		String eztr = et_setEz.getText().toString();
		String scaletr = et_setScale.getText().toString();
		String alphatr = et_setAlpha.getText().toString();
		if (StringUtils.isnumber(xtr)) {
			dx = Float.parseFloat(xtr);
		}
		if (StringUtils.isnumber(ytr)) {
			dy = Float.parseFloat(ytr);
		}
		if (StringUtils.isnumber(ztr)) {
			dz = Float.parseFloat(ztr);
		}
		if (StringUtils.isnumber(atr)) {
			da = Float.parseFloat(atr);
		}
		if (StringUtils.isnumber(ftr)) {
			df = Float.parseFloat(ftr);
		}
		if (StringUtils.isnumber(extr)) {
			ex = Float.parseFloat(extr);
		}
		if (StringUtils.isnumber(eytr)) {
			ey = Float.parseFloat(eytr);
		}
		if (StringUtils.isnumber(eztr)) {
			ez = Float.parseFloat(eztr);
		}
		if (StringUtils.isnumber(scaletr)) {
			scale = Float.parseFloat(scaletr);
		}
		if (StringUtils.isnumber(alphatr)) {
			alpha = Float.parseFloat(alphatr);
		}

		CoorTransMethod coorTransMethod = new CoorTransMethod();
		CoorTransParas paras = new CoorTransParas();
		paras.setDealtaX(dx);
		paras.setDealtaY(dy);
		paras.setDealtaZ(dz);
		paras.setDealtaA(da);
		paras.setDealtaF(df);
		paras.seteX(ex);
		paras.seteY(ey);
		paras.seteZ(ez);
		paras.setScale(scale);
		paras.setAlpha(alpha);
		if (currentindex == 0) {
			if (istouying) {
				coorTransMethod.setParas_2D(paras);
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
			} else {
				coorTransMethod.setParas_3D(paras);
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
			}
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_FANGSHI", saveStr);
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_TYPE", myContext.getString(R.string.sancan));
		} else if (currentindex == 1) {
			coorTransMethod.setParas_2D(paras);
			coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_TYPE", myContext.getString(R.string.sican));
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_FANGSHI", myContext.getString(R.string.touyingxyh));
		} else if (currentindex == 2) {
			if (istouying) {
				coorTransMethod.setParas_2D(paras);
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
			} else {
				coorTransMethod.setParas_3D(paras);
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
			}
			// As with the apply button, a seven-parameter scale above 1 is set on paras as 0.0,
			// while the entered scale is still saved.
			double shijiScale;
			if (scale > 1) {
				shijiScale = 0.0;
			} else {
				shijiScale = scale;
			}
			paras.setScale(shijiScale);
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_FANGSHI",saveStr);
			SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_TYPE", myContext.getString(R.string.qican));
		}
		Utils.SetCoordTransParas(coorTransMethod);
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_DX", dx + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_DY", dy + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_DZ", dz + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_DA", da + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_DF", df + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_EX", ex + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_EY", ey + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_EZ", ez + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_SCALE", scale + "");
		SharedPrefUtils.setSysSetting(myContext, coorName + "GPS_ALPHA", alpha + "");
		gpsCountxyzDialog.jisuanShuju.clear();
	}

	/**
	 * Creates the calculation dialog. Its result fills the parameter fields, using the 2D or 3D
	 * set that matches the transform type selected in this dialog and the spatial flag.
	 */
	private void initCoorPara() {
		gpsCountxyzDialog = new GpsCountxyzDialog(myContext);
		gpsCountxyzDialog.setIQueding(new GpsCountxyzDialog.IQueding() {
			@Override
			public void queding(CoorTransMethod reslutTrans, boolean iskongjian) {
				// If the label at currentindex matches none of the three types, paras stays null.
				String coorType = typeList.get(currentindex);
				CoorTransParas paras = null;
				if (myContext.getString(R.string.sancan).equals(coorType)|| myContext.getString(R.string.wucan).equals(coorType)) {
					if (iskongjian) {
						paras = reslutTrans.getParas_3D();
					} else {
						paras = reslutTrans.getParas_2D();
					}
				} else if (myContext.getString(R.string.sican).equals(coorType)) {
					paras = reslutTrans.getParas_2D();
				}else if (myContext.getString(R.string.qican).equals(coorType)) {
					if (iskongjian) {
						paras = reslutTrans.getParas_3D();
					} else {
						paras = reslutTrans.getParas_2D();
					}
				}
				// coorType is the label of the transform type selected in sp_coors_type.
				et_setDx.setText(paras.getDealtaX()+"");
				// The DA and DF fields are left unchanged; only shift, rotation, scale and alpha
				// are filled in.
				et_setDy.setText(paras.getDealtaY()+"");
				et_setDz.setText(paras.getDealtaZ()+"");
				et_setEx.setText(paras.geteX()+"");
				et_setEy.setText(paras.geteY()+"");
				et_setEz.setText(paras.geteZ()+"");
				et_setScale.setText(paras.getScale()+"");
				et_setAlpha.setText(paras.getAlpha()+"");
			}
		});
	}

	/**
	 * Position 0 shows DX to DZ with the projected/spatial choice and the fetch button; position 1
	 * shows DX, DY, scale and alpha; position 2 shows DX to DZ, EX to EZ and scale with the
	 * choice. Each call then resets all ten fields to 0.0.
	 */
	private void setViewVisiblebySanshu(int position) {
		if (position == 0) {
			ll_dx.setVisibility(View.VISIBLE);
			divideline_dx.setVisibility(View.VISIBLE);
			ll_dy.setVisibility(View.VISIBLE);
			divideline_dy.setVisibility(View.VISIBLE);
			ll_dz.setVisibility(View.VISIBLE);
			divideline_dz.setVisibility(View.VISIBLE);
			ll_ex.setVisibility(View.GONE);
			divideline_ex.setVisibility(View.GONE);
			ll_ey.setVisibility(View.GONE);
			divideline_ey.setVisibility(View.GONE);
			ll_ez.setVisibility(View.GONE);
			divideline_ez.setVisibility(View.GONE);
			ll_scale.setVisibility(View.GONE);
			divideline_scale.setVisibility(View.GONE);
			ll_alpha.setVisibility(View.GONE);
			rl_zuobiaoType.setVisibility(View.VISIBLE);
			bt_huoqu.setVisibility(View.VISIBLE);
		} else if (1 == position) {
			ll_dx.setVisibility(View.VISIBLE);
			divideline_dx.setVisibility(View.VISIBLE);
			ll_dy.setVisibility(View.VISIBLE);
			divideline_dy.setVisibility(View.VISIBLE);
			ll_dz.setVisibility(View.GONE);
			divideline_dz.setVisibility(View.GONE);
			ll_ex.setVisibility(View.GONE);
			divideline_ex.setVisibility(View.GONE);
			ll_ey.setVisibility(View.GONE);
			divideline_ey.setVisibility(View.GONE);
			ll_ez.setVisibility(View.GONE);
			divideline_ez.setVisibility(View.GONE);
			ll_scale.setVisibility(View.VISIBLE);
			divideline_scale.setVisibility(View.VISIBLE);
			ll_alpha.setVisibility(View.VISIBLE);
			rl_zuobiaoType.setVisibility(View.GONE);
			bt_huoqu.setVisibility(View.GONE);
		}else if (2 == position) {
			ll_dx.setVisibility(View.VISIBLE);
			divideline_dx.setVisibility(View.VISIBLE);
			ll_dy.setVisibility(View.VISIBLE);
			divideline_dy.setVisibility(View.VISIBLE);
			ll_dz.setVisibility(View.VISIBLE);
			divideline_dz.setVisibility(View.VISIBLE);
			ll_ex.setVisibility(View.VISIBLE);
			divideline_ex.setVisibility(View.VISIBLE);
			ll_ey.setVisibility(View.VISIBLE);
			divideline_ey.setVisibility(View.VISIBLE);
			ll_ez.setVisibility(View.VISIBLE);
			divideline_ez.setVisibility(View.VISIBLE);
			ll_scale.setVisibility(View.VISIBLE);
			divideline_scale.setVisibility(View.VISIBLE);
			ll_alpha.setVisibility(View.GONE);
			rl_zuobiaoType.setVisibility(View.VISIBLE);
			bt_huoqu.setVisibility(View.GONE);
		}
		et_setDx.setText(0.0+"");
		et_setDy.setText(0.0+"");
		et_setDz.setText(0.0+"");
		et_setDa.setText(0.0+"");
		et_setDf.setText(0.0+"");
		et_setEx.setText(0.0+"");
		et_setEy.setText(0.0+"");
		et_setEz.setText(0.0+"");
		et_setScale.setText(0.0+"");
		et_setAlpha.setText(0.0+"");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// zhfs takes the button's display text, which is later stored as ZHFS and compared with
		// the touyingxyh and kongjianxyz labels in initData.
		if(checkedId == R.id.rb_touying)
		{
			zhfs = rb_touying.getText().toString();
		}else if (checkedId == R.id.rb_kongjian) {
			zhfs = rb_kongjian.getText().toString();
		}
	}

	/**
	 * Callback to the owner: setkongjian receives the assembled record, and queding receives null
	 * on close or the record after point correction.
	 */
	public interface IQueding {
		/**关闭对话框时传null，点动校正时传递坐标系的值数据*/
		void queding(ContentValues value);
		/**传递坐标系的值数据，ischange为true表示新建坐标系，false表示修改坐标系*/
		void setkongjian(ContentValues value, boolean ischange);
	}

	public boolean isShowDialog() {
		// This returns false until show() has created the dialog.
		return (myDialog != null) ? myDialog.isShowing() : false;
	}
}
