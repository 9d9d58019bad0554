package com.example.neonstatic.listener;

/**
 * Listener that receives text describing the work in progress.
 */
public interface IHandlingInfoListener {
	/**
	 * 正在处理的信息
	 * @param info
	 */
	void notifiesHandlingInfo(String info);

}
