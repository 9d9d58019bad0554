/*
 * Listener registered on IMap through addCoordinateSysLister, receiving the new JNICoorSystems.
 */
package com.example.neonstatic.carto;

import com.example.neonstatic.JNICoorSystems;

public interface ICoordinateSysChange {
	/*
	 * 当坐标系发生变化时捕捉事件
	 */
	public void catchCoordSystemChange(JNICoorSystems newCoord);
}
