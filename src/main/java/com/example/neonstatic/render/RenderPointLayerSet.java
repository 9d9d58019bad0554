/*
 * A HashSet of point renderers that also meets IRenderPointManager, adding lookup of the first
 * renderer whose label equals a given string.
 */
package com.example.neonstatic.render;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 点图层渲染器集合
 */
public class RenderPointLayerSet extends HashSet<IPointLayerRender> implements IRenderPointManager{
	/**
	 * Follows HashSet iteration order, so when labels repeat, which match comes back is not fixed;
	 * returns null if none match. A stored renderer with a null label throws.
	 */
	public IPointLayerRender getFirstRenderByLabel(String val) {	
			Iterator<IPointLayerRender> iter = iterator();
			synchronized (iter) {
				while(iter.hasNext()){
					IPointLayerRender ptLyrRender = iter.next();
					if (ptLyrRender.getRenderLabel().equals(val)){
						return ptLyrRender;
					}
				}
				return null;
			}
	}
	
	public boolean add(IPointLayerRender newObj) {
		return super.add(newObj);
	}

}
