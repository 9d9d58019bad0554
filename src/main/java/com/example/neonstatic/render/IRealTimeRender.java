/*
 * A drawer that reports an order value and draws onto a Canvas, returning a boolean.
 */
package com.example.neonstatic.render;

import android.graphics.Canvas;

public interface IRealTimeRender
{
	public short topOrder();
	public boolean RealTimeDraw(Canvas cav); 
}
