package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

//手绘的模式设置
public interface IDrawTraceSetting extends IPaintSetting {
	/**
	 * 设置是否是流绘制*/
	void setStreamDraw(int streamType);
	
	/**
	 * 获取是否是流绘制*/
	int getStreamDraw();
	
	/**
	 * 获取铅笔模式
	 * @return 是否是铅笔模式
	 * */
	boolean getPencilMode();
	
	/**
	 * 设置铅笔模式*/
	void setPencilMode(boolean isPencil);
	
	/**
	 * 供前景绘制参照，实现取色功能*/
	void setParseBitmap(Bitmap parseP);
}
