/*
 * Setter for the steady picture, obtained from IDrawView.getSteadyPicSet.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

public interface IDrawSteadyPicTool {
	void setSteadPicture(Bitmap picture);
}
