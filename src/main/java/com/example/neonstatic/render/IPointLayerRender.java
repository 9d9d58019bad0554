/*
 * Contract implemented by AbstractCrossPtRender: draw one point in normal or selected style, and
 * carry a label, a color and a layer path.
 */
package com.example.neonstatic.render;

import android.graphics.Canvas;

import com.example.neonstatic.POINT;

/**
 * 用于渲染一个放在图层里的点要素
 */
//一个渲染器里有一个点图层进行渲染
public interface IPointLayerRender {
	public String getRenderLabel();//根据这个字符串可以辨识是什么渲染
	
	public void setPtRenderColor(int depthColor);//点渲染的颜色
	public void renderPointNormal(Canvas cav,POINT pt);
	public void renderPointSelected(Canvas cav, POINT selPt);
	public void setLayerPath(String layerPath);
	public String getLayerPath();
}
