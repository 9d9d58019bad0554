/*
 * Draws one offline 256×256 tile image from a local file onto a canvas, warped into place by a
 * projection matrix. The caller first passes the tile's four projected corners to initialGeoRect,
 * which builds the bounding geographic rectangle. setDrawRects then tests that rectangle against
 * the visible area and, when they overlap, converts the corners to device pixels and fits
 * m_projMatrix to them. The drawTilePic overloads decode the file and hand the bitmap to
 * drawBitmapToCanvas, which paints it through that matrix with the tile's alpha. Without a prior
 * successful setDrawRects the matrix is null and nothing is painted.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;

import java.io.File;

/**
 * 离线的彩图瓦片类
 */
public class OfflineMercaTileCls implements ITilePic
{
	private String m_picPath = "";//离线图的存储地址	
	private Rect m_targetRect;//目标窗口显示范围
	private Rect m_picCutRect;// 原图裁切出来的显示的矩形

	private Matrix m_projMatrix = null;//投影矩阵
	private dRECT m_geoRect = null;	// 地理范围
	private boolean m_isIntersect = false;// 与显示窗口是否相交
	private GEOPOINT m_proLefTopPt;//投影坐标系上的左上角点
	private GEOPOINT m_proRigTopPt;//投影坐标系上的右上角点
	private GEOPOINT m_proRigBotPt;//投影坐标系上的右下角点
	private GEOPOINT m_proLefBotPt;//投影坐标系上的左下角点
	private int m_picWid = 256;//图片的宽
	private int m_picHei = 256;//图片的高
	
	private double m_realResolutX = 0;//真实点的X方向分辨率
	private double m_realResolutY = 0;//真实点的Y方向分辨率
	
	/**
	 * Rewritten on every fileExist call, and fileExist is its only reader in this class.
	 */
	private int m_exsitFile = 0;//本地图片文件存在状态标识，0:从来没有访问过，1存在，-1不存在
	private int m_col;//瓦片的列号
	private int m_row;//瓦片的行号
	private int m_cavasIndex = 0;//在相同的层级中画布的顺序
	private int m_alpha = 255;//透明度默认不透明
	
	public OfflineMercaTileCls(String picFilePath, int col, int row)
	{
		m_picPath = picFilePath;
		m_col = col;
		m_row = row;
	}
	/**
	 * 加载四个角点的坐标
	 * 依次为左上角、右上角、右下角、左下角
	 */
	@Override
	public void initialGeoRect(GEOPOINT leftTopP, GEOPOINT righTopP, GEOPOINT righBtmP, GEOPOINT leftBtmP)
	{
		m_proLefTopPt = leftTopP;
		m_proRigTopPt = righTopP;
		m_proRigBotPt = righBtmP;
		m_proLefBotPt = leftBtmP;

		// 1.确定geoRect
		m_geoRect = dRECT.OutRect(m_proLefTopPt, m_proRigTopPt, m_proRigBotPt, m_proLefBotPt);
		if (m_geoRect != null)
		{
			// Ground units per picture pixel: a bounding rectangle 512 units wide gives 512 / 256
			// = 2 per pixel in X. Both stay 0 when no bounding rectangle is built.
			m_realResolutX = m_geoRect.getWidth() / m_picWid;
			m_realResolutY = m_geoRect.getHeight() / m_picHei;
		}
	}
	@Override
	public void initialGeoRect(GEOPOINT firstCentGPt)
	{

	}
	@Override
	public boolean setDrawRects(dRECT curShowRect)
	{
		// A tile whose corners were never loaded reports no intersection.
		if (m_geoRect == null) return false;
		// Cleared first so a tile that no longer intersects keeps no stale transform.
		m_projMatrix = null;
		// A null result from IsIntersect is taken to mean the tile lies outside the shown
		// rectangle.
		dRECT getRect = m_geoRect.IsIntersect(curShowRect);
		m_isIntersect = (getRect != null);
		if (m_isIntersect)
		{
			// 1.1 当前屏幕上的4个点：
			POINT leftTopDevPt = HelloNeon.GeoToDevice(m_proLefTopPt.getY(), m_proLefTopPt.getX());
			POINT righTopDevPt = HelloNeon.GeoToDevice(m_proRigTopPt.getY(), m_proRigTopPt.getX());
			POINT righBtmDevPt = HelloNeon.GeoToDevice(m_proRigBotPt.getY(), m_proRigBotPt.getX());
			POINT leftBtmDevPt = HelloNeon.GeoToDevice(m_proLefBotPt.getY(), m_proLefBotPt.getX());
			// 1.2左侧、右侧、上侧、下侧各取两个角点中的最小值
			int tarLeft = (int) ((leftTopDevPt.getX() < leftBtmDevPt.getX()) ? leftTopDevPt.getX() : leftBtmDevPt.getX());
			int tarRigh = (int) ((righTopDevPt.getX() < righBtmDevPt.getX()) ? righTopDevPt.getX() : righBtmDevPt.getX());
			int tarTop = (int) ((leftTopDevPt.getY() < righTopDevPt.getY()) ? leftTopDevPt.getY() : righTopDevPt.getY());
			int tarBtm = (int) ((leftBtmDevPt.getY() < righBtmDevPt.getY()) ? leftBtmDevPt.getY() : righBtmDevPt.getY());

			Rect devTargRt = new Rect(tarLeft, tarTop, tarRigh, tarBtm);
			setTargetDevRect(devTargRt);
			// 1.3矩阵关联
			float[] src = new float[] { 0, 0, // 原左上角
					m_picWid, 0, // 原右上角
					m_picWid, m_picHei, // 原右下角
					0, m_picHei // 原左下角
			};
			float[] dst = new float[] { leftTopDevPt.getX(), leftTopDevPt.getY(), // 目标左上角
					righTopDevPt.getX(), righTopDevPt.getY(), // 目标右上角
					righBtmDevPt.getX(), righBtmDevPt.getY(), // 目标右下角
					leftBtmDevPt.getX(), leftBtmDevPt.getY() // 目标左下角
			};
			if (m_projMatrix == null)
			{
				m_projMatrix = new Matrix();
			}
			m_projMatrix.setPolyToPoly(src, 0, dst, 0, 4);
		} else
		{
			m_projMatrix = null;
		}
		return m_isIntersect;
	}
	@Override
	public boolean getIntersect()
	{
		return m_isIntersect;
	}
	@Override
	public void resetRect()
	{
		// Cuts the whole picture and gives a 1×1 target box at (-1,-1), just off screen.
		setPicOrigRect(new Rect(0, 0, BaseTileMapLoad.M_PicWid, BaseTileMapLoad.M_PicHei));
		setTargetDevRect(new Rect(-1, -1, 0, 0));
	}
	@Override
	public void setTargetDevRect(Rect targDevRt)
	{
		m_targetRect = targDevRt;
	}
	@Override
	public Rect getTargetDevRect()
	{
		return m_targetRect;
	}
	@Override
	public void setPicOrigRect(Rect picOrigRt)
	{
		m_picCutRect = picOrigRt;
	}
	@Override
	public Rect getPicOrigRect()
	{
		return m_picCutRect;
	}
	@Override
	public Matrix getOrigMatrix()
	{
		return m_projMatrix;
	}
	@Override
	public void setOrigMatrix(Matrix projMatrix)
	{
	}
	/**
	 * 删除
	 */
	@Override
	public void delete()
	{
		// The file is removed on a separate thread, so it may still exist when delete returns.
		new Thread(){
			@Override
			public void run() {
				File picFile = new File(m_picPath);
				if(picFile.exists())
				{
					picFile.delete();
				}
			};
		}.start();
	}
	@Override
	public String getFullPath()
	{
		return m_picPath;
	}
	@Override
	public String getName()
	{
		// Row then column: row 3 and column 7 give "3_7".
		return new StringBuilder().append(m_row).append("_").append(m_col).toString();
	}
	@Override
	public void setOffset(double xOffset, double yOffset)
	{
	}
	@Override
	public void setbitMap(Bitmap huizhiBitMap)
	{
	}
	@Override
	public boolean drawTilePic(Canvas cav)
	{
		// The disk is checked on every call; a missing file draws nothing and returns false.
		if (!fileExist())
			return false;
		// decodeFile can return null for an unreadable image, which drawBitmapToCanvas turns into
		// false.
		Bitmap offPic = BitmapFactory.decodeFile(getFullPath());
		// 绘制离线还是在线图片！
		return drawBitmapToCanvas(cav, offPic);
	}
	@Override
	public boolean drawTilePic(Canvas cav, Bitmap bevelBitmap)
	{
		Bitmap offPic = null;
		// The supplied bitmap is used only when the local file is missing. If the file exists but
		// fails to decode, the method returns false without falling back.
		if (fileExist())
		{
			offPic = BitmapFactory.decodeFile(getFullPath());
			if (offPic != null)
				return drawBitmapToCanvas(cav, offPic);
		} else if (bevelBitmap != null)
		{
			offPic = bevelBitmap;
			// 绘制离线还是在线图片！
			return drawBitmapToCanvas(cav, offPic);
		}
		return false;
	}
	@Override
	public boolean drawBitmapToCanvas(Canvas cav, Bitmap offPic)
	{
		boolean isDraOk = false;
		if (offPic != null)
		{
			try
			{
				// With no matrix the bitmap is skipped, but isDraOk is still set, so the call
				// reports success.
				if (m_projMatrix != null)
				{
					Paint paint = new Paint();
					paint.setAlpha(m_alpha);
					cav.drawBitmap(offPic, m_projMatrix, paint);
				}
				isDraOk = true;
			} catch (Exception e)
			{
				e.printStackTrace();
				// A drawing exception is treated as a bad file and removes it from disk, so later
				// calls find it missing.
				delete();
			} catch (OutOfMemoryError e)
			{
				// Out of memory only requests garbage collection and reports failure.
				System.gc();
			}
		}
		return isDraOk;
	}
	@Override
	public boolean fileExist()
	{
		File picFile = new File(getFullPath());
		if (!picFile.exists())
		{
			m_exsitFile = -1;
		} else
		{
			m_exsitFile = 1;
		}
		return m_exsitFile > 0;
	}
	@Override
	public void setCavasIndex(int index)
	{
		m_cavasIndex = index;	
	}
	@Override
	public int getCavasIndex()
	{
		return m_cavasIndex;
	}
	@Override
	public void setAlpha(int alpha)
	{
		m_alpha = alpha;
	}
	@Override
	public int getAlpha()
	{
		return m_alpha;
	}

}
