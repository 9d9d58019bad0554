package com.example.neonstatic.editortools;

import android.graphics.Point;

/**
 * 是否可以结束操作的接口
 * 
 * */
public interface ICanFinishOperate {
	/**
	 * 设置是否可以结束更新的监听
	 * */
	void setCanFinishOperate(ICanFinishStateUpdate ls);
	/**
	 *当前位置是否可以终止
	 * */
	boolean canFinish();
	/**
	 *刷新当前是否可以保存Shape的状态
	 * */
	void updateCanFinish(Point pt);
}
