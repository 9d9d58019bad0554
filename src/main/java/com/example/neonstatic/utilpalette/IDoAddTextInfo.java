/*
 * Single-method callback handed to ITextDrawSetting.setTextSetting; triggerDraw starts drawing the
 * text.
 */
package com.example.neonstatic.utilpalette;

//文字添加的时候提供确定的接口
public interface IDoAddTextInfo {
	void triggerDraw();
}
