/*
 * Callback receiving the ids newly selected and the ids deselected in one change.
 */
package com.example.neonstatic.utilpalette;

public interface IElementSelectListener {
	public void selectionChanged(int[] selectedIds, int[] deselectedIds);
}
