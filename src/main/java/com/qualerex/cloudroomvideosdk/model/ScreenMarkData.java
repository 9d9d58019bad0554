/*
 * Holds a screen mark's user ID, serial number, color and raw mouse-position bytes, converting
 * color between Android ARGB and BGR with red lowest.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Color;

/**
 * 桌面标记数据
 */
public class ScreenMarkData {
	public String userID;
	public short useridSN;
	
	public int color;
	public byte[]mousePosSeq;
	
	//由BGR格式颜色转换
	private void setBGRColor(int bgr){
		int r=0,g=0,b=0;
		// The top byte is ignored, so 0x000000FF becomes opaque red.
		r = bgr & 0x000000FF;
		g = (bgr >> 8) & 0x000000FF ;
		b = (bgr >> 16) & 0x000000FF ;
		
		color = Color.rgb(r, g, b);
	}
	//转换为BGR格式颜色
	private int getBGRColor(){
		int r,g,b;
		
		r = (color >> 16) & 0x000000FF;
		g = ((color >> 8) & 0x000000FF) << 8;
		b = (color & 0x000000FF) << 16;
		// Reverses setBGRColor with top byte 0xFF: opaque red 0xFFFF0000 gives 0xFF0000FF.
		return (0xFF << 24) | r | g | b;
	}
	private String ScreenMarkData_getUserID(){
		return userID;
	}
	private void ScreenMarkData_setUserID(String userID){
        this.userID = userID;
    }
	private short ScreenMarkData_getUseridSN(){
        return useridSN;
    }
	private void ScreenMarkData_setUseridSN(short useridSN){
        this.useridSN = useridSN;
    }
	private byte[]getMousePosSeq(int length){
        // Allocates a fresh array on every call.
        mousePosSeq = new byte[length];
		return mousePosSeq;
	}
}
