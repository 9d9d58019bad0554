package com.example.neonstatic.utilpalette;

import android.graphics.Paint;

//画笔的设置
public interface IPaintSetting {
	//设置画笔
	void setPaint(Paint pen);	
	
	//获取画笔 此处的获取仅仅只读
	Paint getPaint();
}
