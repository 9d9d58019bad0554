/*
 * Holds the data behind one side-panel entry: a name and path, a vector layer, header style info,
 * an array of field-info records and a selected flag. The accessors store and return references as
 * given, without copying or validation, so every caller shares the same array and layer objects.
 */
package com.solsadex.swlc.a;

import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;

/**
 * @ClassName: SurveyTabManage
 * @Description: 侧滑的数据
 */
public class SurveyTabManage {
    /**
     * Name and path start as empty strings rather than null, so their getters return "" until set.
     */
    private String tabName = "";
    private String path = "";

    private com.example.neonstatic.GeoDataset.IVectorLayer IVectorLayer;//矢量图层

    private TabHeadInfo tabHeadInfo;//属性表样式信息

    private TabFieldInfo[] tabFieldInfo;//字段属性表数据

    private boolean isSelected;//是否是筛选的tab

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the stored array reference itself, so a change made through it is seen by every
     * holder of this object.
     */
    public TabFieldInfo[] getTabFieldInfo() {
        return tabFieldInfo;
    }

    public void setTabFieldInfo(TabFieldInfo[] tabFieldInfo) {
        this.tabFieldInfo = tabFieldInfo;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public com.example.neonstatic.GeoDataset.IVectorLayer getIVectorLayer() {
        return IVectorLayer;
    }

    public void setIVectorLayer(com.example.neonstatic.GeoDataset.IVectorLayer IVectorLayer) {
        this.IVectorLayer = IVectorLayer;
    }

    public TabHeadInfo getTabHeadInfo() {
        return tabHeadInfo;
    }

    public void setTabHeadInfo(TabHeadInfo tabHeadInfo) {
        this.tabHeadInfo = tabHeadInfo;
    }


}
