/*
 * Mutable holder for one tab's state: a selected flag, a path, one field-info record and a
 * clickable flag. Each value is set and read through plain accessors with no checks, so null is
 * stored exactly as given.
 */
package com.solsadex.swlc.a;

import com.example.neonstatic.TabFieldInfo;

/**
 * @ClassName: SurveyTab
 */
public class SurveyTab {

    private boolean isSelected;//是否是筛选的tab

    private String tabPath;//tab 的路径

    private TabFieldInfo tabFieldInfo;//字段属性表数据

    /**
     * Defaults to false until setClickable is called.
     */
    private boolean clickable;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTabPath() {
        return tabPath;
    }

    public void setTabPath(String tabPath) {
        this.tabPath = tabPath;
    }

    public TabFieldInfo getTabFieldInfo() {
        return tabFieldInfo;
    }

    public void setTabFieldInfo(TabFieldInfo tabFieldInfo) {
        this.tabFieldInfo = tabFieldInfo;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
