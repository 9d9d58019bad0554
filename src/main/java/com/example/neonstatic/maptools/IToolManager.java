/*
 * A manager for touch tools that also clicks tools by name and passes handling-info text on to
 * registered listeners.
 */
package com.example.neonstatic.maptools;

import com.example.neonstatic.listener.IHandlingInfoListener;

import java.util.List;

public interface IToolManager extends IControlsManager {
    void addHandlingInfoLiser(IHandlingInfoListener hanlingInfoLiser);
    void notifiesHandlingInfo(String infoContent);
    void doClick(List<String> cickToolNames);
}
