/*
 * Implements a map tool for fine-adjusting one vertex of the selected features by typing its
 * coordinates. A single-finger tap is converted to map coordinates and offered to each selected
 * vector layer through HelloNeon.Forest2EditMoveBegin. A layer that returns a vertex is recorded
 * in m_lyrMoveNodes, and that vertex becomes m_startGeopoint, which the real-time renderer marks
 * and a floating window copies into its input fields. Confirming the window begins the move again
 * for each recorded layer, ends it at the typed point, then notifies listeners and the geometry
 * editor. ToolStateChanged must activate the tool first, because it supplies the editor and the
 * coordinate system that the other methods read.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.MapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.IModifyGeometryHandle;
import com.example.neonstatic.listener.IMoveShpListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ExportJdDialog;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 精调节点
 */
public class DelicateNode extends AbstractMapToolContext implements IModifyGeometryHandle {

	private Context context;
	private IMap map;
	private MapView mapView;
	/**
	 * Listeners called by notifyHasModifyShp, which returns the size of this set.
	 */
	Set<IMoveShpListener> m_modifyShpLisSet = new HashSet<IMoveShpListener>();
	IGeometryEditor m_geoEditor;
	IRealTimeRender m_realDraw;
	private WindowManager dialog;
	/**
	 * Device position of the dragging finger, written on ACTION_MOVE only while the gesture is
	 * valid and some layer returned a vertex; replaced with a fresh Point after a confirm.
	 */
	Point m_movingPt = new Point();
	/**
	 * Vertex picked on the last valid tap, built from elements 2 and 3 of a layer's move array;
	 * null means nothing is picked, which stops both the red marker and the confirm logic.
	 */
	GEOPOINT m_startGeopoint;
	boolean m_isValid = true;//当有多点触屏时，为false
	private View popupView;
	private int width;
	private FastClickUtils fastClickUtils;
	private String jingdu;
	private String weidu;
	private String ydfwgd;

	private boolean haveSelectTb = false;// 是否选择了图斑
	/**
	 * Arrays returned by Forest2EditMoveBegin, keyed by layer path; cleared on every ACTION_DOWN
	 * and after each confirm.
	 */
	private Map<String, double[]> m_lyrMoveNodes = new HashMap<String, double[]>();
	/**
	 * Stays null until ToolStateChanged activates the tool, so dialogShow, init and
	 * refreshLocation must not run before that.
	 */
	private JNICoorSystems mapCoor;// 坐标系

	private EditText et_x, et_y, et_fen, et_miao;

	private TextView tv_node_close, tv_node_queding, tv_xname, tv_yname,
			tv_dunname, tv_fenname, tv_miaoname;
	private WindowManager.LayoutParams windowParams;
	float mStartX = 0;
	float mStartY = 0;
	private ImageView iv_currentLocation;
	private TextView tv_node_daochu;
	private ExportJdDialog exportJdDialog;
	private EditText et_wmiao;
	private EditText et_wfen;
	private TextView tv_wdunname;
	private TextView tv_wfenname;
	private TextView tv_wmiaoname;
	private GEOPOINT geopoint;

	public DelicateNode(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		this.context = appCon;
		this.mapView = (MapView) mapView;
		map = mapView.getMap();
		m_realDraw = new SketchGeoDraw();
		// Screen width in pixels, used later to size the popup to 80 percent of it.
		width = DpUtil.getScreenWidth(context);
		fastClickUtils = new FastClickUtils();
		initpaint();
		jingdu = context.getString(R.string.jingdu);
		weidu = context.getString(R.string.weidu);
		ydfwgd = context.getString(R.string.ydfwgd);
	}

	/**
	 * 绘制以及画笔宽度
	 */
	private void initpaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(8);
		paint.setColor(Color.RED);
	}

	/**
	 * 显示节点精调悬浮窗
	 */
	public void dialogShow() {
		// Inflates a new window on every call and adds it to the window manager, so callers must
		// check isshowing first, as TouchTrigger does, or a second copy appears.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.dialog_node_move, null);

		windowParams = new WindowManager.LayoutParams();
		dialog = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach the map below, so vertices can
		// still be tapped while it is open.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = 1;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		windowParams.x = 0;
		// Starts at the left edge, half the map height down, with 80 percent of the screen width;
		// for example a 1080 px screen gives an 864 px window.
		windowParams.y = mapView.getHeight() / 2;
		windowParams.width = (int) (width * 0.8);
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.token = popupView.getWindowToken();

		popupView.setFocusableInTouchMode(true);
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				System.out.println("onTouch ");
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:
					// A new raw coordinate is adopted only once it differs from the stored one by
					// more than 30 px, which filters jitter; for example, stored 100 and finger at
					// 120 keeps 100, while finger at 135 stores 135. updatePosition still runs on
					// every move.
					if (Math.abs(event.getRawX() - mStartX) > 30)
						mStartX = event.getRawX();
					if (Math.abs(event.getRawY() - mStartY) > 30)
						mStartY = event.getRawY();
					updatePosition();
					break;
				}
				// Returning false leaves the event unconsumed, so the child buttons and fields
				// still receive their clicks.
				return false;
			}
		});
		dialog.addView(popupView, windowParams);
		isshowing = true;
		tv_node_close = (TextView) popupView.findViewById(R.id.tv_node_close);
		tv_node_queding = (TextView) popupView
				.findViewById(R.id.tv_node_queding);
		tv_xname = (TextView) popupView.findViewById(R.id.tv_xname);
		tv_yname = (TextView) popupView.findViewById(R.id.tv_yname);
		tv_dunname = (TextView) popupView.findViewById(R.id.tv_dunname);
		tv_fenname = (TextView) popupView.findViewById(R.id.tv_fenname);
		tv_miaoname = (TextView) popupView.findViewById(R.id.tv_miaoname);
		tv_wdunname = (TextView) popupView.findViewById(R.id.tv_wdunname);
		tv_wfenname = (TextView) popupView.findViewById(R.id.tv_wfenname);
		tv_wmiaoname = (TextView) popupView.findViewById(R.id.tv_wmiaoname);
		tv_node_daochu = (TextView) popupView
				.findViewById(R.id.tv_node_daochu);

		et_x = (EditText) popupView.findViewById(R.id.et_x);
		et_y = (EditText) popupView.findViewById(R.id.et_y);

		et_fen = (EditText) popupView.findViewById(R.id.et_fen);
		et_miao = (EditText) popupView.findViewById(R.id.et_miao);
		et_wfen = (EditText) popupView.findViewById(R.id.et_wfen);
		et_wmiao = (EditText) popupView.findViewById(R.id.et_wmiao);
		iv_currentLocation = (ImageView) popupView
				.findViewById(R.id.iv_currentLocation);
		iv_currentLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshLocation();
			}
		});
		// Fills the fields from m_startGeopoint, so a vertex must already be picked when
		// dialogShow runs.
		init();
		tv_node_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing discards the pick without editing; dissmissFormDialog already nulls
				// m_startGeopoint when the window was showing.
				dissmissFormDialog();
				m_mapV.RefreshGeoData();
				m_startGeopoint = null;
			}
		});
		tv_node_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A confirm is ignored after a two-finger gesture until the next ACTION_DOWN
				// resets the flag.
				if (m_isValid) {
					// 获得选中节点坐标
					double x = 0, y = 0;
					// Geographic maps split each axis into degree, minute and second fields, which
					// shuzuToJdWd joins into one decimal value.
					if (!mapCoor.isProject()) {
						try {
							x = LatLogUtil.shuzuToJdWd(new String[] {
									et_x.getText().toString(),
									et_fen.getText().toString(),
									et_miao.getText().toString() });
							y = LatLogUtil.shuzuToJdWd(new String[] {
									et_y.getText().toString(),
									et_wfen.getText().toString(),
									et_wmiao.getText().toString() });
						} catch (NumberFormatException e) {
							// Unparsable input aborts silently and leaves the window open with its
							// state intact.
							return;
						}
						// 如果修改过坐标
						double xpianyi = x - m_startGeopoint.getY();
						double ypianyi = y - m_startGeopoint.getX();
						if (Math.abs(xpianyi) > 1 || Math.abs(ypianyi) > 1) {
							Toast.makeText(context, ydfwgd, 3)
									.show();
							return;
						}
					} else {
						try {
							// An empty projected field leaves that coordinate at 0, which then
							// fails the distance check unless the start point lies within 10000
							// units of zero.
							if (!et_x.getText().toString().equals(""))
								x = Double.valueOf(et_x.getText().toString());
							if (!et_y.getText().toString().equals(""))
								y = Double.valueOf(et_y.getText().toString());
						} catch (NumberFormatException e) {
							return;
						}
						double xpianyi = x - m_startGeopoint.getY();
						double ypianyi = y - m_startGeopoint.getX();
						// Euclidean limit of 10000 map units; offsets of 6000 and 9000 give about
						// 10817 and are rejected.
						if (Math.sqrt(xpianyi * xpianyi + ypianyi * ypianyi) > 10000) {
							Toast.makeText(context, ydfwgd, 3)
									.show();
							return;
						}
						// Changes below 0.001 in both axes count as no edit: the state is reset
						// and the window closed without calling the native editor. The geographic
						// branch has no such shortcut.
						if (Math.abs(xpianyi) < 0.001
								&& Math.abs(ypianyi) < 0.001) {
							m_lyrMoveNodes.clear();
							m_movingPt = new Point();
							m_mapV.RefreshGeoData();
							m_startGeopoint = null;
							dissmissFormDialog();
							return;
						}
					}
					// 修改
					GEOPOINT lastGeopoint = new GEOPOINT(y, x);
					for (Map.Entry<String, double[]> itLyrNodes : m_lyrMoveNodes
							.entrySet()) {
						double[] perMoveNod = itLyrNodes.getValue();
						if (perMoveNod == null || perMoveNod.length == 0)
							continue;

						String lyrPathStr = itLyrNodes.getKey();
						IVectorLayer vLyr = m_map
								.getVectLayerByPath(lyrPathStr);
						// For each recorded layer the move is begun again at the stored start
						// vertex with the layer's current selection ids, then ended at the typed
						// point.
						HelloNeon.Forest2EditMoveBegin(lyrPathStr,
								m_startGeopoint.getX(), m_startGeopoint.getY(),
								vLyr.getSelectXbIds());
						int movePointResult = HelloNeon.Forest2EditMoveEnd(
								lyrPathStr, lastGeopoint.getX(),
								lastGeopoint.getY(), 1);// 移动节点,
						// Only a positive result is treated as a change; otherwise the layer is
						// skipped without notification.
						if (movePointResult > 0) {
							// 结束本次操作
							List<DeviceXBInfo> xbInfoLis = m_map
									.getSelection().getDevInfo(lyrPathStr);

							// Collects the ids of every selected feature in this layer; the last
							// id is passed to listeners as the modified record, and the whole
							// array goes to the geometry editor.
							int[] chgIds = new int[xbInfoLis.size()];
							for (int k = 0; k < chgIds.length; k++) {
								DeviceXBInfo perDevInf = xbInfoLis
										.get(k);
								chgIds[k] = (int) perDevInf.xbid;
							}
							notifyHasModifyShp(vLyr,
									chgIds[chgIds.length - 1], perMoveNod,
									lastGeopoint);
							m_geoEditor.notifiesShapeHasChanged(vLyr, chgIds,
									DelicateNode.this, false,
									null);
							m_geoEditor.addNewOperLayer(vLyr.GetLayerPath());
						}
					}
					// Runs after the loop whatever each layer returned, so a confirm always ends
					// the pick and closes the window.
					m_lyrMoveNodes.clear();
					m_movingPt = new Point();
					m_mapV.RefreshGeoData();
					m_startGeopoint = null;
					dissmissFormDialog();
				}
			}
		});
		tv_node_daochu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// exportJdDialog is created in ToolStateChanged, so this needs the tool to have
				// been activated.
				exportJdDialog.dialogShow();
			}
		});
	}

	/**
	 * 刷新位置信息
	 * 
	 */
	private void refreshLocation() {
		// Fills the fields from the current GPS fix, using the same layout switch as init.
		// Projected maps convert the longitude and latitude with GeoConversion and round to 3
		// decimals; geographic maps split each value into degree, minute and second strings,
		// rounding seconds to 1 decimal. m_startGeopoint is untouched, so a confirm still measures
		// offsets from the picked vertex.
		GpsInfo gpsInfo = GpsInfo.getInstance(m_Context);
		double log = gpsInfo.getLog();
		double lat = gpsInfo.getLat();
		if (mapCoor.isProject()) {
			GEOPOINT point = GeoConversion.LongLatiToProPoint(new GEOPOINT(
					log, lat), mapCoor);
			et_x.setText(Utils.toPlainString(Utils.roundHalfUp(point.getX(), 3)
					+ ""));
			et_y.setText(Utils.toPlainString(Utils.roundHalfUp(point.getY(), 3)
					+ ""));
			tv_xname.setText("X:");
			tv_yname.setText("Y:");
			tv_dunname.setVisibility(View.GONE);
			tv_fenname.setVisibility(View.GONE);
			tv_miaoname.setVisibility(View.GONE);
			tv_wdunname.setVisibility(View.GONE);
			tv_wfenname.setVisibility(View.GONE);
			tv_wmiaoname.setVisibility(View.GONE);
			et_fen.setVisibility(View.GONE);
			et_miao.setVisibility(View.GONE);
			et_wfen.setVisibility(View.GONE);
			et_wmiao.setVisibility(View.GONE);
		} else {
			tv_xname.setText(jingdu + ":");
			tv_yname.setText(weidu + ":");
			tv_dunname.setVisibility(View.VISIBLE);
			tv_fenname.setVisibility(View.VISIBLE);
			tv_miaoname.setVisibility(View.VISIBLE);
			tv_wdunname.setVisibility(View.VISIBLE);
			tv_wfenname.setVisibility(View.VISIBLE);
			tv_wmiaoname.setVisibility(View.VISIBLE);
			et_fen.setVisibility(View.VISIBLE);
			et_miao.setVisibility(View.VISIBLE);
			et_wfen.setVisibility(View.VISIBLE);
			et_wmiao.setVisibility(View.VISIBLE);
			String[] logstr = LatLogUtil.jdWdToshuzu(log);
			String[] latstr = LatLogUtil.jdWdToshuzu(lat);
			et_x.setText(logstr[0]);
			et_fen.setText(logstr[1]);
			et_miao.setText(Utils.roundHalfUpToString(logstr[2], 1));
			et_y.setText(latstr[0]);
			et_wfen.setText(latstr[1]);
			et_wmiao.setText(Utils.roundHalfUpToString(latstr[2], 1));
		}
	}

	/**
	 * 更新弹框位置
	 */
	private void updatePosition() {
		// 以当前触点为弹框中心计算左上角位置
		windowParams.x = (int) (mStartX - popupView.getMeasuredWidth() / 2);
		// For example, with a touch at raw point (500, 800) and a measured window of 400 by 300,
		// the top-left corner becomes (300, 650).
		windowParams.y = (int) (mStartY - popupView.getMeasuredHeight() / 2);
		dialog.updateViewLayout(popupView, windowParams); // 更新popView的位置
	}

	/**
	 * 初始化数据或刷新数据
	 */
	private void init() {
		// Projected maps show plain X and Y with 3 decimals and hide the minute and second
		// widgets; geographic maps show them all. In both cases the first field takes getY of the
		// start vertex and the second takes getX.
		if (mapCoor.isProject()) {
			et_x.setText(Utils.toPlainString(Utils.roundHalfUp(
					m_startGeopoint.getY(), 3) + ""));
			et_y.setText(Utils.toPlainString(Utils.roundHalfUp(
					m_startGeopoint.getX(), 3) + ""));
			tv_xname.setText("X:");
			tv_yname.setText("Y:");
			tv_dunname.setVisibility(View.GONE);
			tv_fenname.setVisibility(View.GONE);
			tv_miaoname.setVisibility(View.GONE);
			tv_wdunname.setVisibility(View.GONE);
			tv_wfenname.setVisibility(View.GONE);
			tv_wmiaoname.setVisibility(View.GONE);
			et_fen.setVisibility(View.GONE);
			et_miao.setVisibility(View.GONE);
			et_wfen.setVisibility(View.GONE);
			et_wmiao.setVisibility(View.GONE);
		} else {
			tv_xname.setText(jingdu + ":");
			tv_yname.setText(weidu + ":");
			tv_dunname.setVisibility(View.VISIBLE);
			tv_fenname.setVisibility(View.VISIBLE);
			tv_miaoname.setVisibility(View.VISIBLE);
			tv_wdunname.setVisibility(View.VISIBLE);
			tv_wfenname.setVisibility(View.VISIBLE);
			tv_wmiaoname.setVisibility(View.VISIBLE);
			et_fen.setVisibility(View.VISIBLE);
			et_miao.setVisibility(View.VISIBLE);
			et_wfen.setVisibility(View.VISIBLE);
			et_wmiao.setVisibility(View.VISIBLE);
			String[] logstr = LatLogUtil.jdWdToshuzu(m_startGeopoint.getY());
			String[] latstr = LatLogUtil.jdWdToshuzu(m_startGeopoint.getX());
			et_x.setText(logstr[0]);
			et_fen.setText(logstr[1]);
			et_miao.setText(Utils.roundHalfUpToString(logstr[2], 1));
			et_y.setText(latstr[0]);
			et_wfen.setText(latstr[1]);
			et_wmiao.setText(Utils.roundHalfUpToString(latstr[2], 1));
		}
	}

	/**
	 * Set in dialogShow and cleared only in dissmissFormDialog; it guards removeView so the window
	 * is not removed twice or added twice.
	 */
	private boolean isshowing;// 窗口是否已被加到窗口中显示

	@Override
	public String getToolName() {// 地图中，获取工具名称
		// Also serves as the key for addRealtimeRender and removeRealtimeRender, so both calls
		// refer to the same renderer.
		return "精调节点";
	}

	@Override
	protected void ToolStateChanged(ToolChangType t, boolean newV, boolean cvalue) {
		// Only the Using change is handled; activation must run before any touch, since
		// TouchTrigger calls methods on m_geoEditor.
		if (t == ToolChangType.Using) {
			if (newV) {
				m_mapV.addRealtimeRender(getToolName(), m_realDraw);
				m_geoEditor = m_mapV.getGeoEditor();
				mapCoor = m_map.GetMapCoor();
				exportJdDialog = new ExportJdDialog(context);
			} else {

				if (dialog != null && isshowing) {
					dissmissFormDialog();
				}
				m_mapV.removeRealtimeRender(getToolName());
			}
		}
	}

	// 存储跟踪是否按下
	PointF mdwnTemp;

	public Paint paint;

	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();

		// 选择要素的信息接口，准备获取选中的图形要素
		IGeoSelectionInfo geoSelecInfo = m_map.getSelection();
		PointF mPtOrig = new PointF();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mdwnTemp = new PointF();
			mdwnTemp.set(_event.getX(), _event.getY());
			// Each new gesture resets the multi-touch flag and drops the previous layer picks; the
			// editor sketch stays hidden until ACTION_UP.
			m_isValid = true;
			m_lyrMoveNodes.clear();
			m_geoEditor.setFlowSketch(false);// 允许正在编辑的修改图形，暂时不显示
			break;

		case MotionEvent.ACTION_UP:
			if (m_isValid) {
				// 放下节点，然后，显示精调界面
				Point newDevPt = new Point();
				newDevPt.set((int) _event.getX(), (int) _event.getY());
				if (m_isValid) {// 没有多点触屏
					// 从设备坐标转换为地理坐标（经纬度坐标）
					GEOPOINT startGeopoint = HelloNeon.DeviceToGeo(
							(long) _event.getX(), (long) _event.getY());
					if (geoSelecInfo != null) {
						int selCnt = geoSelecInfo.getSelectLayerCount();
						for (int i = 0; i < selCnt; i++) {
							IVectorLayer vectLyr = geoSelecInfo
									.getVectLayer(i);
							if (vectLyr != null) {
								String lyrPath = vectLyr.GetLayerPath();
								double[] moveNodes = HelloNeon
										.Forest2EditMoveBegin(lyrPath,
												startGeopoint.getX(),
												startGeopoint.getY(),
												vectLyr.getSelectXbIds());

								// Accepts a result only when the absolute value of element 0
								// exceeds 0.00011; for example 1.0 passes while 0 or 0.0001 fail.
								// If several layers pass, the last one decides m_startGeopoint.
								if (moveNodes != null
										&& (Math.abs(moveNodes[0])-0.0001) > 0.00001) {
									m_geoEditor.setFlowSketch(true);
									m_lyrMoveNodes.put(lyrPath, moveNodes);
									m_startGeopoint = new GEOPOINT(
											moveNodes[2], moveNodes[3]);
								}
								m_movingPt = new Point();
							}
						}
						// m_startGeopoint is not cleared at the start of this branch, so when the
						// window is open and the tap hits nothing, init refreshes the fields from
						// the previously picked vertex.
						if (m_startGeopoint != null) {
							// The fast-click check, keyed by "m_isValid", drops taps that follow
							// too closely on the previous one, so the window is not rebuilt
							// repeatedly.
							if (!fastClickUtils.isFastClick("m_isValid")) {
								if (dialog != null && isshowing) {
									init();
								} else {
									dialogShow();
								}
							}
						}
					}
				}
			}
			// Runs on every ACTION_UP, valid or not, to undo the hiding done on ACTION_DOWN.
			m_geoEditor.setFlowSketch(false);// 允许正在编辑的修改图形，重新显示
			break;
		case MotionEvent.ACTION_MOVE:
			// A second pointer invalidates the whole gesture until the next ACTION_DOWN, so
			// releasing a pinch never picks a vertex.
			if (_event.getPointerCount() == 2) {
				m_isValid = false;
			}
			if (m_isValid && m_lyrMoveNodes.size() > 0) {
				m_movingPt.x = (int) _event.getX();
				m_movingPt.y = (int) _event.getY();
			}
			break;
		}

	}

	class SketchGeoDraw extends BasicPaintRender implements
			IRealTimeRender {

		@Override
		public boolean RealTimeDraw(Canvas cav) {
			if (m_startGeopoint != null) {// 如果选中了节点
				// 绘制
				POINT origPt = HelloNeon.GeoToDevice(m_startGeopoint.getX(),
						m_startGeopoint.getY());
				// GeoToDevice is called on every frame, so the red 8-unit square keeps tracking
				// the vertex when the view moves.
				drawRect(cav,
						new Point((int) origPt.getX(), (int) origPt.getY()), 8,
						Color.RED);
			}
			return false;
		}
	}

	@Override
	public int notifyHasModifyShp(IVectorLayer vecLayer, int rid, double[] vers,
			GEOPOINT endpt) {
		for (Iterator<IMoveShpListener> it = m_modifyShpLisSet.iterator(); it
				.hasNext();) {
			IMoveShpListener perLiser = it.next();
			perLiser.hasModifyFeature(vecLayer, rid, vers, endpt);

		}
		// Returns how many listeners were called.
		return m_modifyShpLisSet.size();
	}

	@Override
	public void addModifyShpListener(IMoveShpListener modifyShpLiser) {

	}

	/**
	 * 窗体消失
	 * 
	 * @return 窗体此前是否在显示
	 */
	public boolean dialogDismis() {
		// Returns true only when a window was showing and has now been removed.
		boolean isdialog = false;
		if (isshowing) {
			dissmissFormDialog();
			isdialog = true;
		}
		return isdialog;
	}

	/**
	 * 窗体消失
	 */
	public void dissmissFormDialog() {
		// Does nothing when no window is showing; otherwise it removes the view, clears the flag
		// and drops the picked vertex, which also stops the marker from being drawn.
		if (isshowing) {
			if (dialog != null) {
				dialog.removeView(popupView); // 移除弹框
			}
			isshowing = false;
			m_startGeopoint = null;
		}
	}
}
