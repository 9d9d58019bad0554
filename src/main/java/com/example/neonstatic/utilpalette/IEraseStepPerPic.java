/*
 * Per-picture erase record that maps pixel positions to their colors before erasing, tied to a
 * picture row id.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Point;

import java.util.Map;
import java.util.Set;

//每个图层的擦出像素
public interface IEraseStepPerPic {
	Integer getPicRowId();
	void setErasedColor(int x, int y, int oldColor);
	Set<Map.Entry<Point, Integer>> getErasedPixleSet();
	int getPosiMapCount();
}
