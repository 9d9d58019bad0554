/*
 * Lets the user pick a province, city and county, either from lists shown by
 * OffLineMapSelectDialog or from the current GPS position, and reports the choice to a
 * SelectListener. showDialog builds the window; initView then loads the last saved choice for the
 * given type and derives the where clauses whereShi and whereXian, which narrow the city and
 * county lists to the chosen province or city. The setQueryWhere fragments can narrow these
 * clauses further. Pick callbacks update the text fields, the three AreaModels and the clauses.
 * Confirming saves names, code and level under keys ending in type and calls onFinish.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.AreaModel;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class TblbCxDialog implements View.OnClickListener {
	private Context mContext;
	private BaseDialog baseDialog;
	private int width, height;
	private Dialog dialog;
	private TextView tv_line_back, tv_line_sure, tv_dingweiStr;
	private EditText et_xingzheng_sheng, et_xingzheng_shi, et_xingzheng_xian;
	private ImageView iv_sheng_arrow, iv_shi_arrow, iv_xian_arrow;
	private ImageView iv_offMap_location;
	private SelectListener selectListener;
	private OffLineMapSelectDialog selectDialog;
	private FastClickUtils fastClickUtils;
	/**** 权限 ****/
	private String shengWhere, shiWhere, xianWhere;
	/**
	 * Full where clauses passed to the city and county lists; an empty value means none has been
	 * derived yet, and onClick then builds one from the narrowest setQueryWhere fragment.
	 */
	private String whereShi = "";
	private String whereXian = "";

	/**
	 * Appended to every preference key, so each type value keeps its own saved selection.
	 */
	private String type = "0";
	private String dbPath, tableName;
	private String latitude, longitude;
	/**
	 * Saved code and level, loaded in initView; they are the fallback on confirm when the chosen
	 * AreaModel has an empty code.
	 */
	private String code = "";
	private AreaModel model_sheng, model_shi, model_xian;
	/**
	 * Level as set by the location handler: 0 for province, 1 for city, 2 for county.
	 */
	private int leve;

	public TblbCxDialog(Context context) {
		mContext = context;
		baseDialog = new BaseDialog(mContext);
		width = DpUtil.getScreenWidth(mContext);
		height = DpUtil.getScreenHeight(mContext);
		shengWhere = "";
		shiWhere = "";
		xianWhere = "";
	}

	/**
	 * Each fragment is appended right after a substr of the code column (first 2, 4 or 6 digits),
	 * so it must carry its own comparison; an empty string turns that restriction off. Call this
	 * before showDialog so initView can apply the fragments.
	 */
	public void setQueryWhere(String m_shengWhere, String m_shiWhere,
			String m_xianWhere) {
		this.shengWhere = m_shengWhere;
		this.shiWhere = m_shiWhere;
		this.xianWhere = m_xianWhere;
	}

	/**
	 * Each call creates a new Dialog, a new selection dialog and empty AreaModels, so the only
	 * thing carried over from an earlier showing is what was saved to preferences.
	 */
	public void showDialog(SelectListener listener, String m_type) {
		type = m_type;
		code = "";
		selectListener = listener;
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_selectcity);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		/**** 设置窗口大小 ****/
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is 70% of the DpUtil screen width and height wraps content; the display size is
		// used only when DpUtil returned zero or less, e.g. width 0 on a 1080-pixel display gives
		// 972 (90%), and height 0 gives 40% of the display height.
		p.width = (int) (width * 0.7);
		if (height <= 0) {
			p.height = (int) (d.getHeight() * 0.4);
		}
		if (width <= 0) {
			p.width = (int) (d.getWidth() * 0.9);
		}
		p.alpha = 0.9f; // 设置透明度为0.9
		dialogWindow.setAttributes(p);
		// 保持屏幕常亮
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Not cancelable, so only the back and confirm texts close it.
		dialog.setCancelable(false);
		fastClickUtils = new FastClickUtils();
		selectDialog = new OffLineMapSelectDialog(mContext);
		// City and county names are resolved from this table in the offline map database.
		dbPath = PathFile.getOfflineMapPath() + "citywithdRECT" + ".db";
		tableName = "GB2008县市表";
		model_xian = new AreaModel();
		model_shi = new AreaModel();
		model_sheng = new AreaModel();
		initView();
		// In both cases the location button and its label are hidden.
		if ("".equals(shengWhere) && "".equals(shiWhere) && "".equals(xianWhere)) {
			iv_offMap_location.setVisibility(View.GONE);
			tv_dingweiStr.setVisibility(View.GONE);
		} else {
			iv_offMap_location.setVisibility(View.GONE);
			tv_dingweiStr.setVisibility(View.GONE);
		}
		dialog.show();
	}

	private void initView() {
		tv_line_back = (TextView) dialog.findViewById(R.id.tv_line_back);
		tv_line_sure = (TextView) dialog.findViewById(R.id.tv_line_sure);
		et_xingzheng_sheng = (EditText) dialog
				.findViewById(R.id.et_xingzheng_sheng);
		et_xingzheng_shi = (EditText) dialog.findViewById(R.id.et_xingzheng_shi);
		et_xingzheng_xian = (EditText) dialog
				.findViewById(R.id.et_xingzheng_xian);
		iv_sheng_arrow = (ImageView) dialog.findViewById(R.id.iv_sheng_arrow);
		iv_shi_arrow = (ImageView) dialog.findViewById(R.id.iv_shi_arrow);
		iv_xian_arrow = (ImageView) dialog.findViewById(R.id.iv_xian_arrow);

		iv_offMap_location = (ImageView) dialog
				.findViewById(R.id.iv_offMap_location);
		tv_dingweiStr = (TextView) dialog.findViewById(R.id.tv_dingweiStr);

		tv_line_back.setOnClickListener(this);
		tv_line_sure.setOnClickListener(this);
		iv_sheng_arrow.setOnClickListener(this);
		iv_shi_arrow.setOnClickListener(this);
		iv_xian_arrow.setOnClickListener(this);
		et_xingzheng_sheng.setOnClickListener(this);
		et_xingzheng_shi.setOnClickListener(this);
		et_xingzheng_xian.setOnClickListener(this);
		iv_offMap_location.setOnClickListener(this);
        selectDialog.setTextContent(new OffLineMapSelectDialog.OnClickContent() {
			@Override
			public void OnprovinceClick(AreaModel province) {
				model_sheng = province;
				et_xingzheng_sheng.setText(province.getName());
				et_xingzheng_shi.setText("");
				et_xingzheng_xian.setText("");
				String codeString = province.getCode();
				whereShi = "where 行政区划代码2008 like '"
						+ codeString.substring(0, 2) + "%'";
				if (!"".equals(shiWhere)) {
					whereShi = whereShi + "and substr(行政区划代码2008,1,4) "
							+ shiWhere;
				}

				whereXian = "where 行政区划代码2008 like '"
						+ codeString.substring(0, 2)
						+ "%' and substr(行政区划代码2008,5) != '00'";
				if (!"".equals(xianWhere)) {
					whereXian = whereXian + " and substr(行政区划代码2008,1,6) "
							+ xianWhere;
				}
			}

			@Override
			public void Oncityclick(AreaModel city) {
				model_shi = city;
				et_xingzheng_shi.setText(city.getName());
				et_xingzheng_xian.setText("");
				String code = city.getCode();
				String privacecode = code.substring(0, 2) + "0000";

				whereXian = "where 行政区划代码2008 like '"
						+ code.substring(0, 4) + "%'";
				if (!"".equals(xianWhere)) {
					whereXian = whereXian + " and substr(行政区划代码2008,1,6) "
							+ xianWhere;
				}
				if (et_xingzheng_sheng.getText().toString().equals("")) {
					List<LinkedHashMap<String, String>> privincequery = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, tableName)
							.query(null, "where 行政区划代码2008='" + privacecode + "'",
									null);
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));

				}
			}

			@Override
			public void Onareaclick(AreaModel area) {
				model_xian = area;
				et_xingzheng_xian.setText(area.getName());
				String code = area.getCode();
				String privacecode = code.substring(0, 2) + "0000";
				String araecode = code.substring(0, 4) + "00";
				if (et_xingzheng_sheng.getText().toString().equals("")
						|| et_xingzheng_shi.getText().toString().equals("")) {
					List<LinkedHashMap<String, String>> privincequery = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, tableName)
							.query(null, "where 行政区划代码2008='" + privacecode + "'",
									null);
					List<LinkedHashMap<String, String>> areacequery = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, tableName)
							.query(null, "where 行政区划代码2008='" + araecode + "'",
									null);
					et_xingzheng_shi.setText(areacequery.get(0).get("名称"));
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));
				}
			}
		});
		String sheng = SharedPrefUtils.getSysSetting(mContext, "省" + type);
		String shi;
		String xian;
		// For type "0" with no saved province, the selection saved under type "1" is used instead.
		if ("0".equals(type) && "".equals(sheng)) {
			sheng = SharedPrefUtils.getSysSetting(mContext, "省1");
			shi = SharedPrefUtils.getSysSetting(mContext, "市1");
			xian = SharedPrefUtils.getSysSetting(mContext, "县1");

			code = SharedPrefUtils.getSysSetting(mContext, "code1");
			leve = SharedPrefUtils.getIntSysSetting(mContext, "leve1");
		} else {
			shi = SharedPrefUtils.getSysSetting(mContext, "市" + type);
			xian = SharedPrefUtils.getSysSetting(mContext, "县" + type);

			code = SharedPrefUtils.getSysSetting(mContext, "code" + type);
			leve = SharedPrefUtils.getIntSysSetting(mContext, "leve" + type);
		}
		et_xingzheng_sheng.setText(sheng);
		et_xingzheng_shi.setText(shi);
		et_xingzheng_xian.setText(xian);
		// A saved province (level 0) limits both lists to its two-digit prefix. A saved city or
		// county (level 1 or 2) limits counties to the four-digit city prefix, e.g. code "123456"
		// at level 1 gives '12%' and '1234%'. With an empty code, no clause is built here.
		if (leve == 0) {
			if (!"".equals(code)) {
				String shengcode = code.substring(0, 2).toString();

				whereShi = "where 行政区划代码2008 like '" + shengcode + "%'";
				whereXian = "where 行政区划代码2008 like '" + shengcode
						+ "%' and substr(行政区划代码2008,5) != '00'";
			}
		} else if (leve == 1) {
			if (!"".equals(code)) {
				String shengcode = code.substring(0, 2).toString();
				String shiCode = code.substring(0, 4).toString();

				whereShi = "where 行政区划代码2008 like '" + shengcode + "%'";
				whereXian = "where 行政区划代码2008 like '" + shiCode + "%'";
			}
		} else if (leve == 2) {
			if (!"".equals(code)) {
				String shengcode = code.substring(0, 2).toString();
				String shiCode = code.substring(0, 4).toString();
				whereShi = "where 行政区划代码2008 like '" + shengcode + "%'";
				whereXian = "where 行政区划代码2008 like '" + shiCode + "%'";
			}
		}
		// Restriction fragments are added only to clauses that already exist.
		if (!"".equals(whereShi) && !"".equals(shiWhere)) {
			whereShi = whereShi + " and substr(行政区划代码2008,1,4) " + shiWhere;
		}
		if (!"".equals(whereXian) && !"".equals(xianWhere)) {
			whereXian = whereXian + " and substr(行政区划代码2008,1,6) "
					+ xianWhere;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back discards the derived clauses without saving or notifying the listener.
		if (id == R.id.tv_line_back) {
			whereShi = "";
			whereXian = "";
			dialog.dismiss();
		} else if (id == R.id.tv_line_sure) {
			String sheng = et_xingzheng_sheng.getText().toString().trim();
			String shi = et_xingzheng_shi.getText().toString().trim();
			String xian = et_xingzheng_xian.getText().toString().trim();
			int m_leve;
			String m_code;

			// With all three fields empty, the dialog closes without saving or calling onFinish.
			if (sheng.equals("") && shi.equals("") && xian.equals("")) {
				whereShi = "";
				whereXian = "";
				dialog.dismiss();
			} else {
				// The most specific filled field picks the AreaModel that supplies level and code:
				// county, then city, then province.
				if (!xian.equals("")) {
					m_leve = model_xian.getLeve();
					m_code = model_xian.getCode();
				} else if (xian.equals("") && !shi.equals("")) {
					m_leve = model_shi.getLeve();
					m_code = model_shi.getCode();
				} else {
					m_leve = model_sheng.getLeve();
					m_code = model_sheng.getCode();
				}
				// An empty code falls back to the code and level loaded in initView.
				if ("".equals(m_code)) {
					m_code = code;
					m_leve = leve;
				}
				SharedPrefUtils.setSysSetting(mContext, "省" + type, sheng);
				SharedPrefUtils.setSysSetting(mContext, "市" + type, shi);
				SharedPrefUtils.setSysSetting(mContext, "县" + type, xian);
				SharedPrefUtils.setSysSetting(mContext, "code" + type, m_code);
				SharedPrefUtils.setIntSysSetting(mContext, "leve" + type, m_leve);
				// The address is the three names joined with no separator.
				selectListener.onFinish(type, sheng + shi + xian, m_leve, m_code);
				whereShi = "";
				whereXian = "";
				dialog.dismiss();
			}
		} else if (id == R.id.iv_sheng_arrow) {
			// isFastClick is keyed per control, which throttles repeated taps on the same arrow.
			// The province list reads GB2008省区市表 with its own code column and needs no derived
			// clause.
			if (!fastClickUtils.isFastClick("iv_sheng_arrow")) {
				String where = "";
				if (!"".equals(shengWhere)) {
					where = " where substr(行政区划代码,1,2) " + shengWhere;
				}
				selectDialog.dialogShow("GB2008省区市表", where, 1);
			}
		} else if (id == R.id.iv_shi_arrow) {
			// If no clause has been derived, one is built from the narrowest non-empty fragment;
			// with no fragments the clause stays empty.
			if ("".equals(whereShi)) {
				if (!"".equals(shiWhere)) {
					whereShi = " where substr(行政区划代码2008,1,4) " + shiWhere;
				} else if (!"".equals(shengWhere)) {
					whereShi = " where substr(行政区划代码2008,1,2) " + shengWhere;
				}
			}
			if (!fastClickUtils.isFastClick("iv_shi_arrow")) {
				selectDialog.dialogShow("GB2008县市表", whereShi, 2);
			}
		} else if (id == R.id.iv_xian_arrow) {
			if ("".equals(whereXian)) {
				if (!"".equals(xianWhere)) {
					whereXian = " where substr(行政区划代码2008,1,6) " + xianWhere;
				} else if (!"".equals(shiWhere)) {
					whereXian = " where substr(行政区划代码2008,1,4) " + shiWhere;
				} else if (!"".equals(shengWhere)) {
					whereXian = " where substr(行政区划代码2008,1,2) " + shengWhere;
				}
			}
			if (!fastClickUtils.isFastClick("iv_xian_arrow")) {
				selectDialog.dialogShow("GB2008县市表", whereXian, 3);
			}
		} else if (id == R.id.et_xingzheng_sheng) {
			// Tapping a text field behaves like tapping its arrow.
			onClick(iv_sheng_arrow);
		} else if (id == R.id.et_xingzheng_shi) {
			onClick(iv_shi_arrow);
		} else if (id == R.id.et_xingzheng_xian) {
			onClick(iv_xian_arrow);
		} else if (id == R.id.iv_offMap_location) {
			// GPS longitude and latitude are stored as six-decimal strings. If the map coordinate
			// system is projected, the point is converted from WGS84 to its x/y and the axes are
			// swapped. Otherwise it is used as is. The region lookup on the area shapefile returns
			// the code at index 0 and the name at index 1.
			if (!fastClickUtils.isFastClick("m_liuyu")) {
				double log = GpsInfo.getInstance(mContext).getLog();
				DecimalFormat decimalFormat = new DecimalFormat("0.000000");
				longitude = decimalFormat.format(log);
				double lat = GpsInfo.getInstance(mContext).getLat();
				decimalFormat = new DecimalFormat("0.000000");
				latitude = decimalFormat.format(lat);// 保留6位小数
				JNICoorSystems coor = HelloNeon.GetMapCoor();
				GEOPOINT geopoint;
				if (coor.isProject()) {
					geopoint = GeoConversion.GeoWGS842Xy(new GEOPOINT(
							log, lat), coor);
					geopoint.switchXY();
				} else {
					geopoint = new GEOPOINT(log, lat);
				}
				String[] byPosition = HelloNeon
						.GetAdministrativeRegionByPosition(
								PathFile.getJxtStoragePath()
										+ "china/shp/area.shp", geopoint);
				// On a hit, the parent names are looked up as in the pick callbacks, the clauses
				// are rebuilt, and all three models are filled with levels 0, 1 and 2, so confirm
				// reports the county code. Otherwise a toast asks the user to choose manually or
				// retry.
				if(byPosition !=null &&byPosition.length>0){
					et_xingzheng_xian.setText(byPosition[1]);
					String code = byPosition[0];
					String privacecode = code.substring(0, 2) + "0000";
					String citycode = code.substring(0, 4) + "00";
					List<LinkedHashMap<String, String>> privincequery = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, tableName)
							.query(null,
									"where 行政区划代码2008='" + privacecode + "'",
									null);
					List<LinkedHashMap<String, String>> cityquery = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, tableName)
							.query(null,
									"where 行政区划代码2008='" + citycode + "'",
									null);
					et_xingzheng_shi.setText(cityquery.get(0).get("名称"));
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));
					whereShi = "where 行政区划代码2008 like '" + code.substring(0, 2)
							+ "%'";
					whereXian = "where 行政区划代码2008 like '"
							+ code.substring(0, 4)
							+ "%' and substr(行政区划代码2008,5) != '00'";
					model_xian.setCode(code);
					model_xian.setLeve(2);
					model_xian.setName(byPosition[1]);
					model_shi.setCode(citycode);
					model_shi.setLeve(1);
					model_shi.setName(cityquery.get(0).get("名称"));
					model_sheng.setCode(privacecode);
					model_sheng.setLeve(0);
					model_sheng.setName(privincequery.get(0).get("名称"));
				}
				else{
					PromUtil.showToast(mContext, "当前没有GPS信号，请手动选择或稍候重试", Toast.LENGTH_SHORT);
				}

			}
		}
	}

	/**
	 * Receives the type given to showDialog, the joined names, the level and the code of the
	 * chosen area.
	 */
	public interface SelectListener {
		public void onFinish(String type, String address, int leve, String code);
	}

}
