/*
 * Map tool base that also keeps an Android Context and marks itself as a Command, so every
 * ToolStateChangedInfo it builds carries that type.
 */
package com.example.neonstatic.maptools;

import android.content.Context;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.utils.ControlCmdType;

public abstract class AbstractMapToolContext  extends AbstractMapToolCls{
	//应用上下文
	protected Context m_Context = null;
	

	public AbstractMapToolContext(Context appCon,IMapView mapView)
	{
		super(mapView);
		m_Context = appCon;
		m_ctrCmdType = ControlCmdType.Command;
	}

}
