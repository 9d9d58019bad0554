/*
 * Declares bulk operations on tools picked by name: setting enabled and in-use state, listing
 * names by those states, and updating state.
 */
package com.example.neonstatic.maptools;

import java.util.List;

public interface IControlsManager {
    void setEnable(List<String> toolNames, boolean enable);
    void updateCtrlState();
    List<String> getEnableNames(boolean enable);
    List<String> getUsingNames(boolean using);
    List<String> getAllNames();
    void setUsing(List<String> cmpItemNames, boolean usingState);
}
