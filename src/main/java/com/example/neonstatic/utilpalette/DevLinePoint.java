/*
 * Pairs a device-space point with a width value.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.PointF;

public class DevLinePoint {
	public PointF m_ptF;
	public  float m_wid;
	public DevLinePoint(PointF ptF,float wid)
	{
		m_ptF=ptF;
		m_wid=wid;
	}
}
