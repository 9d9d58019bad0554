package com.example.neonstatic.listener;

import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;

/**
 * Listener for edit redo/undo notifications, given both the map point and the screen point.
 */
public interface IEditGeoReUndoLister {
	/**
	 * 响应松开标记
	 * @param geoP
	 * @param scrP
	 * @param act
	 */
	void notifiesEditGeoReUndo(GEOPOINT geoP, Point scrP, short act);

}
