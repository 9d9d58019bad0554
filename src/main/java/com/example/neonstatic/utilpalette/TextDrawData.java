/*
 * Plain holder pairing a text string with the Paint used to draw it.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Paint;

public class TextDrawData {
    public Paint m_paint;
    public String m_StrContent;
}
