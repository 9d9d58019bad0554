/*
 * A cancellable Runnable that draws tiles over a given background bitmap.
 */
package com.example.neonstatic.render;

import android.graphics.Bitmap;

public interface IOnlineTileDrawInterf extends ICCancelRunnable,Runnable{

    void DrawTile();

	void setCanvasBackground(Bitmap transparentBitMap);
	
}
