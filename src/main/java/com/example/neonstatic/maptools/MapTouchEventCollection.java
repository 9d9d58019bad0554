/*
 * Holds touch tools and forwards each non-null MotionEvent to every tool that is currently in use,
 * so several active tools can see the same event. It also keeps a set of handling-info listeners
 * that receive any text passed to notifiesHandlingInfo. Enabled tools are clicked by name in the
 * same way as in the command collection.
 */
package com.example.neonstatic.maptools;

import android.view.MotionEvent;

import com.example.neonstatic.listener.IHandlingInfoListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MapTouchEventCollection extends CmdsTCollection<IMapTouchEventListener> implements IToolManager {
    private static final long serialVersionUID = 6554943003055739494L;

    /**
     * Because this is a HashSet, adding the same listener twice registers it once, and
     * notification order follows the set's iteration order.
     */
    Set<IHandlingInfoListener> m_handLiserSet=new HashSet<IHandlingInfoListener>();
    /*****
     *
     * 触屏事件
     */
    public void NotifiesTouchTrigger(MotionEvent _motionEvent) {
        // A null event is dropped before any tool sees it.
        if (_motionEvent == null)
            return;
        Iterator<IMapTouchEventListener> iterator = iterator();
        synchronized (iterator) {
            while (iterator.hasNext()) {
                IMapTouchEventListener mapTouchEventLis = iterator.next();
                // Enabled tools that are not in use get no touch events, and DefaultNavigateL
                // repeats this check inside TouchTrigger.
                if (mapTouchEventLis.isUsing())
                    mapTouchEventLis.TouchTrigger(_motionEvent);
            }
        }
    }

    @Override
    public void addHandlingInfoLiser(IHandlingInfoListener hanlingInfoLiser) {
        m_handLiserSet.add(hanlingInfoLiser);
    }

    @Override
    public void notifiesHandlingInfo(String infoContent) {
        for (IHandlingInfoListener handInfoLiser : m_handLiserSet) {
            handInfoLiser.notifiesHandlingInfo(infoContent);
        }
    }

    @Override
    public void doClick(List<String> cickToolNames){
        Iterator<IMapTouchEventListener> iterator = iterator();
        synchronized (iterator) {
            while (iterator.hasNext()) {
                IMapTouchEventListener mapTool = iterator.next();
                // Only the enabled flag decides the click here; whether the tool is in use does
                // not matter.
                if (mapTool.isEnable()) {
                    if (cickToolNames.contains(mapTool.getToolName())){
                        mapTool.OnClick();
                    }
                }
            }
        }
    }
}
