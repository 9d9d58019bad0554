/*
 * Records, for one picture row, the color each erased pixel had before erasing, keyed by pixel
 * position.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Point;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EraseStepPerPic implements IEraseStepPerPic {
	Integer m_drawRowId;
	//第一个是像素位置，第二个是擦除当前像素之前的原像素的颜色
	ConcurrentHashMap<Point,Integer> m_positMap;
	
	 EraseStepPerPic(int rowId) {
		m_drawRowId=rowId;
		m_positMap=new ConcurrentHashMap<Point,Integer>();
	}

	@Override
	public Integer getPicRowId() {
		return m_drawRowId;
	}

	@Override
	public void setErasedColor(int x,int y,int color) {
		Point posiPt=new Point(x,y);
		// Both branches leave the given color stored for the pixel, so a later call for the same x
		// and y overwrites the earlier color.
		if(m_positMap.containsKey(posiPt))
		{
			m_positMap.replace(posiPt, color);
		}
		else{
			m_positMap.put(posiPt, color);
		}
	}

	@Override
	public Set<Map.Entry<Point, Integer>> getErasedPixleSet() {
		// Returns the map's live entry view, not a copy.
		return m_positMap.entrySet();
	}
	
	public int getPosiMapCount()
	{
		return m_positMap.size();
	}

}
