package com.example.neonstatic.listener;

/**
 * Listener that receives progress as a percent value.
 */
public interface IProgressStepListener {
	/**
	 * 处理的情况
	 * @param percent
	 */
	void progrStepChanged(int percent);
}
