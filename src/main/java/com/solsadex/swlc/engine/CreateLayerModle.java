/*
 * Holds the settings for one layer to be created: source and local paths, layer type, display
 * color, a selection string and a write flag. Setting either path also fills in the matching file
 * name, and getShowType turns the layer type into a localized label.
 */
package com.solsadex.swlc.engine;

import android.content.Context;

import com.solsadex.swlc.R;

public class CreateLayerModle {

	private String sourceName;
	private String sourcePath;
	private String showType;
	private String localSourcePath;
	private boolean isF2x;
	//存放该图层的类型 1 面图层，2 线图层，3 点图层
	private int layerType=-1;
	private String localSourceName;
	//canselect字符串
	private String m_canSelect="";
	
	private String colorStr="#FF000000";
	
	private short m_swrite=1;
	
	public String getSourcePath() {
		return sourcePath;
	}

	/**
	 * Takes the text after the last slash as sourceName, so "/maps/roads.shp" gives "roads.shp". A
	 * path with no slash keeps whatever sourceName already held, and a null path throws before
	 * anything is stored.
	 */
	public void setSourcePath(String sourcePath) {
		if(sourcePath.contains("/"))
			this.sourceName = sourcePath.substring(sourcePath.lastIndexOf("/")+1, sourcePath.length());
		this.sourcePath = sourcePath;
	}
	
	
	
	public int getLayerType() {
		return layerType;
	}

	public void setLayerType(int layerType) {
		this.layerType = layerType;
	}

	public boolean isF2x() {
		return isF2x;
	}

	public void setF2x(boolean isF2x) {
		this.isF2x = isF2x;
	}

	public String getLocalSourcePath() {
		return localSourcePath;
	}

	/**
	 * Splits the local path the same way as setSourcePath; setLocalSourceName can later override
	 * the derived name.
	 */
	public void setLocalSourcePath(String localSourcePath) {
		if(localSourcePath.contains("/"))
			this.localSourceName = localSourcePath.substring(localSourcePath.lastIndexOf("/")+1, localSourcePath.length());
		this.localSourcePath = localSourcePath;
	}

	public String getSourceName() {
		return sourceName;
	}
	

	/**
	 * Types 1, 2 and 3 overwrite the cached showType with the matching string resource. Any other
	 * type returns the label cached by an earlier call, or null if none was set.
	 */
	public String getShowType(Context context) {
		switch (layerType) {
		case 1:
			this.showType = context.getString(R.string.miantuceng);
			break;
		case 2:
			this.showType = context.getString(R.string.xiantuceng);
			break;
		case 3:
			this.showType = context.getString(R.string.diantuceng);
			break;
		default:
			break;
		}
		return showType;
	}
	
	public String getLocalSourceName() {
		return localSourceName;
	}

	public void setLocalSourceName(String localSourceName) {
		this.localSourceName = localSourceName;
	}

	public String getColorStr() {
		return colorStr;
	}

	public void setColorStr(String colorStr) {
		this.colorStr = colorStr;
	}

	public short getM_swrite() {
		return m_swrite;
	}

	public void setM_swrite(short m_swrite) {
		this.m_swrite = m_swrite;
	}

	public void setCanSelect(String canSelect)
	{
		this.m_canSelect=canSelect;
	}
	public String getCanSelect()
	{
		return this.m_canSelect;
	}
	
}
