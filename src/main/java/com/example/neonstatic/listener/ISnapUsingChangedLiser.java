package com.example.neonstatic.listener;

/**
 * Listener told when snap use is switched on or off.
 */
public interface ISnapUsingChangedLiser {
	/**
	 * 笔尖使用发生改变后，
	 * 笔尖使用后将执行一次重绘
	 * @param using
	 */
	public void notifiesUsing(boolean using);
}
