/*
 * Represents one map tile image under the ITilePic drawing contract and paints a bitmap onto a
 * canvas through a stored projection matrix. Callers set the target and crop rectangles and the
 * matrix first. Drawing then uses either the tile file at m_picPath, a fallback bitmap, or a
 * bitmap handed in through setbitMap.
 */
package com.solsadex.swlc.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.webmap.ITilePic;

import java.io.File;

public class OnLineTileCls implements ITilePic {

    private String m_picPath = "";	// 瓦片路径
	private Rect m_targetRect;	// 目标设备矩形
	private Rect m_picCutRect;	// 位图要截取的位置
	private GEOPOINT m_proLefTopPt;	// 投影之后的位置
	private GEOPOINT m_proLefBotPt;
	private GEOPOINT m_proRigTopPt;
	private GEOPOINT m_proRigBotPt;
	private Matrix m_projMatrix = null;	// 投影矩阵
	private boolean m_isIntersect = false;	// 是否与显示范围相交
	private int m_picWid = 256;	// 位图宽度
	private int m_picHei = 256;	// 位图高度
	private int m_exsitFile = 0;	// 是否存在文件
	private Bitmap m_huiZhiBitMap;
	/**
	 * 栅格实际坐标范围
	 */
	private dRECT m_geoRect;

    private int m_row;
    private int m_col;

    /**
     * Stays 0 unless a constructor or setCavasIndex sets it.
     */
    private int m_cavasIndex = 0;	// 瓦片所在画布的序号

    public OnLineTileCls(){
    }

    public OnLineTileCls(String picFilePath, int col, int row) {
        m_picPath = picFilePath;
        m_col = col;
        m_row = row;
    }

    /**
     * Leaves row and column at 0, so getName returns "0_0" for tiles built this way.
     */
    public OnLineTileCls(String picFilePath, int cavasIndex) {
        this.m_picPath = picFilePath;
        this.m_cavasIndex = cavasIndex;
    }


    @Override
	public void initialGeoRect(GEOPOINT leftTopP, GEOPOINT righTopP,	// 四个点
			GEOPOINT righBtmP, GEOPOINT leftBtmP) {}


	@Override
	public void initialGeoRect(GEOPOINT firstCentGPt) {}

	@Override
	public boolean setDrawRects(dRECT curShowRect) {
		return false;
	}

	@Override
	public boolean getIntersect() {
		return m_isIntersect;
	}

	@Override
	public void resetRect() {}

	@Override
	public void setTargetDevRect(Rect targDevRt) {
		m_targetRect = targDevRt;
	}

	@Override
	public Rect getTargetDevRect() {
		return m_targetRect;
	}

	@Override
	public void setPicOrigRect(Rect picOrigRt) {
		m_picCutRect = picOrigRt;
	}

	@Override
	public Rect getPicOrigRect() {
		return m_picCutRect;
	}

	@Override
	public Matrix getOrigMatrix() {
		return m_projMatrix;
	}

	@Override
	public void setOrigMatrix( Matrix projMatrix) {
		m_projMatrix = projMatrix;
	}

	@Override
	public void setOffset(double xOffset, double yOffset) {}

	@Override
	public void setbitMap(Bitmap huizhiBitMap) {
		m_huiZhiBitMap=huizhiBitMap;

	}

	@Override
	public boolean drawTilePic( Canvas cav, Bitmap offPic) {
		// fileExist returns true here, so each call decodes m_picPath. A file that cannot be
		// decoded yields null, and the method returns false.
		if (fileExist()) {
			Bitmap picImg = BitmapFactory.decodeFile(getFullPath());
			if (picImg != null)
				return drawBitmapToCanvas(cav, picImg);
			else
				return false;
		} else {
			if (offPic != null)
				return drawBitmapToCanvas(cav, offPic);
			else
				return false;
		}
	}

	@Override
	public boolean drawTilePic( Canvas cav) {

		// Returns false until setbitMap has supplied a bitmap.
		if (this.m_huiZhiBitMap != null) {
			return drawBitmapToCanvas(cav, this.m_huiZhiBitMap);
		} else {
			return false;
		}
	}

	@Override
	public boolean drawBitmapToCanvas( Canvas cav, Bitmap offPic) {
		boolean flag = false;
		try{
			if (offPic != null)
			{
				// The bitmap is painted only when a matrix has been set, while the result is true
				// whenever offPic is non-null.
				if (m_projMatrix != null) {
					cav.drawBitmap(offPic, m_projMatrix, null);
				}
				flag = true;
			}
		}	catch (Exception e) {
			e.printStackTrace();
			// When drawing throws, the tile file at m_picPath is deleted on a background thread
			// and the method returns false.
			delete();
		} catch (OutOfMemoryError E) {
			// Out of memory is absorbed after a garbage collection request, and false is returned.
			System.gc();
		}

			return flag;
	}

	@Override
	public boolean fileExist() {
		return true;
	}

	@Override
	public void delete() {
		// Deletes the file on its own thread so the drawing caller does not wait on disk I/O. A
		// file that is already gone is skipped.
		new Thread(){
			@Override
			public void run() {
				File picFile = new File(m_picPath);
				if(picFile.exists()){
					picFile.delete();
				}
			}
		}.start();
	}

	@Override
	public String getFullPath() {
		return m_picPath;
	}

	@Override
	public String getName() {
		// For row 3 and column 5 this gives "3_5".
		return m_row+"_"+m_col;
	}

	@Override
	public void setCavasIndex(int cavasIndex) {
		m_cavasIndex = cavasIndex;
	}

	@Override
	public int getCavasIndex() {
		return m_cavasIndex;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public int getAlpha() {
		return 0;
	}
}
