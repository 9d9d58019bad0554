/*
 * Describes one region of a mixed recording: a content kind, a target rectangle, an aspect-ratio
 * flag and a string map of extra settings that subclasses fill. The Content_ accessors expose
 * these as plain values, with the kind passed out as its integer code.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

import java.util.HashMap;

//混音录制内容项
public class RecContentItem {
	public REC_VCONTENT_TYPE type;
	public RecContentItem(REC_VCONTENT_TYPE contentType, Rect contentRt){
		this.type =contentType;
		this.itemRt =contentRt;
	}
	@Override
	public String toString(){
		return super.toString();
	}
	protected int Content_getType(){
		// Throws NullPointerException if type is null.
		return type.value();
	}
	protected void Content_setType(REC_VCONTENT_TYPE type){
		this.type = type;
	}
	protected Rect Content_getRect(){
		return itemRt;
	}
	protected void Content_setRect(Rect rect){
		this.itemRt =rect;
	}
	protected boolean Content_isbKeepAspectRatio(){
		return bKeepAspectRatio;
	}
	protected void Content_setbKeepAspectRatio(boolean v){
		this.bKeepAspectRatio = v;
	}

	protected HashMap<String, String>Content_getData(){
		// Returns the live map, so a caller's changes show up in this item.
		return this.data;
	}
	protected void Content_setData(HashMap<String, String>data){
		this.data = data;
	}
	public Rect itemRt;
	public boolean bKeepAspectRatio = false;
	/**
	 * Starts empty rather than null, so subclass constructors can put entries straight away.
	 */
	protected HashMap<String, String> data = new HashMap<String, String>();
}
