package com.example.neonstatic.listener;

/**
 * Listener told whether redo and undo are currently possible.
 */
public interface IOperationListener {
	/**
	 * 可否重做
	 * @param candredo
	 */
	void CanRedo(boolean candredo);
	
	/**
	 * 可否回退
	 * @param canundo
	 */
	void CanUndo(boolean canundo);

}
