/*
 * Map tool that lets the user pick navigation target points by tapping the map and draws guidance
 * toward the current target. While picking is on (SetTypeOfNavig(true)), TouchTrigger turns a
 * short single-finger tap into either the tapped screen point (ispmqd true) or the centroid of a
 * feature under the tap, then shows the dialog built by setpmqd, whose buttons hand the choice to
 * NavigationUtil. When the tool is used or enabled, two realtime renders are registered: DownDraw
 * marks the pending tap, and FirstGeoDraw draws a cross at the GPS fix or at the point from
 * setInputPoint, a line to the current navigation point, and numbered markers. setpmqd must run
 * before the first tap, because builder is created only there, and the paints exist only after the
 * map view reports it has initialized.
 */
package com.solsadex.swlc.maptools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Toast;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.MyImageLoader;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.util.List;

public class NavigationL extends AbstractMapToolContext implements
		IMapTouchEventListener {
	/**
	 * Keys under which ToolStateChanged adds and later removes the two realtime renders; adding
	 * and removing must use the same key.
	 */
	private final String firstNavigDraw = "FirstNavigGeoDraw";
	private final String downNavigDraw = "DownNavigDraw";
	/**
	 * Set on ACTION_DOWN to whether exactly one pointer was down; a release counts as a tap only
	 * while this is true.
	 */
	boolean m_isValid = true;
	private GpsInfo m_GpsInfo;
	private Context context;
	int pmWidth = 0;
	int pmHeight = 0;
	int bitmapWidth = 0;
	int bitmapHeight = 0;
	int paintTextSize = 0;
	/**
	 * Half-length of each cross arm drawn by drawCross, as a fraction of screen width.
	 */
	private int crossLength;
	/**
	 * Radius of the ring DownDraw draws around the pending tap.
	 */
	private int circleLength;
	private AlertDialog.Builder builder;
	private Paint areaPaint;
	private Paint crossPaint;
	private Paint numbPaint;
	/**
	 * Gates TouchTrigger: while false, every touch is ignored. Set by SetTypeOfNavig and cleared
	 * by the neutral dialog button.
	 */
	private boolean m_ByTakePoint;
	private Bitmap m_down_locat_bitmap, m_otherNavig;
	private MyImageLoader imageLoader;
	private DisplayMetrics disMetrics;
	private Vibrator vibrator;
	private IVectorLayer selectlayer;
	/**
	 * Centroid of the tapped feature, waiting for the dialog to confirm it.
	 */
	private GEOPOINT geopoint;
	/**
	 * Screen position of the last ACTION_DOWN; kept until a dialog button or a moved release
	 * clears it, so DownDraw keeps marking it meanwhile.
	 */
	private POINT mdwnTemp;
	/**
	 * True makes the tapped screen point itself the target; false makes it the centroid of a
	 * tapped feature. It selects both the dialog message and how each button stores the point.
	 */
	private boolean ispmqd = true;
	private static NavigationL m_thisNavigation;
	private MediaPlayer mMediaPlayer;

	/**
	 * When non-null, replaces the GPS fix as the start of the guidance line and the position of
	 * the cross.
	 */
	private GEOPOINT m_inputPt = null;

	/**
	 * Screen-derived sizes, e.g. a 1080 px wide screen gives crossLength 54, circleLength 21,
	 * bitmapWidth 45 and text size 35. Paints are not built here but in the map view's init
	 * callback, so drawing before that callback has no paints.
	 */
	public NavigationL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		context = appCon;
		disMetrics = context.getResources().getDisplayMetrics();
		pmWidth = disMetrics.widthPixels;
		pmHeight = disMetrics.heightPixels;
		crossLength = (int) (pmWidth * 0.05);
		circleLength = (int) (pmWidth * 0.02);
		bitmapWidth = (int) (pmWidth * 0.042);
		bitmapHeight = (int) (pmHeight * 0.036);
		paintTextSize = (int) (pmWidth * 0.033);
		if (m_GpsInfo == null) {
			m_GpsInfo = GpsInfo.getInstance(m_Context);
		}
		imageLoader = new MyImageLoader(appCon);
		initBict();
		mapView.addViewInitializeLiser(new IMapViewInitLisenter() {

			@Override
			public void hasInitialized() {
				initpaint();
			}
		});
	}

	public void setInputPoint(GEOPOINT inputPt) {
		m_inputPt = inputPt;
	}

	/**
	 * Each stored line setting is a string; an unset one falls back to blue, width 2 and alpha
	 * 250, otherwise it is parsed as an int.
	 */
	private void initpaint() {
		areaPaint = new Paint();
		areaPaint.setAntiAlias(true);
		areaPaint.setStyle(Paint.Style.STROKE);
		areaPaint.setStrokeCap(Paint.Cap.ROUND);
		String lineColorValue = SharedPrefUtils.getSysSetting(context,
				"navigline_color");
		String lineWidthValue = SharedPrefUtils.getSysSetting(context,
				"navigline_width");
		String lineAlphaValue = SharedPrefUtils.getSysSetting(context,
				"navigline_alpha");
		int lineColor, lineWidth, lineAlpha;
		lineColor = lineColorValue.equals("") ? Color.BLUE : Integer
				.parseInt(lineColorValue);
		lineWidth = lineWidthValue.equals("") ? 2 : Integer
				.parseInt(lineWidthValue);
		lineAlpha = lineAlphaValue.equals("") ? 250 : Integer
				.parseInt(lineAlphaValue);
		// updatePaint relies on areaPaint already existing, so an outside call to it before this
		// method runs fails.
		updatePaint(lineColor, lineWidth, lineAlpha);

		numbPaint = new Paint();
		Typeface font = Typeface.create("宋体", Typeface.NORMAL);
		numbPaint.setTypeface(font);
		numbPaint.setColor(Color.RED);
		numbPaint.setTextSize(paintTextSize);

		crossPaint = new Paint();
		crossPaint.setAntiAlias(true);
		crossPaint.setStyle(Paint.Style.STROKE);
		crossPaint.setStrokeCap(Paint.Cap.ROUND);
		crossPaint.setColor(Color.GREEN);
		crossPaint.setStrokeWidth(2f);
	}

	public void updatePaint(int paintColor, int paintWidth, int paintBack) {
		areaPaint.setColor(paintColor);
		areaPaint.setStrokeWidth(paintWidth);
		areaPaint.setAlpha(paintBack);
	}

	/**
	 * Builds one reusable builder; each builder.show() creates a new dialog from it. The positive
	 * and neutral buttons both store the point through addNavigationPoint, passing the screen
	 * point in screen mode or the centroid in feature mode; only the neutral one also ends
	 * picking. In feature mode they clear the highlight and redraw just that feature's bounds.
	 */
	private void initDialog() {
		String message = context.getString(R.string.sftjsxtxzwmbd);
		if (ispmqd)
			message = context.getString(R.string.sftjdqsqpmdzwmbd);

		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.mbdxz));
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.sjxtj),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (ispmqd) {

							NavigationUtil.getInstance()
									.addNavigationPoint(null, null, mdwnTemp,
											true);
						} else {
							NavigationUtil.getInstance()
									.addNavigationPoint(null, geopoint, null,
											true);
							// Redrawing only the feature's bounding box repaints the removed
							// highlight without refreshing the whole map.
							long selectId = selectlayer.getChoosedXbid()[0];
							dRECT extent = GeoConversion.GetXBBound(selectlayer
									.GetLayerPath(), selectId);

							selectlayer.clearChoosedId();
							m_mapV.RefreshGeoDataPart(extent);
						}

						dialog.dismiss();
						mdwnTemp = null;
						geopoint = null;
					}
				});

		builder.setNeutralButton(context.getString(R.string.sjstj),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_ByTakePoint = false;
						dialog.dismiss();
						if (ispmqd) {

							NavigationUtil.getInstance()
									.addNavigationPoint(null, null, mdwnTemp,
											true);
						} else {
							NavigationUtil.getInstance()
									.addNavigationPoint(null, geopoint, null,
											true);
							// Refresh only when a feature is still selected.
							if (selectlayer.getChoosedXbid().length > 0) {
								long selectId = selectlayer.getChoosedXbid()[0];
								dRECT extent = GeoConversion.GetXBBound(
										selectlayer.GetLayerPath(), selectId);

								selectlayer.clearChoosedId();
								m_mapV.RefreshGeoDataPart(extent);
							}
						}
						mdwnTemp = null;
						geopoint = null;
					}
				});
		builder.setNegativeButton(context.getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Cancelling in feature mode drops the highlight and redraws all geodata.
						if (!ispmqd) {
							selectlayer.clearChoosedId();
							m_mapV.RefreshGeoData();
						}
						mdwnTemp = null;
					}
				});
		builder.create();
	}

	/**
	 * A Using or Enable change to true registers both renders; the same change to false leaves
	 * them in place, and any other change type removes both.
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

		if (changType == ToolChangType.Using || changType == ToolChangType.Enable) {
			if (newVal) {
				m_mapV.addRealtimeRender(firstNavigDraw, new FirstGeoDraw());
				m_mapV.addRealtimeRender(downNavigDraw, new DownDraw());
			}
		} else {
			m_mapV.removeRealtimeRender(firstNavigDraw);
			m_mapV.removeRealtimeRender(downNavigDraw);
		}

	}

	/**
	 * A tap is an ACTION_DOWN then a one-pointer ACTION_UP that moved less than 5 px horizontally
	 * and 8 px vertically. E.g. down (100,200), up (103,206) gives dx 3 and dy 6, a tap; up
	 * (106,200) gives dx 6, so mdwnTemp is cleared.
	 */
	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();
		PointF upTempF = new PointF();
		if (m_ByTakePoint) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mdwnTemp = new POINT((long) _event.getX(), (long) _event.getY());
				m_isValid = (_event.getPointerCount() == 1);
				break;
			case MotionEvent.ACTION_UP:
				int ptCount = _event.getPointerCount();
				// Lifting one of two fingers ends the gesture without a decision.
				if (ptCount == 2) {
					break;
				}
				if (ptCount == 1) {
					upTempF.set(_event.getX(), _event.getY());
					if (mdwnTemp == null || upTempF == null)
						break;
					// only a tap with little finger movement picks a point
					if (m_isValid
							&& Math.abs(mdwnTemp.getX() - upTempF.x) < 5.0f
							&& Math.abs(mdwnTemp.getY() - upTempF.y) < 8.0f) {

						// Screen mode: the dialog stores mdwnTemp directly.
						if (ispmqd) {

							builder.show();
						} else {
							// Feature mode: the tap is converted to map coordinates and each
							// visible layer is queried for a feature under it; an xbid above -1
							// means a hit.
							GEOPOINT currDwnGeopt = HelloNeon.DeviceToGeo(
									(long) upTempF.x, (long) upTempF.y);
							IGeoSelectionInfo geoSel = m_map.getSelection();
							IVectorLayer[] vectLyrArr = m_map.getVectorLayers();
							if (geoSel == null) {
								new XBInfoAndType();
							}
							for (int i = 0; i < vectLyrArr.length; i++) {
								IVectorLayer perLyr = vectLyrArr[i];
								ILayerInterface layer = (ILayerInterface) perLyr;
								if (layer.IsVisable()) {
									String lyrPth = perLyr.GetLayerPath();
									DeviceXBInfo deviceXBInfo = HelloNeon
											.GetSelectedForestXB(lyrPth,
													currDwnGeopt.getX(),
													currDwnGeopt.getY());
									long selId = deviceXBInfo.xbid;
									if (selId > -1) {
										geopoint = HelloNeon.GetCentroid(
												perLyr.GetLayerPath(), selId);
										// X and Y are swapped before the centroid is compared with
										// getPlane() of stored entries and before it is stored.
										geopoint.switchXY();
										List<NavigatClass> navaigation = NavigationUtil
												.getInstance().getNavigList();
										if (navaigation != null
												&& navaigation.size() > 0)
											for (int j = 0; j < navaigation
													.size(); j++) {
												GEOPOINT geo = navaigation
														.get(j).getPlane();
												// An exact coordinate match with a stored entry
												// shows a toast and returns without selecting
												// anything, so picking stays on.
												if (geo.getX() == geopoint
														.getX()
														&& geo.getY() == geopoint
																.getY()) {
													Toast
															.makeText(
																	context,
																	context
																			.getString(R.string.gtxdhdyjtj),
																	Toast.LENGTH_SHORT)
															.show();
													return;
												}
											}
										// Remembers the layer for the dialog handlers and
										// highlights the hit feature.
										selectlayer = perLyr;
										perLyr.setChoosedXbid(new long[] { selId });
										m_mapV.RefreshGeoData();
										builder.show();
										return;
									}
								} else {
									continue;
								}
							}

							// Reached only when no visible layer had a feature under the tap.
							Toast.makeText(
									context,
									context.getString(R.string.qzxbfwndj),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						mdwnTemp = null;
					}
				}

				break;
			}
		}

	}

	@Override
	public String getToolName() {
		return "导航";
	}

	/**
	 * Decodes both marker bitmaps sampled toward bitmapWidth by bitmapHeight, once each.
	 */
	private void initBict() {
		if (m_down_locat_bitmap == null) {
			m_down_locat_bitmap = imageLoader
					.decodeSampledBitmapFromResource(context.getResources(),
							R.drawable.navig_first, bitmapWidth, bitmapHeight);
		}
		if (m_otherNavig == null) {
			m_otherNavig = imageLoader.decodeSampledBitmapFromResource(context
					.getResources(), R.drawable.navig_other, bitmapWidth,
					bitmapHeight);
		}
	}

	public void SetTypeOfNavig(boolean value) {
		m_ByTakePoint = value;
	}

	/**
	 * Rebuilds the dialog because its message and button handling depend on the mode.
	 */
	public void setpmqd(boolean ispmqd2) {
		ispmqd = ispmqd2;
		initDialog();
	}

	/**
	 * Draws a dot and a ring at the pending tap while mdwnTemp is set.
	 */
	class DownDraw extends BasicPaintRender implements IRealTimeRender {
		public boolean RealTimeDraw(Canvas cav) {
			if (mdwnTemp != null) {
				cav.drawCircle(mdwnTemp.getX(), mdwnTemp.getY(), 1f, crossPaint);
				cav.drawCircle(mdwnTemp.getX(), mdwnTemp.getY(), circleLength,
						crossPaint);
			}
			return false;
		}

	}

	/**
	 * Draws nothing until NavigationUtil has a current entry. Stored points are passed to
	 * Wgs84PointsToDevice with Y first, matching the lat-then-lon order used for the GPS fix.
	 */
	class FirstGeoDraw extends BasicPaintRender implements IRealTimeRender {
		public boolean RealTimeDraw(Canvas cav) {
			NavigatClass currNavigatClass = NavigationUtil.getInstance()
					.getCurrentNavigatClass();
			if (currNavigatClass != null) {
				GEOPOINT currGeopoint = currNavigatClass.getGeo();
				Point currPoint = GeoConversion.Wgs84PointsToDevice(
						new GEOPOINT(currGeopoint.getY(), currGeopoint.getX()),
						m_map.GetMapCoor());
				// 判断录入点是否有效
				if (m_inputPt == null) {
					// With no input point and no GPS fix, only the marker and number are drawn.
					if (m_GpsInfo.havaLaotion()) {
						double log = m_GpsInfo.getLog();
						double lat = m_GpsInfo.getLat();
						Point m_CurrDevPt = GeoConversion.Wgs84PointsToDevice(
								new GEOPOINT(lat, log), m_map.GetMapCoor());
						// 绘制出十字交叉线和画出当前点与导航第一点的连接线
						drawCross(cav, m_CurrDevPt);
						drawCurrNavigationLine(cav, m_CurrDevPt, currPoint);
					}
				} else {

					Point currentDevPt = GeoConversion.Wgs84PointsToDevice(
							new GEOPOINT(m_inputPt.getY(), m_inputPt.getX()),
							m_map.GetMapCoor());
					drawCross(cav, currentDevPt);
					drawCurrNavigationLine(cav, currentDevPt, currPoint);

				}

				// The marker's left edge sits at x - width + 5, so its right edge lands 5 px right
				// of the point and its bottom on it; the order number is drawn 10 px above the
				// marker.
				cav.drawBitmap(m_down_locat_bitmap, currPoint.x
						- m_down_locat_bitmap.getWidth() + 5, currPoint.y
						- m_otherNavig.getHeight(), null);
				cav.drawText(String.valueOf(currNavigatClass.getOrder()),
						currPoint.x - m_down_locat_bitmap.getWidth() / 2,
						currPoint.y - m_otherNavig.getHeight() - 10, numbPaint);

				// The route's other markers are drawn only with more than one entry and the
				// setting on, which defaults to off.
				boolean showNaviLine = SharedPrefUtils.getBooleanValue(
						m_Context, "navigline_show", false);
				List<NavigatClass> allNavigs = NavigationUtil.getInstance()
						.getNavigList();
				if (allNavigs.size() > 1 && showNaviLine)
					drawNavigationLine(cav, allNavigs);
			}
			return false;
		}

		/**
		 * Draws the other-point bitmap for each non-current entry and the order number for every
		 * entry, at the same offsets as the current marker.
		 */
		private void drawNavigationLine(Canvas cav, List<NavigatClass> navigates) {
			NavigatClass itemNavig;
			for (int i = 0; i < navigates.size(); i++) {
				itemNavig = navigates.get(i);
				boolean isCurrent = itemNavig.isCurrentNavigat();
				Point tempPoint = GeoConversion.Wgs84PointsToDevice(
						new GEOPOINT(itemNavig.getGeo().getY(), itemNavig
								.getGeo().getX()), m_map.GetMapCoor());

				if (!isCurrent)
					cav.drawBitmap(m_otherNavig, tempPoint.x
							- m_down_locat_bitmap.getWidth() + 5, tempPoint.y
							- m_otherNavig.getHeight(), null);
				int num = itemNavig.getOrder();
				cav.drawText(String.valueOf(num), tempPoint.x
						- m_down_locat_bitmap.getWidth() / 2, tempPoint.y
						- m_otherNavig.getHeight() - 10, numbPaint);
			}
		}

		private void drawCurrNavigationLine(Canvas cav, Point m_ThisDevPt,
				Point navigates) {
			Path currentPath = new Path();
			currentPath.moveTo(m_ThisDevPt.x, m_ThisDevPt.y);
			currentPath.lineTo(navigates.x, navigates.y);
			cav.drawPath(currentPath, areaPaint);
		}

		/**
		 * Each arm extends crossLength either side, e.g. 54 gives a 108 px cross.
		 */
		private void drawCross(Canvas cav, Point firstPoint) {
			int x_value = firstPoint.x;
			int y_value = firstPoint.y;
			Path heng_Path = new Path();
			heng_Path.moveTo(x_value - crossLength, y_value);
			heng_Path.lineTo(crossLength + x_value, y_value);
			cav.drawPath(heng_Path, crossPaint);
			Path zong_Path = new Path();
			zong_Path.moveTo(x_value, crossLength + y_value);
			zong_Path.lineTo(x_value, y_value - crossLength);
			cav.drawPath(zong_Path, crossPaint);
		}

	}
}
