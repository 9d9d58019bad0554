/*
 * Holds a bitmap together with the screen rectangle it is drawn into, the source rectangle read
 * from the bitmap, and a matrix, all through plain getters and setters.
 */
package com.example.neonstatic.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class HzBitmap
{
	private Bitmap hz_bitmap;
	private Rect m_tagRect; // 绘制到的目标矩形框区域,也是位图在屏幕上显示的区域
	private Rect m_srcRect = null;
	private Matrix origMatrix;

	public HzBitmap()
	{

	}

	public HzBitmap(Bitmap hz_bitmap, Rect tagRect)
	{
		// The two-argument constructor presets the source to the 256 by 256 area at the origin;
		// the empty constructor leaves it null.
		m_srcRect = new Rect(0, 0, 256, 256);
		this.hz_bitmap = hz_bitmap;
		m_tagRect = tagRect;
	}

	public Bitmap getHz_bitmap()
	{
		return hz_bitmap;
	}

	public void setHz_bitmap(Bitmap hz_bitmap)
	{
		this.hz_bitmap = hz_bitmap;
	}

	public Rect getM_tagRect()
	{
		return m_tagRect;
	}

	public void setM_tagRect(Rect tagRect)
	{
		m_tagRect = tagRect;
	}

	public Rect getM_srcRect()
	{
		return m_srcRect;
	}

	public void setM_srcRect(Rect srcRect)
	{
		m_srcRect = srcRect;
	}

	public Matrix getOrigMatrix()
	{
		return origMatrix;
	}

	public void setOrigMatrix(Matrix origMatrix)
	{
		this.origMatrix = origMatrix;
	}
}
