/*
 * Order-keyed store of erase steps with add, lookup, undo, redo and clear; EraseStepManager
 * implements it.
 */
package com.example.neonstatic.utilpalette;

public interface IEraseManager{
	void addEraseStep(IEraseStepClass stepCls);
	Integer getMaxOrder();
	Integer getMinOrder();
	IEraseStepClass getEraseStep(Integer order);
	IEraseStepClass undoEraseStep();
	IEraseStepClass redoEraseStep();
	void clear();
}
