/*
 * Adds to the controls manager a way to click commands by name.
 */
package com.example.neonstatic.maptools;

import java.util.List;

public interface ICommandManager extends IControlsManager {
    void doClick(List<String> cickCmdNames);
}
