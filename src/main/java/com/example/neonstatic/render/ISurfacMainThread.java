/*
 * Controls a surface drawing thread: its holder and size, awake and running flags, navigation and
 * touch state, move offsets, zoom rate, and the cached, temporary and zoomed bitmaps.
 */
package com.example.neonstatic.render;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public interface ISurfacMainThread {
	void setHodler(SurfaceHolder holder);
	void setCtrlSize(float w, float h );
	void setAwakeStats(boolean isAwake);
	void setRuningMonit(boolean isRuning);
	Bitmap getZoomingBtMap(); //获取被缩放后的上一次缓存的底图
	float getZoomRate();
	void setNavigateState(boolean isNava) ;
	boolean getNavigatState();
	void setMoveDxDy(float dx,float dy) ;
	void setCacheBitmap(Bitmap cachePic);
	boolean getTouchState();
	Bitmap getTempCachePic();
	void setTouchState(boolean toucSt);
	void setZoomRate(float f_scaleRate);
}
