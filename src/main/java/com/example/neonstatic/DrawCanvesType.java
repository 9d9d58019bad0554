package com.example.neonstatic;

/**
 * Drawing actions, including undo and redo.
 */
enum  DrawCanvesType    //绘图图形类型
	{
		Draw,           //点线面绘制
		Delect,         //点线面删除
		Undo,           //点线面撤销
		Redo,            //点线面重做
		WriteText       //输入文字
	}
