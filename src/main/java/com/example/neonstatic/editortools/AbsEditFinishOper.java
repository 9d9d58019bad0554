/*
 * Base for edit-finish operations: it keeps the geometry editor it was built with, one optional
 * can-finish updater and a set of finish listeners. Subclasses supply canFinish(), which
 * updateCanFinish forwards with a device point to the updater when one is set, and call
 * notifyFinish with new geometry ids to reach every registered listener.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbsEditFinishOper implements ICanFinishOperate,ISketchFinish{
	
	protected IGeometryEditor m_geoEditor;
	protected ICanFinishStateUpdate m_canFinishUpdate;
	/**
	 * A HashSet ignores a listener added twice, and the order in which listeners are notified is
	 * not fixed.
	 */
	Set<ISketchFinishNotify> m_sketchFinishNotifyLis = new HashSet<ISketchFinishNotify>();
	
	public AbsEditFinishOper(IGeometryEditor geometryEdit)
	{
		m_geoEditor = geometryEdit;
	}
	//设置绘制工具外部的接口
	@Override
	public   void setCanFinishOperate(ICanFinishStateUpdate canFinish)
	{
		m_canFinishUpdate = canFinish;
	}
	//节点改变，更新绘制工具的接口
	@Override
	public void updateCanFinish(Point devPoint)
	{
		if(m_canFinishUpdate != null)
		{
			m_canFinishUpdate.canFinishUpdate(canFinish(), devPoint);
		}
	}
	//添加图形绘制主动事件的侦听
	@Override
	public void addFinishLisenter(ISketchFinishNotify finishNotify)
	{
		m_sketchFinishNotifyLis.add(finishNotify);
	}	
	//图形绘制变化通知侦听者
	@Override
	public void notifyFinish(int[] geoIds)
	{
		Iterator<ISketchFinishNotify> iterator = m_sketchFinishNotifyLis.iterator();
		while(iterator.hasNext())
		{
			ISketchFinishNotify perSkeFinishNo = iterator.next();
			perSkeFinishNo.HadSketchFinish(this, geoIds);
		}
	}

}
