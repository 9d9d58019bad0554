/*
 * Contract for cooperative cancellation of drawing work running on a thread.
 */
package com.example.neonstatic.render;

public interface ICCancelRunnable
{
	// 取消线程,实现要在合适的运行点读取取消状态并自行退出
	void CancelThread();

	// 若已经通过CancelThread被取消,则返回为真
	boolean hasCanceledDraw();
}
