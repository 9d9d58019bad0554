/*
 * Holds a selection spread over vector layers as an ordered list of layers plus a map from each
 * layer's path to its DeviceXBInfo list. addLayerSelection appends to both, so adding the same
 * path twice leaves two list entries but one map entry holding the later list. getVectLayer reads
 * by list position, getDevInfo reads by path, and check drops layers whose current selection is
 * empty.
 */
package com.example.neonstatic.editortools;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XBInfoAndType implements IGeoSelectionInfo {
    Map<String, List<DeviceXBInfo>> mDevXbInfoMap = new HashMap();
    List<IVectorLayer> m_lyrIdentiLis = new ArrayList();


    public XBInfoAndType(){
    }


    public XBInfoAndType(IVectorLayer layerIdentity, List<DeviceXBInfo> deviceXBInfoLis) {
        this.addLayerSelection(layerIdentity, deviceXBInfoLis);
    }

    public void addLayerSelection(IVectorLayer layerIdentity, List<DeviceXBInfo> deviceXBInfoLis) {
        m_lyrIdentiLis.add(layerIdentity);
        mDevXbInfoMap.put(layerIdentity.GetLayerPath(), deviceXBInfoLis);
    }


    public List<DeviceXBInfo> getDevInfo(String lyrPathKey) {
        List<DeviceXBInfo> rstLis = null;
        // An empty path gives null, just as an unknown path does.
        if ("".equals(lyrPathKey)) return null;
        if (mDevXbInfoMap.containsKey(lyrPathKey)) {
            rstLis = mDevXbInfoMap.get(lyrPathKey);
        }
        return rstLis;
    }


    public IVectorLayer getVectLayer(int index) {
        IVectorLayer rtLyr = null;
        // An index outside 0..size-1 returns null instead of throwing.
        if (index < 0 || index > m_lyrIdentiLis.size() - 1) return rtLyr;
        rtLyr = m_lyrIdentiLis.get(index);
        return rtLyr;
    }

    public void clearSelection() {
        this.mDevXbInfoMap.clear();
        this.m_lyrIdentiLis.clear();
    }


    public int getSelectLayerCount() {
        return m_lyrIdentiLis.size();
    }


    public boolean removeLayerSelection(String lyrPath) {
        boolean removed = false;
        IVectorLayer vctLyr;
        // Only the last list entry with this path is removed; the return value reflects the map
        // alone.
        for (int i = m_lyrIdentiLis.size() - 1; i > -1; i--) {
            vctLyr = m_lyrIdentiLis.get(i);
            if (vctLyr.GetLayerPath().equals(lyrPath)) {
                m_lyrIdentiLis.remove(i);
                break;
            }
        }

        if (this.mDevXbInfoMap.containsKey(lyrPath)) {
            mDevXbInfoMap.remove(lyrPath);
            removed = true;
        }
        return removed;
    }

    public int check() {
        IVectorLayer vctLyr;
        int removeCnt = 0;
        long[] selIds;
        // The loop runs backwards so removals do not shift unvisited indices; it returns how many
        // layers were dropped.
        for (int i = m_lyrIdentiLis.size() - 1; i > -1; i--) {
            vctLyr = m_lyrIdentiLis.get(i);
            selIds = vctLyr.getSelectXbIds();
            if (selIds == null || selIds.length == 0) {
                m_lyrIdentiLis.remove(i);
                mDevXbInfoMap.remove(vctLyr.GetLayerPath());
                removeCnt++;
            }
        }
        return removeCnt;
    }
}
