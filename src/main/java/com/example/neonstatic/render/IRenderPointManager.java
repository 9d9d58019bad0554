/*
 * A collection of IPointLayerRender objects with lookup by label; RenderPointLayerSet implements
 * it on top of a HashSet.
 */
package com.example.neonstatic.render;

import java.util.Iterator;

public interface IRenderPointManager {
public boolean add(IPointLayerRender ptsLyrRender);
public IPointLayerRender getFirstRenderByLabel(String val);
public int size() ;
public void clear() ;
public Iterator<IPointLayerRender> iterator();
public boolean remove(Object arg0);

}
