/*
 * A serializable rectangle of four long edges that start at zero. The setters store any value
 * without checks, so left may exceed right or top exceed bottom.
 */
package com.example.neonstatic;

import java.io.Serializable;

public class RECT implements Serializable{

	private static final long serialVersionUID = 1L;
	public long getLeft() {
		return left;
	}
	public void setLeft(long _left) {
		this.left = _left;
	}
	public long getTop() {
		return top;
	}
	public void setTop(long _top) {
		this.top = _top;
	}
	public long getRight() {
		return right;
	}
	public void setRight(long _right) {
		this.right = _right;
	}
	public long getBottom() {
		return bottom;
	}
	public void setBottom(long _bottom) {
		this.bottom = _bottom;
	}
	long left;
	long top;
	long right;
	long bottom;
}
