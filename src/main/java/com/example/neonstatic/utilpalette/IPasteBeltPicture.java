/*
 * Handle from IDrawView.getPastePicHandle for copying a bitmap into the drawing.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

public interface IPasteBeltPicture {
	/**
	 * 把图片拷贝到该绘制引擎之中*/
	void copyBasePictrue(Bitmap bsPic);
}
