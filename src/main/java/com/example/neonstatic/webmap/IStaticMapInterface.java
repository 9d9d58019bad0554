/*
 * Declares a map source that takes a coordinate system, control size and offset, returns a bitmap
 * for a requested dRECT area, and can drop its connection.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;

public interface IStaticMapInterface extends IOffsetSetting{//实时瓦片调用接口
	
	public void setCoorSystem(JNICoorSystems csys);
	public void setCtrlSize(int width,int height);
	public Rect getDevCtrlRect();
	public Rect getBitMapRect();
	public Bitmap getImageFromNetByUrl(dRECT newRect);
	public void disConnection();

}
