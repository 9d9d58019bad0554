/*
 * Shared drawing helpers that subclasses call with screen points to draw sketch nodes, polylines,
 * dashed closing lines, marker squares and closed dashed outlines. Every method that draws with
 * m_Paint sets its style and color itself, and those settings stay on the shared paint afterwards.
 * Callers should not expect m_Paint to keep any setting between calls. Paths are built into the
 * m_areaPath and m_hc_areaPath fields rather than into locals.
 */
package com.example.neonstatic.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;

import com.example.neonstatic.POINT;

import java.util.List;

public class BasicPaintRender
{
	protected short m_topOrder = 1;
	protected Path m_areaPath = new Path();
	protected Path m_hc_areaPath = new Path();

	protected Paint m_Paint = new Paint();
	protected Paint mTextPaint;
	protected Paint m_dashPaint;
	protected Paint m_hc_dashPaint;

	public BasicPaintRender()
	{
		m_Paint.setAntiAlias(true);
		m_Paint.setStrokeCap(Cap.ROUND);
		m_Paint.setStrokeWidth(3);
		m_Paint.setColor(0xFF0000FF);
		m_Paint.setTextSize(25);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeCap(Cap.ROUND);
		mTextPaint.setStrokeWidth(3);
		mTextPaint.setColor(0xFFFFFF00);
		mTextPaint.setTextSize(25);

		m_dashPaint = new Paint();
		m_dashPaint.setAntiAlias(true);
		m_dashPaint.setColor(Color.YELLOW);
		m_dashPaint.setStyle(Style.STROKE);
		// Dash pattern of 5 pixels drawn and 10 pixels skipped, starting at phase 0.
		PathEffect effects = new DashPathEffect(new float[]
		{ 5, 10 }, 0);
		m_dashPaint.setPathEffect(effects);
		m_dashPaint.setStrokeWidth(3);

		m_hc_dashPaint = new Paint();
		m_hc_dashPaint.setAntiAlias(true);
		m_hc_dashPaint.setColor(Color.RED);
		m_hc_dashPaint.setStyle(Style.STROKE);
		PathEffect effects2 = new DashPathEffect(new float[]
		{ 5, 10 }, 0);
		m_hc_dashPaint.setPathEffect(effects2);
		m_hc_dashPaint.setStrokeWidth(3);

	}

	public short topOrder()
	{
		return m_topOrder;
	}

	protected void drawArea(Canvas cvs, List<Point> geoPts, int tp)
	{
		drawGeoSketch(cvs, geoPts, tp, Color.YELLOW, Color.YELLOW);
	}

	/**
	 * type picks the mode: 0 draws a dot at the last point only, and 1 and 2 draw a dot at every
	 * point and stroke a path through them. Type 1 also draws a dashed line from the last point
	 * back to the first. Any other type draws only when there is exactly one point. An empty list
	 * draws nothing.
	 */
	protected void drawGeoSketch(Canvas canvas, List<Point> geopoints, int type, int lineClr, int nodeClr)
	{
		if (geopoints.size() == 0)
			return;
		List<Point> pointFs = geopoints;
		int ptCount = pointFs.size();
		m_Paint.setColor(nodeClr);
		m_Paint.setStyle(Style.FILL);
		// Only the newest point is marked; with 4 points the single dot goes at index 3.
		if (type == 0)
		{
			PointF pointF = new PointF(pointFs.get(ptCount - 1).x, pointFs.get(ptCount - 1).y);
			canvas.drawCircle(pointF.x, pointF.y, 5, m_Paint);
		}
		else
		{
			// 只有一个点时只画出该点
			if (ptCount == 1)
			{
				for (int i = 0; i < pointFs.size(); ++i)
				{
					Point perF = pointFs.get(i);
					canvas.drawCircle(perF.x, perF.y, 5, m_Paint);
				}
			}
			else
			{
				Point firstPt = pointFs.get(0);
				if (type == 1)
				{
					Point lastPt = pointFs.get(ptCount - 1);
					canvas.drawLine(firstPt.x, firstPt.y, lastPt.x, lastPt.y, m_dashPaint);
				}
				// With two or more points and a type other than 1 or 2, nothing is drawn at all.
				if (type == 1 || type == 2)
				{
					m_areaPath = new Path();
					m_areaPath.moveTo(firstPt.x, firstPt.y);
					for (int i = 0; i < ptCount; ++i)
					{
						Point perF = pointFs.get(i);
						m_areaPath.lineTo(perF.x, perF.y);
						canvas.drawCircle(perF.x, perF.y, 5, m_Paint);
					}
					// Color and style change only after the dots are filled, so dots use nodeClr
					// and the path is stroked in lineClr.
					m_Paint.setColor(lineClr);
					m_Paint.setStyle(Style.STROKE);
					canvas.drawPath(m_areaPath, m_Paint);
				}
			}
		}
	}

	/**
	 * Stroke-only variant that splits the path into separate runs and draws no dots. A run starts
	 * at index 0 and again at each index listed in breakIndexs. For example, 6 points with
	 * breakIndexs [3] give one line through points 0–2 and another through 3–5. With type 1, a
	 * dashed line also joins point 5 to point 0. breakIndexs is read only for indexes from 1
	 * upward.
	 */
	protected void drawGeoSketch(Canvas canvas, List<Point> geopoints, int type, int lineClr, List<Integer> breakIndexs)
	{
		if (geopoints.size() == 0)
			return;
		List<Point> pointFs = geopoints;
		int ptCount = pointFs.size();
		m_Paint.setStyle(Style.FILL);
		if (ptCount == 0)
			return;
		Point firstPt = pointFs.get(0);
		if (type == 1)
		{
			Point lastPt = pointFs.get(ptCount - 1);
			canvas.drawLine(firstPt.x, firstPt.y, lastPt.x, lastPt.y, m_dashPaint);
		}
		if (type == 1 || type == 2)
		{
			m_Paint.setColor(lineClr);
			m_Paint.setStyle(Style.STROKE);

			for (int i = 0; i < ptCount; ++i)
			{
				Point perF = pointFs.get(i);
				// A break finishes the current run by drawing it and starts a new subpath here, so
				// no segment joins across the break.
				if (i == 0 || breakIndexs.contains(i))
				{
					canvas.drawPath(m_areaPath, m_Paint);
					m_areaPath = new Path();
					m_areaPath.moveTo(perF.x, perF.y);
				}
				else
				{
					m_areaPath.lineTo(perF.x, perF.y);
				}
			}
			canvas.drawPath(m_areaPath, m_Paint);
		}
	}

	// 在中间点画实心方块,并把三个点连成折线
	protected void drawthreeLine(Canvas canvas, POINT point0, POINT point1, POINT point2, int edgeWith)
	{
		m_Paint.setStyle(Style.FILL);
		m_Paint.setColor(Color.RED);
		// The red square around point1 has a half side of twice edgeWith; edgeWith 3 gives a 12 by
		// 12 square.
		int pointwidth = edgeWith * 2;
		canvas.drawRect((float) (point1.getX() - pointwidth), (float) (point1.getY() - pointwidth), (float) (point1.getX() + pointwidth),
				(float) (point1.getY() + pointwidth), m_Paint);

		m_areaPath = new Path();
		m_Paint.setStyle(Style.STROKE);
		m_Paint.setColor(Color.GREEN);
		m_areaPath.moveTo(point0.getX(), point0.getY());
		m_areaPath.lineTo(point1.getX(), point1.getY());
		m_areaPath.lineTo(point2.getX(), point2.getY());
		canvas.drawPath(m_areaPath, m_Paint);
	}

	// 以centPt为中心画矩形框
	protected void drawRect(Canvas canvas, Point centPt, int halfWidHei, int drawColor)
	{
		m_Paint.setStyle(Style.STROKE);
		m_Paint.setColor(drawColor);
		int centX = centPt.x, centY = centPt.y;
		// The square's side is twice halfWidHei; centre (100, 50) with 10 spans x 90 to 110 and y
		// 40 to 60.
		canvas.drawRect(centX - halfWidHei, centY - halfWidHei, centX + halfWidHei, centY + halfWidHei, m_Paint);
	}

	// 画闭合的虚线路径
	protected void drawHcPath(Canvas canvas, List<Point> hcDevPoints, int drawColor)
	{

		// Joins the points in list order, closes back to the first one, and strokes the result
		// once with the dashed paint. An empty list returns before anything is drawn.
		int ptCount = hcDevPoints.size();
		if (ptCount == 0)
			return;
		// This color stays on m_hc_dashPaint after the call returns.
		m_hc_dashPaint.setColor(drawColor);

		Point firstPoint = null;
		for (int i = 0; i < hcDevPoints.size(); ++i)
		{
			Point perF = hcDevPoints.get(i);
			if (i == 0)
			{
				m_hc_areaPath = new Path();
				canvas.drawPath(m_hc_areaPath, m_hc_dashPaint);
				m_hc_areaPath.moveTo(perF.x, perF.y);
				firstPoint = perF;
			}
			else
			{
				m_hc_areaPath.lineTo(perF.x, perF.y);
			}
		}
		// 最后一点和第一个点连接起来
		m_hc_areaPath.lineTo(firstPoint.x, firstPoint.y);
		canvas.drawPath(m_hc_areaPath, m_hc_dashPaint);
	}

}
