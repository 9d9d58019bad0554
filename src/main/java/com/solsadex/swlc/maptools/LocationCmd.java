/*
 * Draws the current GPS position as a real-time map layer and moves the map onto it when the
 * command is clicked. The constructor registers a listener that, once the map view is initialized,
 * adds the CurrLocation renderer and loads and scales the location and navigation bitmaps. Each
 * RealTimeDraw reads the shared GpsInfo, converts its coordinates to device pixels and draws a
 * ripple (while there is no fix), an optional circle and a rotated icon. OnClick checks the
 * configured device source and GPS status, then noLocatHint recenters the map, with ifCanDown
 * allowing at most one move per two seconds.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.GpsDialog;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.MyImageLoader;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SenorManager;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.util.Date;

/**
 * 
 * 绘制定位图标,以及占中
 * 
 */
public class LocationCmd extends AbstractMapToolContext implements IMapCommand {
	/**
	 * Scaled copy of bitmap built by initBmpType; stays null if no image was decoded, and the draw
	 * code then skips the plain location icon.
	 */
	private Bitmap m_locat_bitmap;
	private Bitmap m_navig_bitmap;
	private double lat;
	private double log;
	private Point devpoint;
	private GpsServiceUtils serviceUtils;// 服务工具
	private GpsInfo gpsLocate;// gps数据

	private CurrLocation m_CurrLocatDraw;// 定位绘制类
	/**
	 * Base icon scale: the shorter screen side divided by 1500, e.g. 1080x1920 gives 1080 / 1500 =
	 * 0.72.
	 */
	private float locatSuofang;// 定位图片缩放率
	/**
	 * Unscaled source image, kept so initBmpType can rescale it again for each size type.
	 */
	private Bitmap bitmap;
	private MyImageLoader imageLoader;
	// 波纹
	private int alpha = 220;
	/**
	 * Current ripple radius in pixels; drawRipper grows it by 0.5 per frame up to 50, then resets
	 * it to 0.
	 */
	private float begain = 0;
	private Paint mPaint, cfPaint;
	private int shadowColor = Color.BLACK;

	private Context context;

	/**
	 * Display size read once in the constructor; used for the icon scales and for the off-screen
	 * test that triggers OnClick.
	 */
	private int height, width;
	/**
	 * Time in ms of the last accepted recenter; -1 means none has happened yet.
	 */
	private long beforDown = -1;
	/**
	 * Receives empty message 0 on every frame drawn without a fix; null until setHandler is
	 * called.
	 */
	private Handler handler;

	/**
	 * Static, so setZhuizhong on any instance changes it for all of them.
	 */
	public static boolean zhuizong = false;// 跟踪位置
	/**
	 * Navigation icon scale, height / 3000, e.g. a 1920-pixel-high screen gives 0.64.
	 */
	private float NavigSuofang = 1;
	private DisplayMetrics dm;
	private int screenheight, screenwidth;
	private String da, zhong, xiao;
	private boolean isDisplayCross = true;

	private String dqgdwbjqshcs, dqmygpsxhqshcs;

	public LocationCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		context = appCon;

		DisplayMetrics display = context.getResources().getDisplayMetrics();
		height = display.heightPixels;
		width = display.widthPixels;
		da = context.getString(R.string.da);
		zhong = context.getString(R.string.zhong);
		xiao = context.getString(R.string.xiao);
		serviceUtils = new GpsServiceUtils(m_Context);
		gpsLocate = GpsInfo.getInstance(appCon);
		imageLoader = new MyImageLoader(appCon);
		m_CurrLocatDraw = new CurrLocation();

		// 添加实时图层
		mapView.addViewInitializeLiser(new IMapViewInitLisenter() {

			@Override
			public void hasInitialized() {
				// The renderer is added only after initialization, so the bitmaps below are loaded
				// before RealTimeDraw first runs.
				m_mapV.addRealtimeRender("当前位置", m_CurrLocatDraw);
				SharedPreferences sp = context.getSharedPreferences(
						"com.solsadex.tyxmsjb.activity.SysSetting",
						Context.MODE_PRIVATE);
				// The key is prefixed with the value of Utils.GetRmpPath(context); an empty result
				// makes initBmp fall back to the first file in the location-image directory.
				String locatbmp = sp.getString(
						Utils.GetRmpPath(context) + "locat_bmp", "");

				initBmp(locatbmp);
				m_navig_bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.danghang);
				NavigSuofang = (float) height / 3000;

				Matrix navig = new Matrix();
				navig.postScale(NavigSuofang, NavigSuofang);
				m_navig_bitmap = Bitmap.createBitmap(m_navig_bitmap, 0, 0,
						m_navig_bitmap.getWidth(), m_navig_bitmap.getHeight(),
						navig, true);
			}
		});

		dqgdwbjqshcs = context.getString(R.string.dqgdwbjqshcs);
		dqmygpsxhqshcs = context.getString(R.string.dqmygpsxhqshcs);

	}

	class CurrLocation extends BasicPaintRender
			implements
				IRealTimeRender {

		public CurrLocation() {
		}

		@Override
		public boolean RealTimeDraw(Canvas cav) {

			// Copies isTrueLocat into the havaLaotion flag on every frame; noLocatHint reads that
			// flag later.
			if (!gpsLocate.isTrueLocat()) {
				gpsLocate.setHavaLaotion(false);
			} else {
				gpsLocate.setHavaLaotion(true);
			}

			// lat and log are updated only here, so noLocatHint always uses the values from the
			// last drawn frame.
			lat = gpsLocate.getLat();
			log = gpsLocate.getLog();

			// 定位点的设备坐标
			devpoint = GeoConversion.Wgs84PointsToDevice(new GEOPOINT(lat,
					log), HelloNeon.GetMapCoor());

			// Nothing is drawn when the point is 20 or more screen sizes away from the origin.
			if (devIsTrue(devpoint)) {

				if (!gpsLocate.havaLaotion()) {
					// 尚无有效定位时绘制波纹
					drawRipper(cav);// 波纹
					gpsLocate.setHavaLaotion(false);
					// the GPS panel's handler (clear its readings) comes with the project's load
					if (handler != null)
						handler.sendEmptyMessage(0);
				}

				// When getjiesuan() is "2", a filled yellow circle with a radius of half the icon
				// height is drawn under the icon; initPaint creates cfPaint lazily.
				if (gpsLocate.getjiesuan().equals("2") && m_locat_bitmap != null) {
					if (cfPaint == null) {
						initPaint();
					}
					cav.drawCircle(devpoint.x, devpoint.y,
							m_locat_bitmap.getHeight() / 2, cfPaint);
				}
				int roate = (int) SenorManager.getInstance(m_Context)
						.getrotatePosition();

				// The navigation icon takes precedence while crosses are enabled and
				// NavigationUtil reports at least one navigation; either icon is rotated by the
				// sensor angle and centered on devpoint.
				if (isDisplayCross
						&& NavigationUtil.getInstance().getNavigsNum() > 0) {
					Bitmap bitmap = rotate(m_navig_bitmap, roate);
					cav.drawBitmap(bitmap,
							devpoint.x - bitmap.getWidth() / 2,
							devpoint.y - bitmap.getHeight() / 2, null);

				} else if (m_locat_bitmap != null) {
					Bitmap bitmap = rotate(m_locat_bitmap, roate);
					cav.drawBitmap(bitmap,
							devpoint.x - bitmap.getWidth() / 2,
							devpoint.y - bitmap.getHeight() / 2, null);
				}

				String zhui = SharedPrefUtils.getSysSetting(context,
						"sys_guijizhuizong");
				// Both the static zhuizong flag and the stored setting must be true; once the
				// point leaves the screen, OnClick tries to recenter, subject to the two-second
				// limit.
				if (zhuizong && zhui.equals("true")) {
					if (devpoint.x > width || devpoint.x < 0
							|| devpoint.y > height || devpoint.y < 0)
						OnClick();
				}
			}

			// Always returns false, whatever was drawn.
			return false;
		}

	}

	/**
	 * 定位图标初始化，图标大小
	 */
	public void initBmp(String locatbmp) {
		// An empty path falls back to the first entry of listFiles, whose order File does not
		// define.
		if (locatbmp.equals("")) {
			String path = PathFile.getLocatBmpPath();
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					locatbmp = files[0].getAbsolutePath();
				}
			}
		}
		// decodeFile returns null for an unreadable path, and initBmpType then leaves
		// m_locat_bitmap as it was.
		bitmap = BitmapFactory.decodeFile(locatbmp);
		locatSuofang = width;
		if (width > height) {
			locatSuofang = height;
		}
		locatSuofang = locatSuofang / 1500;
		SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		String bmptypesave = sp.getString(Utils.GetRmpPath(context)
				+ "locat_bmptype", "");
		// With no saved type, zhong is used, which means a scale factor of 1.0.
		if ("".equals(bmptypesave))
			bmptypesave = zhong;
		initBmpType(bmptypesave);
	}

	/**
	 * 设置定位图标的类型
	 * 
	 * @param loactype
	 */
	public void initBmpType(String loactype) {
		// Types are matched by equals against these resource strings; an unknown type gets the
		// base scale, e.g. 0.72, while da gives 0.72 * 1.5 = 1.08.
		da = context.getString(R.string.da);
		zhong = context.getString(R.string.zhong);
		xiao = context.getString(R.string.xiao);
		Matrix matrix = new Matrix();
		if (loactype.equals(da)) {
			matrix.postScale(locatSuofang * 1.5f, locatSuofang * 1.5f);
		} else if (loactype.equals(zhong)) {
			matrix.postScale(locatSuofang * 1.0f, locatSuofang * 1.0f);
		} else if (loactype.equals(xiao)) {
			matrix.postScale(locatSuofang * 0.6f, locatSuofang * 0.6f);
		} else {
			matrix.postScale(locatSuofang, locatSuofang);
		}
		if (bitmap != null) {
			m_locat_bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		}

	}

	/**
	 * 是否绘制导航十字图标
	 * 
	 * @param isDisplayCross
	 * 
	 */
	public void setdisplayCross(boolean isDisplayCross) {
		// With false, the plain location icon is drawn even during navigation.
		this.isDisplayCross = isDisplayCross;
	}

	@Override
	public String getToolName() {
		return "定位";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType,
			boolean pre_state_val, boolean has_change) {
	}

	@Override
	public void OnClick() {
		String gpsFrom = SharedPrefUtils.getSysSetting(m_Context,
				"sys_shebiey");
		// Any non-empty source other than TYPE_IN skips the GPS status check and goes straight to
		// recentering.
		if (!gpsFrom.equals("")
				&& !gpsFrom.equals(context.getString(R.string.TYPE_IN))) {

			noLocatHint();
		} else {
			boolean flagGps = serviceUtils.gpsGpsStatus();
			if (!flagGps) {
				// GPS status off shows GpsDialog instead of moving the map.
				GpsDialog dialog = new GpsDialog();
				dialog.showDialog(m_Context);
			} else {
				noLocatHint();
			}
		}
	}

	/**
	 * 在无定位图标的时候提示 闪烁时间不能过快
	 */
	private void noLocatHint() {
		// Needs both a fix and an initialized map view; otherwise the dqmygpsxhqshcs toast is
		// shown.
		if (gpsLocate.havaLaotion() && m_mapV.HasInitalized()) {
			if (ifCanDown()) {
				// 重新计算gps定位点
				GEOPOINT geoPoint = GeoConversion.GeoWGS842Xy(new GEOPOINT(log, lat), m_map.GetMapCoor());
				
				Log.i("shuaxin", geoPoint.getX() + " --- " + geoPoint.getY());
				m_mapV.MoveTo(geoPoint);
			} else {
				// A second try within two seconds only shows the dqgdwbjqshcs toast.
				Toast.makeText(context, dqgdwbjqshcs, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, dqmygpsxhqshcs, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 规定每次点击定位的时间间隔
	 * 
	 * @return
	 */
	private boolean ifCanDown() {
		// The first call always passes and records the time. Later calls pass only when more than
		// 2000 ms have passed since the last accepted one, and rejected calls keep the old stamp:
		// accepted at 0, then a call at 1500 fails and one at 2100 passes.
		boolean flag = true;
		if (beforDown == -1) {
			beforDown = new Date().getTime();
		} else {
			long afterDown = new Date().getTime();

			if (afterDown - beforDown > 2 * 1000) {
				beforDown = afterDown;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 跟踪位置
	 * 
	 * @param statue
	 */
	public void setZhuizhong(boolean statue) {
		zhuizong = statue;

	}

	/**
	 * 判断定位是否在屏幕里面
	 * 
	 * @return
	 */
	private boolean devIsTrue(Point devPoint) {
		boolean i = true;
		// The screen size is cached on the first call.
		if (dm == null) {
			dm = context.getResources().getDisplayMetrics();
			screenheight = dm.heightPixels;
			screenwidth = dm.widthPixels;
		}

		boolean xIsTrue, yIsTrue;

		// E.g. with a width of 1080, x passes only when |x| < 21600.
		if (Math.abs(devPoint.x) < screenwidth * 20) {
			xIsTrue = true;
		} else {
			xIsTrue = false;
		}

		if (Math.abs(devPoint.y) < screenheight * 20) {
			yIsTrue = true;
		} else {
			yIsTrue = false;
		}

		if (xIsTrue && yIsTrue) {
			i = true;
		} else {
			i = false;

		}
		return i;
	}

	/**
	 * 旋转图片
	 * 
	 * @param roat
	 */
	private Bitmap rotate(Bitmap img, int roat) {

		Matrix matrix = new Matrix();
		// Rotates about the center; for angles that are not multiples of 90 the result is larger,
		// so callers center it using its own width and height, and a new bitmap is allocated on
		// every frame.
		matrix.postRotate(roat, img.getWidth() / 2, img.getHeight() / 2);
		// 得到了一个新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
				img.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 绘制波纹
	 * 
	 * @param c
	 */
	private void drawRipper(Canvas c) {

		if (mPaint == null) {
			initPaint();
		}
		// Draws with the current radius, then advances. From 0 to 50 takes 100 frames while alpha
		// falls by 2 each frame, from 220 to 20, before both reset. setAlpha takes effect on the
		// next frame.
		c.drawCircle(devpoint.x, devpoint.y, begain, mPaint);
		if (begain < 50) {
			begain += 0.5;
			alpha -= 2;
		} else {
			begain = 0;
			alpha = 220;
		}
		mPaint.setAlpha(alpha);

	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		// Both paints are always created together, so a single null check on either is enough;
		// cfPaint is opaque yellow.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(shadowColor);
		mPaint.setAlpha(alpha);
		cfPaint = new Paint();
		cfPaint.setAntiAlias(true);
		cfPaint.setStyle(Paint.Style.FILL);
		cfPaint.setColor(0xFFFFFF00);
	}

	public void setHandler(Handler handler) {
		// This is the handler that RealTimeDraw signals with message 0 while there is no fix.
		this.handler = handler;
	}

}
