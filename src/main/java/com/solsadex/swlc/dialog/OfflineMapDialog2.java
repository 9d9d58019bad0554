/*
 * Builds a nearly full-screen dialog from bs_activity_offline_map2 and collects the state it works
 * with when constructed. The constructor sizes and styles the window from the display metrics and
 * computes four coordinate bounds with LatLogUtil. It also takes the shared map view, map and
 * offline-map table from fragments reached through RtsApp. The back view sends its clicks to
 * onClick. A caller may register an IQueding callback, which is handed an int id.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.webdownmap.IStaticMapPreProcess;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.view.HorProgressbar;

import java.util.Map;

public class OfflineMapDialog2 implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private DisplayMetrics dm;
	private int screenheight;
	private int screenwidth;

	/**
	 * Set in the constructor to 95% of the screen width and 35% of its height, so 1080x1920 gives
	 * 1026 and 672 after truncation.
	 */
	private int default_widthLittle;
	private int default_heightLittle;

	private TextView iv_back;
	private TextView tv_xzdt_showtext;

	private int currentEditTextId = 0;
	private NiceSpinner sp_mapType;
	private NiceSpinner sp_dfm_type;
	private TextView tv_wd_d_text_l;
	private TextView tv_wd_m_text_l;
	private TextView tv_wd_f_text_l;
	private TextView tv_wd_d_text_r;
	private TextView tv_wd_m_text_r;
	private TextView tv_wd_f_text_r;
	private TextView tv_jd_d_text_l;
	private TextView tv_jd_m_text_l;
	private TextView tv_jd_f_text_l;
	private TextView tv_jd_d_text_r;
	private TextView tv_jd_m_text_r;
	private TextView tv_jd_f_text_r;
	private String Jm_Jg = "jinggao";

	/**
	 * Filled in the constructor from three-part string arrays through LatLogUtil.shuzuToJdWd; they
	 * stay 0 until then.
	 */
	private double chinaJdMin = 0;
	private double chinaJdMax = 0;
	private double chinaWdMin = 0;
	private double chinaWdMax = 0;
	private LinearLayout ll_xzdt;
	private TextView tv_xzdt_xzwc;
	private TextView tv_xzdt_xzqu;

	private int xz_step = 0;
	/**
	 * Keyed by string, and supplied by the layer manager fragment at construction time.
	 */
	private Map<String, OfflineMap> all_map;
	private String xz_txtStr = "";
	private PopupWindow toolsPopupWindow;
	private Button btn_getScreeRect;
	private EditText lt_jd_d;
	private EditText lt_jd_m;
	private EditText lt_jd_f;
	private EditText lt_wd_d;
	private EditText lt_wd_m;
	private EditText lt_wd_f;
	private EditText rb_jd_d;
	private EditText rb_jd_m;
	private EditText rb_jd_f;
	private EditText rb_wd_d;
	private EditText rb_wd_m;
	private EditText rb_wd_f;

	private IMapView m_mapView;
	private dRECT myDrect = null;
	private IMap m_map;
	public IStaticMapPreProcess mapDownload;
	private int currentLevel = 16;
	private String basePathStr;
	private String showCunchuStr = "";
	private ILoadDataAndDraw iLoadDateAndDraw;
	private int qiePianSize = -1;
	private int downTimes = 0;
	private boolean isPingmian = true;
	private int myPosition = 0;

	private boolean isdownload = true;
	private Dialog jinggao;
	private TextView tv_zjxz;
	private LinearLayout ll_jinggao;
	private TextView tv_jg_jxxa;
	private TextView tv_jsdx;
	private TextView tv_jsdx_showtext;
	private HorProgressbar horprogressbar;

	private TextView tv_jd_dl;
	private TextView tv_jd_dr;
	private TextView tv_wd_dl;
	private TextView tv_wd_dr;

	private float m_singelPicSize = 130f;
	private OfflineMap currentOfflineMap;
	private dRECT settingDrect;
	private ITileMapLoad offiTileMapLoad;
	private IQueding iQueding;

	public OfflineMapDialog2(Context m_context) {
		super();
		this.context = m_context;
		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;

		DisplayMetrics display = context.getResources().getDisplayMetrics();// 获取当前屏幕的大小
		default_widthLittle = (int) (display.widthPixels * 0.95); // 宽度设置为屏幕的0.95
		default_heightLittle = (int) (display.heightPixels * 0.35); // 高度设置为屏幕的0.35
		// Each array is passed as three separate strings, in the same shape for all four bounds.
		chinaJdMin = LatLogUtil.shuzuToJdWd(new String[] { "73", "0", "0" });
		chinaJdMax = LatLogUtil.shuzuToJdWd(new String[] { "135", "55", "0" });
		chinaWdMin = LatLogUtil.shuzuToJdWd(new String[] { "3", "0", "0" });
		chinaWdMax = LatLogUtil.shuzuToJdWd(new String[] { "53", "59", "0" });

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_activity_offline_map2);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		// The context is cast to Activity, so constructing this dialog with any other kind of
		// Context throws ClassCastException.
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The window spans the full width and 95% of the height at 90% opacity, so a
		// 1920-pixel-tall screen gives 1824.
		p.height = (int) (screenheight * 0.95);
		p.width = screenwidth;
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);
		// The screen stays on while the dialog window is showing.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The back key and outside touches do not close the dialog.
		dialog.setCancelable(false);
		// Both the map view and the map come from the same fragment held by RtsApp, so they refer
		// to the app's shared map rather than new instances.
		m_mapView = RtsApp.getIMapFragmenty().getIMapView();
		m_map = RtsApp.getIMapFragmenty().getIMap();
		all_map = RtsApp.getILayerManagerFragment().getAllOfflineMap(context);
		
		iv_back = (TextView) dialog.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	/**
	 * The callback receives a single int id. Only setIQueding stores it, and it is held in
	 * iQueding.
	 */
	public interface IQueding {
		void queding(int currentId);
	}

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	@Override
	public void onClick(View v) {
		
	}
}
