/*
 * Groups step rows under one layer id; the row list is public, so other code changes it directly.
 */
package com.example.neonstatic.utilpalette;

import java.util.ArrayList;
import java.util.List;

public class StepSetLayer {
    public List<IStepRow> m_StepLis = new ArrayList<>();
    String m_lyrId;

    public StepSetLayer(String lyrId) {
        m_lyrId = lyrId;
    }

    public String getLyrId() {
        return m_lyrId;
    }
}
