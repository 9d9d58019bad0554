/*
 * The base contract for map tools: enabled and in-use flags, a name that the collections match on,
 * and a state-change trigger.
 */
package com.example.neonstatic.maptools;

public interface IToolControlBase {

    /**设置工具开启关闭*/
    void setEnable(boolean _enable);
    void setUse(boolean istool);
    boolean isUsing();
    boolean isEnable();
    String getToolName();
    void trigerStateChange();
}
