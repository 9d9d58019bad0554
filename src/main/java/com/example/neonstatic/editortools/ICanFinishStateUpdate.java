package com.example.neonstatic.editortools;

import android.graphics.Point;

/**
 * 是否可以结束的状态更新
 * */
public interface ICanFinishStateUpdate {
	/**
	 * 通知当前是否可以结束，以及对应的点
	 * */
	void canFinishUpdate(boolean curIsActive,Point scPoint);
}
