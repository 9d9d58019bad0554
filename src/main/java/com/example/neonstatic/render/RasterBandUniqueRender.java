/*
 * Unique-value color settings for one raster band: the band number, a color ramp index, and a list
 * of UniqueValue entries that each pair a long value with an int color. It is plain data with
 * getters and setters, and RasterUniqueRender holds a list of these.
 */
package com.example.neonstatic.render;

import java.util.List;

public class RasterBandUniqueRender {
    private int _band;
    private int _colorRampIndex;
    /**
     * Null until setUniqueValues is called; the getter hands back this same list, so changes to it
     * show here.
     */
    private List<UniqueValue> _uniqueValues;
    public int getBand() {
        return _band;
    }

    public void setBand(int band) {
        _band = band;
    }
    public List<UniqueValue> getUniqueValues() {
        return _uniqueValues;
    }

    public void setUniqueValues(List<UniqueValue> uniqueValues) {
        _uniqueValues = uniqueValues;
    }
    public int getColorRampIndex() {
        return _colorRampIndex;
    }

    public void setColorRampIndex(int colorRampIndex) {
        _colorRampIndex = colorRampIndex;
    }

    public static class  UniqueValue{
        long _value;
        int _color;
        public long getValue() {
            return _value;
        }

        public void setValue(long value) {
            _value = value;
        }

        public int getColor() {
            return _color;
        }

        public void setColor(int color) {
            _color = color;
        }
    }
}
