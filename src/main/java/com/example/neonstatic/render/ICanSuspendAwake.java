/*
 * Contract to suspend and wake a main thread and read a navigation state as an int.
 */
package com.example.neonstatic.render;

public interface ICanSuspendAwake
{
	void SuspendSurMainThread();

	void AwakeMainThread();

	int getNavigateState();
}
