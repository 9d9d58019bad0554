/*
 * Eraser width and stream-mode settings, implemented by EraseDrawTool.
 */
package com.example.neonstatic.utilpalette;

public interface IEraseSetting  {
	void setEraseWidth(int wid);
	int getEraseWidth();
	void setStreamDraw(boolean isStream);
	boolean getStreamDraw();
}
