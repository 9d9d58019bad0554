/*
 * Callback handed the new view extent rectangle after the visible range changes.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.dRECT;

public interface IExtentChangeListener {
	
	/**
	 * 视图范围范围改变
	 */
	public void ExtentChanged(dRECT pNewRect);
	
	
}
