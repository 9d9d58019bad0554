/*
 * Decodes resource images downsampled toward a requested size, and rotates bitmaps with a Matrix.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/** 图片的按需缩放解码与旋转 */
public class MyImageLoader {
	public MyImageLoader(Context context) {
	}

	/** 按 reqWidth×reqHeight 取样解码资源图片 */
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the bounds. inSampleSize then doubles while the halved image
		// still meets the requested size. For example, 4000×3000 requested at 1000×700 stops at 4,
		// giving 1000×750.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** 把图片旋转 degree 度，得到一张新图（调用方随后回收原图） */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (bm == null) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the same object when the matrix changes nothing, such as degree
		// 0. A copy is made so that recycling the original does not destroy the result.
		if (rotated == bm) {
			rotated = bm.copy(bm.getConfig(), false);
		}
		return rotated;
	}
}
