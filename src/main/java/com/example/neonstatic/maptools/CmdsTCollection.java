/*
 * Keeps map tools in insertion order and applies state changes or name queries across all of them.
 * The setters act only on tools whose name is in the given list and whose state differs, so
 * unchanged tools send no notification. The getters collect names in the set's order.
 * updateCtrlState asks each tool to re-send its current state.
 */
package com.example.neonstatic.maptools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 *关于工具之类，维护一个队列
 */
public class CmdsTCollection<T extends IToolControlBase> extends LinkedHashSet<T>{

	/**
	 * An empty name list changes nothing; several tools that report the same listed name are all
	 * changed.
	 */
	public void setEnable(List<String> toolNams, boolean enable) {
		//设置可选状态
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				//看是否需要进行一次是否显示的转换
				if(maptool.isEnable()!=enable &&
						(toolNams.contains(maptool.getToolName())))
				{
					maptool.setEnable(enable);
				}
			}
		}
	}
	
	public void setUsing(List<String> toolNams, boolean use) {
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				// Checking isUsing first means setUse is never called for a tool that is already
				// in the wanted state.
				if(maptool.isUsing()!=use &&
						(toolNams.contains(maptool.getToolName())))
				{
					maptool.setUse(use);
				}
			}
		}
	}
	
	/**
	 * Returns the names of tools whose enabled flag equals the argument, so passing false yields
	 * the disabled ones.
	 */
	public List<String> getEnableNames(boolean enable){
		List<String> resEnableNamLis = new ArrayList<String>();
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				if(maptool.isEnable()==enable){
					resEnableNamLis.add(maptool.getToolName());
				}
			}
		}
		return resEnableNamLis;
	}
	
	public List<String> getUsingNames(boolean use){
		List<String> resUseNamLis = new ArrayList<String>();
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				if(maptool.isUsing()==use){
					resUseNamLis.add(maptool.getToolName());
				}
			}
		}
		return resUseNamLis;
	}

	/**
	 * Names come out in insertion order and may repeat if two tools report the same name.
	 */
	public List<String> getAllNames() {
		List<String> resNamLis = new ArrayList<String>();
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				resNamLis.add(maptool.getToolName());
			}
		}
		return resNamLis;
	}


	public void updateCtrlState() {
		Iterator<T>  maptoolIt = this.iterator();
		synchronized(maptoolIt)
		{
			while(maptoolIt.hasNext())
			{
				T maptool = maptoolIt.next();
				maptool.trigerStateChange();
			}
		}
	}



}
