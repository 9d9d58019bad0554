/*
 * Getter and setter pairs for two boolean selection flags: multi-select mode and
 * can-not-select-editing.
 */
package com.example.neonstatic.maptools;

public interface ISelectUtilToolSetting
{
    boolean getMultiSelectMode();
    void setMultiSelectMode(boolean multiSelectMode);
    boolean getCanNotSelectEditing();
    void setCanNotSelectEditing(boolean canNotSelectEditing);
}
