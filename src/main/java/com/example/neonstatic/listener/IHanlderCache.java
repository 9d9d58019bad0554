/*
 * Callback that receives a bitmap when the cached picture changes.
 */
package com.example.neonstatic.listener;

import android.graphics.Bitmap;

public interface IHanlderCache {
	public void CachePicChanged(Bitmap _cachepic);

}
