/*
 * Lets the user choose a province, city and county, either through dropdowns in an
 * OffLineMapSelectDialog or from the current GPS position, and reports the joined names with the
 * area's border rectangle. showDialog builds the window, sets the area database path, creates the
 * three AreaModel holders and calls initView, then runs the location branch once. The selection
 * callback and the location branch both fill the text fields, the models and the
 * whereShi/whereXian filters that narrow the city and county dropdowns. On confirm, onClick picks
 * the most specific filled level and passes its border to SelectListener.onFinish.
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
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.AreaModel;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class XingzhengquyuDialog implements View.OnClickListener  {
	private TextView tv_line_back,tv_line_sure;
	private Dialog dialog;
	private Context mContext;
	private OffLineMapSelectDialog selectDialog;
	private FastClickUtils fastClickUtils;
	private EditText et_xingzheng_sheng,et_xingzheng_shi,et_xingzheng_xian;
	private ImageView iv_sheng_arrow,iv_shi_arrow,iv_xian_arrow;
	/**
	 * Selected area per level. The confirm branch reads code and level from the model that matches
	 * the most specific non-empty field, so each model must stay in step with its text field.
	 */
	private AreaModel model_sheng;
	private AreaModel model_shi;
	private AreaModel model_xian;
	//市、县下拉框查询数据库用的条件
	private String whereShi;
	private String whereXian;
	private ImageView iv_offMap_location;
	private SelectListener selectListener;
	private String dbPath;
	private String tableName;
	private String latitude,longitude;
	private BaseDialog baseDialog;
	private int width,height;

	public XingzhengquyuDialog(Context mContext) {
		this.mContext = mContext;
		baseDialog = new BaseDialog(mContext);
		this.width =DpUtil.getScreenWidth(mContext);
		this.height =DpUtil.getScreenHeight(mContext);
	}

	/**
	 * Called on confirm with the province, city and county texts joined with no separator, and the
	 * border rectangle HelloNeon returns for the chosen code and level.
	 */
	public interface SelectListener{
		void onFinish(String addressNmae, dRECT rect);
	}
	
	public void showDialog(SelectListener listener) {
		this.selectListener =listener;
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_selectcity);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is 70% of the DpUtil screen width, so 1080 px gives 756. The two checks below fall
		// back to the Display size only when DpUtil returned a non-positive value.
		p.width = (int) (this.width * 0.7);
		if (this.height<=0) {
			p.height = (int) (d.getHeight() * 0.4);
		}
		if (this.width<=0) {
			p.width = (int) (d.getWidth() * 0.9);
		}
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);  // 设置生效
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Back key and outside touches cannot close it, so it closes through the back and confirm
		// branches of onClick.
		dialog.setCancelable(false);

		fastClickUtils =new FastClickUtils();
		selectDialog = new OffLineMapSelectDialog(mContext);

		//获取数据库地址
		dbPath=PathFile.getOfflineMapPath()+"citywithdRECT.db";
		tableName="GB2008县市表";
		// The models start empty so that confirm has objects to read before any pick. The location
		// branch fills these same instances in place.
		model_xian = new AreaModel();
		model_shi = new AreaModel();
		model_sheng = new AreaModel();

		initView();
		//初始化数据成功自动定位当前行政区域，必须在初始化监听器之后
		onClick(iv_offMap_location);

		dialog.show();
	}
	private void initView() {
		tv_line_back =(TextView) dialog.findViewById(R.id.tv_line_back);
		tv_line_sure =(TextView) dialog.findViewById(R.id.tv_line_sure);
		et_xingzheng_sheng=(EditText) dialog.findViewById(R.id.et_xingzheng_sheng);
		et_xingzheng_shi=(EditText) dialog.findViewById(R.id.et_xingzheng_shi);
		et_xingzheng_xian=(EditText) dialog.findViewById(R.id.et_xingzheng_xian);
		iv_sheng_arrow=(ImageView) dialog.findViewById(R.id.iv_sheng_arrow);
		iv_shi_arrow=(ImageView) dialog.findViewById(R.id.iv_shi_arrow);
		iv_xian_arrow=(ImageView) dialog.findViewById(R.id.iv_xian_arrow);
		iv_offMap_location = (ImageView) dialog.findViewById(R.id.iv_offMap_location);
	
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

			// Picking a province clears the city and county texts because they may belong to
			// another province. The city and county models are not reset here.
			@Override
			public void OnprovinceClick(AreaModel model) {
				model_sheng=model;
				et_xingzheng_sheng.setText(model.getName());
				et_xingzheng_shi.setText("");
				et_xingzheng_xian.setText("");
				String codeString=model.getCode();
				//市的下拉框只查询当前省的市
				whereShi="where 行政区划代码2008 like '"+codeString.substring(0,2)+"%'";
				// The county filter keeps the two-digit province prefix and drops codes whose last
				// two characters are 00. With prefix 12, row 123400 is excluded and 123456 is
				// kept.
				whereXian="where 行政区划代码2008 like '"+codeString.substring(0,2)+"%' and substr(行政区划代码2008,5) != '00'";
			}

			// Picking a city narrows the county filter to the city's first four digits and clears
			// only the county text.
			@Override
			public void Oncityclick(AreaModel model) {
				model_shi=model;
				et_xingzheng_shi.setText(model.getName());
				et_xingzheng_xian.setText("");
				String code=model.getCode();
				// The province row code is the first two digits padded with 0000, so city 123400
				// gives 120000.
				String privacecode =code.substring(0,2)+"0000";
				//县的下拉框只查询当前市的县
				whereXian="where 行政区划代码2008 like '"+code.substring(0,4)+"%'";
				//省份为空时，根据市的代码查出省份并填入
				if (et_xingzheng_sheng.getText().toString().equals("")) {
					// Expects the derived code to exist in the table. get(0) throws
					// IndexOutOfBoundsException when the query returns no rows.
					List<LinkedHashMap<String, String>> privincequery = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where 行政区划代码2008='"+privacecode+"'", null);
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));
				}

			}

			// A county pick fills any empty parent text from two lookups. When both parents are
			// already filled, only the county text and model change, and neither filter is
			// touched.
			@Override
			public void Onareaclick(AreaModel model) {
				model_xian=model;
				et_xingzheng_xian.setText(model.getName());
				String code=model.getCode();
				//省或市为空时，根据县的代码查出省、市并填入
				String privacecode =code.substring(0,2)+"0000";
				String araecode =code.substring(0,4)+"00";
				if (et_xingzheng_sheng.getText().toString().equals("")||et_xingzheng_shi.getText().toString().equals("")) {
					List<LinkedHashMap<String, String>> privincequery = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where 行政区划代码2008='"+privacecode+"'", null);
					List<LinkedHashMap<String, String>> areacequery = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where 行政区划代码2008='"+araecode+"'", null);
					et_xingzheng_shi.setText(areacequery.get(0).get("名称"));
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));
				}
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on view id. Each text field forwards to its arrow branch, so tapping the
		// field or the arrow opens the same dropdown.
		int id =v.getId();
		if (id==R.id.tv_line_back) {
			// The filters are reset on every close, so a later showDialog on this instance does
			// not reuse them.
			whereShi="";
			whereXian="";
			dialog.dismiss();
		}else if (id ==R.id.tv_line_sure) {
			String sheng=	et_xingzheng_sheng.getText().toString().trim();
			String shi=	et_xingzheng_shi.getText().toString().trim();
			String xian=	et_xingzheng_xian.getText().toString().trim();
			if (sheng.equals("")&&shi.equals("")&&xian.equals("")) {
				whereShi="";
				whereXian="";
				dialog.dismiss();
			}else {
				int leve;
				String code;
				// The most specific filled field wins, in the order county, then city, then
				// province. The last branch covers a filled province with empty city and county.
				if (!xian.equals("")) {
					leve=model_xian.getLeve();
					code=model_xian.getCode();
				}else if (xian.equals("")&&!shi.equals("")) {
					leve=model_shi.getLeve();
					code=model_shi.getCode();
				}else {
					leve=model_sheng.getLeve();
					code=model_sheng.getCode();
				}
				// The border is looked up by code plus level. The location branch assigns level 0
				// to the province, 1 to the city and 2 to the county.
				dRECT dRECT= HelloNeon.GetAdministrativeBorderByCode(PathFile.getJxtStoragePath()+"china/shp/area.shp", code, leve);
				selectListener.onFinish(sheng+shi+xian, dRECT);
				whereShi="";
				whereXian="";
				dialog.dismiss();
			}
		}else if (id==R.id.iv_sheng_arrow) {
			// Each button uses its own FastClickUtils key. When isFastClick returns true, the tap
			// does nothing.
			if (!fastClickUtils.isFastClick("iv_sheng_arrow")) {
				selectDialog.dialogShow("GB2008省区市表","",1);
			}
		}else if (id==R.id.iv_shi_arrow) {
			if (!fastClickUtils.isFastClick("iv_shi_arrow")) {
				// whereShi is null until a province is picked or location succeeds, and it is
				// empty after a close.
				selectDialog.dialogShow("GB2008县市表",whereShi,2);
			}
		}else if (id==R.id.iv_xian_arrow) {
			if (!fastClickUtils.isFastClick("iv_xian_arrow")) {
				selectDialog.dialogShow("GB2008县市表",whereXian,3);
			}
		}else if (id==R.id.et_xingzheng_sheng) {
			onClick(iv_sheng_arrow);
		}else if (id==R.id.et_xingzheng_shi) {
			onClick(iv_shi_arrow);
		}else if (id==R.id.et_xingzheng_xian) {
			onClick(iv_xian_arrow);
		}else if (id==R.id.iv_offMap_location) {
			if (!fastClickUtils.isFastClick("m_liuyu")) {
				double log = GpsInfo.getInstance(mContext).getLog();
				longitude = new DecimalFormat("0.000000").format(log);
				double lat = GpsInfo.getInstance(mContext).getLat();
				latitude = new DecimalFormat("0.000000").format(lat);
				GEOPOINT geopoint;
				JNICoorSystems coor = HelloNeon.GetMapCoor();
				// On a projected map coordinate system, the WGS84 point is converted to map XY and
				// its axes are swapped before the region lookup. Otherwise the lon/lat pair is
				// used unchanged.
				if (coor.isProject()) {
					geopoint = GeoConversion.GeoWGS842Xy(new GEOPOINT(log, lat), coor);
					geopoint.switchXY();
				} else
					geopoint = new GEOPOINT(log, lat);
				// Index 0 is read as the region code and index 1 as the county name. A null or
				// empty result shows the toast and leaves the fields and models unchanged.
				String [] byPosition = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", geopoint);
				if (byPosition!=null&&byPosition.length>0) {
					et_xingzheng_xian.setText(byPosition[1]);
					String code =byPosition[0];
					String privacecode =code.substring(0,2)+"0000";
					String citycode =code.substring(0,4)+"00";
					List<LinkedHashMap<String, String>> privincequery = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where 行政区划代码2008='"+privacecode+"'", null);
					List<LinkedHashMap<String, String>> cityquery = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where 行政区划代码2008='"+citycode+"'", null);
					et_xingzheng_shi.setText(cityquery.get(0).get("名称"));
					et_xingzheng_sheng.setText(privincequery.get(0).get("名称"));
					// Unlike the province callback, the county filter here is narrowed to the
					// located city's four-digit prefix while still excluding codes ending in 00.
					whereShi="where 行政区划代码2008 like '"+code.substring(0,2)+"%'";
					whereXian="where 行政区划代码2008 like '"+code.substring(0,4)+"%' and substr(行政区划代码2008,5) != '00'";

					// The models get levels 2, 1 and 0, so confirming right after location borders
					// the county.
					model_xian.setCode(code);
					model_xian.setLeve(2);
					model_xian.setName(byPosition[1]);

					model_shi.setCode(citycode);
					model_shi.setLeve(1);
					model_shi.setName(cityquery.get(0).get("名称"));

					model_sheng.setCode(privacecode);
					model_sheng.setLeve(0);
					model_sheng.setName(privincequery.get(0).get("名称"));
				}else {
					PromUtil.showToast(mContext, "当前没有GPS信号，请手动选择或稍候重试", Toast.LENGTH_SHORT);
				}
			}
		}
		
	}

}
