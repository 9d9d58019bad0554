/*
 * Holds map commands in a CmdsTCollection and, on doClick, runs OnClick on every enabled command
 * whose getToolName appears in the given list.
 */
package com.example.neonstatic.maptools;

import java.util.Iterator;
import java.util.List;

public class MapCommandCollection extends CmdsTCollection<IMapCommand> implements ICommandManager {
    private static final long serialVersionUID = -622059992106761455L;
    public void doClick(List<String> cickCmdNames){
        Iterator<IMapCommand> iterator = iterator();
        synchronized (iterator) {
            while (iterator.hasNext()) {
                IMapCommand mapCmd = iterator.next();
                if (mapCmd.isEnable()) {
                    // Names are matched with List.contains, so each enabled command with a
                    // matching name runs once per call, and disabled commands are skipped even
                    // when named.
                    if (cickCmdNames.contains(mapCmd.getToolName())){
                        mapCmd.OnClick();
                    }
                }
            }
        }
    }
}
