/*
 * Swipe tool that reveals one layer by dragging a dividing line across the map. setpath records
 * the layer path in a shared SwipeLayer, hands it to HelloNeon, turns swipe mode on and online
 * drawing off, and redraws; until a path is set, touches only show a toast. In a drag, the first
 * move far enough from the press picks a direction. Later moves update the line position and
 * redraw after more than 5 pixels of travel, and lifting the finger parks the line at a screen
 * edge and clears the direction. Turning the tool off disables swipe mode, restores online drawing
 * from the settings and forgets the path.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.SwipeLayer;
import com.example.neonstatic.SwipeLayer.SwipeDirection;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.service.OfflineXiBeiYuan;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class SwipeshowL extends AbstractMapToolContext implements
		IMapTouchEventListener {
	/**
	 * Shared with HelloNeon through SetSwipeLayer; created by setpath or on activation, and
	 * present whenever layerpath is non-empty.
	 */
	private SwipeLayer swipelayer;//疏植图层
	private float startX = 0, startY = 0;//画线时候的起始点
	/**
	 * Line position at the last redraw on each axis; it is kept across drags and compared with the
	 * finger position to throttle redraws.
	 */
	private float moveBackX = 0, moveBackY = 0;	
	public Paint paint;
	private final float moveTolerance = 5;
	/**
	 * True from a press until a direction is found, so the direction is chosen once per drag.
	 */
	private boolean isRestart = false;
	private final String downswipeDraw = "DownswipeDraw";
	private IRasterLayer[] rasterLayers;
	private IVectorLayer[] vectorLayers;
	private int layerNum;
	private PopupWindow setvisiableLayerPw;
	/**
	 * An empty string means no layer is picked; TouchTrigger and activation check for it, and
	 * deactivation resets it.
	 */
	private String layerpath = "";//待疏植的图层路径
	public void setpath(String layerpath)
	{
		this.layerpath = layerpath;
		// 把图层赋值进去
		if (swipelayer == null) {
			swipelayer = new SwipeLayer();
		}
		if (swipelayer != null) {
			// An existing layer array is reused, and only its first slot is replaced.
			String[] lyrStrArr = swipelayer.getLayer();
			if (lyrStrArr == null)
				lyrStrArr = new String[1];

			lyrStrArr[0] = this.layerpath;
			swipelayer.setLayer(lyrStrArr);
			HelloNeon.SetSwipeLayer(swipelayer);
		}
		//卷帘时关闭在线地图绘制
		OfflineXiBeiYuan.onLineDraw = false;
		HelloNeon.SetIsUseSwipe(true);
		mapView.RefreshGeoData(0, true);
		
	}
	public String getpath()
	{
		return layerpath;
	}
	private Context context;
	private IMapView mapView;
	View ib_juanlian_tuceng;
	public SwipeshowL(Context appCon, IMapView mapView,View ib_juanlian_tuceng) {
		super(appCon, mapView);
		this.context = appCon;
		this.mapView = mapView;
		this.ib_juanlian_tuceng = ib_juanlian_tuceng;
		initpaint();
		
	}
	

		private void initpaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
	}
	public void TouchTrigger(MotionEvent _event)
	{
		if(layerpath.equals("")){
			Toast.makeText(context, "请选择要卷帘的图层", Toast.LENGTH_SHORT).show();
		}
		else{
			String[] layerstr = { layerpath };
			// Every touch event resets the layer list to just the current path.
			swipelayer.setLayer(layerstr);
			int action = _event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:// 屏幕点按下事件
				startX = _event.getX();
				startY = _event.getY();
				isRestart = true;
				break;
			case MotionEvent.ACTION_MOVE:
				float swingX = _event.getX();
				float swingY = _event.getY();
				boolean isRefresh = false;

				if (isRestart) {
					// getalert returns None for short or diagonal moves; isRestart then stays
					// true, so later moves keep trying until a direction is found.
					swipelayer.setDirection(getalert(swingX, swingY));
									}

				if (SwipeLayer.SwipeDirection.None != swipelayer.getDirection()) {
					if (SwipeLayer.SwipeDirection.LeftToRight == swipelayer
							.getDirection()
							|| SwipeLayer.SwipeDirection.RightToLeft == swipelayer
									.getDirection()) {
						// With moveBackX at 100, a move to 104 updates the line position but does
						// not redraw; a move to 106 redraws and sets moveBackX to 106.
						if (Math.abs(moveBackX - swingX) > moveTolerance) {
							isRefresh = true;
							moveBackX = swingX;

						}
						swipelayer.setScreenPos((int) swingX);

					} else {
						if (Math.abs(moveBackY - swingY) > moveTolerance) {
							isRefresh = true;
							moveBackY = swingY;
						}

						swipelayer.setScreenPos((int) swingY);
					}

					// draw swipe layer
					if (isRefresh) {
						HelloNeon.SetSwipeLayer(swipelayer);
						mapView.RefreshGeoData(0, true);

					}
					
					isRestart = false;
				}
				
				break;
			case MotionEvent.ACTION_UP:// 移动结束
				// On release the line is parked at the edge the swipe starts from: 0 for
				// left-to-right and top-to-bottom, and the full width or height for the opposite
				// directions.
				if (SwipeLayer.SwipeDirection.LeftToRight == swipelayer
						.getDirection()
						|| SwipeLayer.SwipeDirection.TopToBottom == swipelayer
								.getDirection()) {
					swipelayer.setScreenPos(0);
				} else if (SwipeLayer.SwipeDirection.RightToLeft == swipelayer
						.getDirection()) {
					swipelayer.setScreenPos(this.mapView.getWidthDev());
				} else if (SwipeLayer.SwipeDirection.BottomToTop == swipelayer
						.getDirection()) {
					swipelayer.setScreenPos(this.mapView.getHeihtDev());
				}

				HelloNeon.SetSwipeLayer(swipelayer);
				// The redraw runs before the direction is reset, since a None direction skips it;
				// the cleared state is then pushed to HelloNeon a second time.
				if (swipelayer.getLayer() != null
						&& swipelayer.getDirection() != SwipeLayer.SwipeDirection.None) {
					mapView.RefreshGeoData(0, true);

				}
				
				
				swipelayer.setDirection(SwipeLayer.SwipeDirection.None);// 改变滑动状态（方向）
				
				HelloNeon.SetSwipeLayer(swipelayer);

				break;
			default:
				break;
			}
			
			
		
		}
		
	}

	


	// 创建绘制类

	class DownDraw extends BasicPaintRender implements IRealTimeRender {
		/**
		 * Draws the red divider at the current position: a vertical line for horizontal swipes and
		 * a horizontal line for vertical ones, and nothing when the direction is None. It returns
		 * false in every case.
		 */
		@Override
		public boolean RealTimeDraw(Canvas cav) {

			if (swipelayer.getDirection() != SwipeLayer.SwipeDirection.None) {

				if (swipelayer.getDirection() == SwipeLayer.SwipeDirection.LeftToRight
						|| swipelayer.getDirection() == SwipeLayer.SwipeDirection.RightToLeft) {
					int x = swipelayer.getScreenPos();
					cav.drawLine(x, 0, x, mapView.getHeihtDev(),
							paint);
				} else if (swipelayer.getDirection() == SwipeLayer.SwipeDirection.BottomToTop
						|| swipelayer.getDirection() == SwipeLayer.SwipeDirection.TopToBottom) {

					int y = swipelayer.getScreenPos();
					cav.drawLine(0, y, mapView.getWidthDev(), 
							y, paint);
				}
			}
			return false;
		}

	}

	

	// 获取滚动的方向，上下左右
	private SwipeDirection getalert(float swingX, float swingY) {
		SwipeDirection sd = SwipeDirection.None;
		float Xjuli = swingX - startX;
		float Yjuli = swingY - startY;
		float tolerance = 20;// 影响到了开始滚动的范围
		if (Xjuli > tolerance && Math.abs(Yjuli) < tolerance) {
			sd = SwipeDirection.LeftToRight;
		} else if (Xjuli < -tolerance && Math.abs(Yjuli) < tolerance) {
			sd = SwipeDirection.RightToLeft;
		} else if (Yjuli > tolerance && Math.abs(Xjuli) < tolerance) {
			sd = SwipeDirection.TopToBottom;
		} else if (Yjuli < -tolerance && Math.abs(Xjuli) < tolerance) {
			sd = SwipeDirection.BottomToTop;
		}
		return sd;

	}

	

	@Override
	public String getToolName() {

		return "卷帘工具";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType,
			boolean newVal, boolean changed)
	{

		// Activation only makes sure a SwipeLayer exists and warns when no path is set; swipe mode
		// itself is switched on by setpath.
		if (changType == ToolChangType.Using)
		{
			if (newVal)
			{   
				// 启动状态

				// 把图层赋值进去
				if (this.swipelayer == null)
				{
					this.swipelayer = new SwipeLayer();

				}
				if (this.layerpath.equals("")){
					Toast.makeText(context, "请选择要卷帘的图层", Toast.LENGTH_SHORT).show();

				}

			}
			else
			{
				// 关闭状态
				HelloNeon.SetIsUseSwipe(false);
				// Online drawing resumes unless the stored "在线地图" setting is exactly the string
				// "false".
				OfflineXiBeiYuan.onLineDraw = !SharedPrefUtils.getSysSetting(context,"在线地图").equals("false") ? true : false;
				layerpath = "";
			
			}
		}

	}

	

}
