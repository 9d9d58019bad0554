/*
 * Contract of the drawing surface. It registers touch, tool-state and init listeners, and keeps
 * string-keyed renderers in two registries, items and extent renderers. It hands out setting
 * objects for text, trace, rectangle, eraser, steady picture and paste. It exposes the view
 * transform: pan offsets, zoom rate, scale center, logic size, and conversions between logic and
 * device coordinates. It also gives access to picture layers and the draw step handle.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.listener.IViewTouchListener;
import com.example.neonstatic.maptools.ICommandManager;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.IRealTimeRender;

import java.util.List;

public interface IDrawView {
	int addViewTouchListener(IViewTouchListener touLis);

	int addMapTouchEventListener(IMapTouchEventListener mapTouchLis);

	int addToolStateListener(IToolStateChangeLiser chaLis);

	int addDrawViewInitListener(IDrawInitListener initLis);

	/**
	 * 判断是否包含了某个可绘制的东西
	 * @param key 索引
	 * @return 是否包含了改索引
	 * */
	boolean containItem(String key);

	/**
	 * 存放或者替换原有的物体
	 * @param key 索引
	 * @param rend 渲染器
	 * @return 存放是否成功
	 * */
	boolean putOrReplaceExtentRend(String key, IRealTimeRender rend);

	/**
	 * @brief 放下或者替换一个渲染器到内部进行管理
	 * @param key 渲染器的索引
	 * @param rend 渲染器
	 * @return 放置操作是否成功
	 * 因为渲染器会依据topOrder进行排序，所以此处无需添加顺序
	 * */
	boolean putOrReplaceItem(String key, IRealTimeRender rend);

	/**
	 * 移除一个指定key的渲染器*/
	boolean removeItem(String key);

	/**
	 * Removes from the extent-renderer registry; removeItem is the matching removal for
	 * putOrReplaceItem.
	 */
	boolean removeExtentRend(String key);

	/**
	 * 获取文字绘制的设置接口，
	 * 可以启动绘制文字输入面板，还可以执行文字数据的绘制*/
	ITextDrawSetting getTextDrawSetting();

	/**
	 * 获取绘制线路的设置接口，可以在这里设置画笔
	 * 可以设置是流绘制还是固定型绘制*/
	IDrawTraceSetting getDrawTraceSetting();

	/**
	 * 获取矩形框的设置对象*/
	IPaintSetting getDrawRectCtrl();

	/**
	 * Returns the width and stream-mode settings that EraseDrawTool implements.
	 */
	IEraseSetting getEraseWidthSetting();
	
	/**
	 * 设置稳定图像
	 * 能够实现绘制相同大小的稳定图像*/
	IDrawSteadyPicTool getSteadyPicSet();

	/**
	 * 以便实现复制粘贴功能*/
	IPasteBeltPicture getPastePicHandle();

	/**
	 * 当在选择步骤状态中，绘制所有步骤中选择的步骤*/
	void selectStepByIds(List<Integer> rowLis);

	/**
	 * Start and stop drawing are paired calls on the view.
	 */
	void startDraw();

	void stopDraw();

	/**
	 * 功能：图像导出  传入参数：导出图像输出路径*/
	void exportPictrue(String outParth);

	ICommandManager getCommandManage();

	IToolManager getToolManage();

	//衡量整个程序的状态的HandleManager
	void HeardToolsStateChanged(ToolStateChangedInfo stateInf);

	dRECT getViewExtent();

	/**
	 * 获取逻辑原始点*/
	Point getLogicOrig();

	PointF getScaleCenter();

	Point getLogicEnd();

	float getWidRatio();

	float getHeiRatio();

	Matrix getMatrixLogicRect(float left, float top, float right, float bottom);

	/**
	 * The pan offsets are read one at a time but set together through setMoveDxDy.
	 */
	float getMoveDx();

	float getMoveDy();

	void setMoveDxDy(float dx, float dy);

	float getZoomRate();

	void setZoomRate(float rateV);

	void setScaleCenter(PointF ctrPt);

	void centerAt(PointF devPos);

	void setLogicSize(int wid, int hei);

	void setLogicCmSize(double targetWCm,double targetHCm);

	boolean getNavigating();

	void setNavigating(boolean isNav);

	void zoomToFull();

	/**
	 * 缩放至绘制范围*/
	void zoomToExtent(dRECT rect);

	void setBkgroundPicUrl(String bkgrPicUrl);

	float getCtrlWid();

	float getCtrlHei();

	void setDrawTempFile(String jiluFlPath);

	List<Integer> getSelectIdList();

	/**
	 * 设置选择的是什么样的图标*/
	void setSelectSymbol(Bitmap selectSymbol);

	/**
	 * 获取图层管理对象，使用此对象，可以加入新的背景图层，还可以删除背景图层，也可以改变图层的显示状态和可视状态*/
	IPicLayerManager getPicLyrManager();

	/**
	 * EraseDrawTool fetches this on touch release to call eraseStepRow with the stroke points.
	 */
	IDrawStepHandle getDrawStepHandle();

	/**
	 * 当前的DrawView和可绘制区域的转换*/
	float transLogicToDev(float logicValue);
	/**
	 * The overloads convert a single length, a point or a rectangle; the transDevToLogic group
	 * below converts the other way.
	 */
	PointF transLogicToDev(PointF logicPoint);
	dRECT transLogicToDev(dRECT logicRect);

	/**
	 * 当前可绘制区域和DrawView的转换*/
	float transDevToLogic(float devValue);
	PointF transDevToLogic(PointF devPoint);
	dRECT transDevToLogic(dRECT devRect);

	/**
	 * EraseDrawTool calls this after every erase stroke, whether or not eraseStepRow succeeded.
	 */
	void extentRefresh();
}
