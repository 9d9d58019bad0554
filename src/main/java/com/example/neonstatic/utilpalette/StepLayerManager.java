/*
 * Ordered list of step layers; findByLayerId returns the first layer whose id equals lyrId, or
 * null when none does.
 */
package com.example.neonstatic.utilpalette;

import java.util.ArrayList;
import java.util.Iterator;

public class StepLayerManager extends ArrayList<StepSetLayer> {
    public StepSetLayer findByLayerId(String lyrId) {
        Iterator<StepSetLayer> iterator = iterator();
        StepSetLayer perLyr;
        while (iterator.hasNext()){
            perLyr = iterator.next();
            if (perLyr.m_lyrId.equals(lyrId))
                return perLyr;
        }
        return null;
    }
}
