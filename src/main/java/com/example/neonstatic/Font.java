/*
 * Holds a text colour, size and bold setting that callers change through setters.
 */
package com.example.neonstatic;

public class Font {
	/**
	 * Packed ARGB: 0xff000000 is full alpha with zero red, green and blue, which is opaque black.
	 */
	int _color = 0xff000000; // 字体颜色

	int _size = 16; // 字号

	int _bold = 0; // 粗体

	public Font() {
	}

	public int getColor() {
		return _color;
	}

	public void setColor(int _fontColor) {
		this._color = _fontColor;
	}

	public int getSize() {
		return _size;
	}

	public void setSize(int _fontSize) {
		this._size = _fontSize;
	}

	public int getBold() {
		return _bold;
	}

	public void setBold(int _bold) {
		this._bold = _bold;
	}

}
