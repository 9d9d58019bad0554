/*
 * Manages IRealTimeRender objects stored under string names: add one, list the names, remove by
 * name, or clear all.
 */
package com.example.neonstatic.render;

import java.util.Set;

public interface IDrawGeoVectorExtra
{
	void setDrawVectorToContainer(String interfStr, IRealTimeRender drawInter);

	Set<String> getAllRenderName();

	boolean removeDrawVector(String renderName);

	void clear();
}
