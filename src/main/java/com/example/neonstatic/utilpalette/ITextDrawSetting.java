/*
 * Text drawing setup: register a confirm callback, then draw the supplied TextDrawData.
 */
package com.example.neonstatic.utilpalette;

public interface ITextDrawSetting {
	//绘制文字的设置
	void setTextSetting(IDoAddTextInfo doAddTex);
	
	//执行文字数据的绘制
	void drawTextData(TextDrawData textData);
}
