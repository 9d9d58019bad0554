/*
 * Two separate name-keyed registries of IRealTimeRender objects, one for real-time drawing and one
 * for extent changes, each with add, remove and contains.
 */
package com.example.neonstatic.render;

public interface IRTRenderManage
{
	public boolean addRealtimeRender(String interfStr,IRealTimeRender drawInter);	
	public boolean removeRealtimeRender(String interfStr);	
	public boolean containRealtimeRender(String interfStr);
	
	public boolean addExtentChangedRender(String interfStr,IRealTimeRender drawInter);
	public boolean removeExtentChangRender(String interfStr);	
	public boolean containExtentChangRender(String interfStr);
}
