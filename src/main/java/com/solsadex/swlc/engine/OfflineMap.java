/*
 * Holds the data for one offline map entry. It stores names, a save path, a suffix, a type and a
 * map type, plus a loading flag and a list index, all reached through plain getters and setters.
 * The constructors set different subsets of fields. The name-based ones set showname and type (and
 * optionally id) and leave maptype empty. The path-based ones fix type to "0".
 */
package com.solsadex.swlc.engine;

public class OfflineMap {

	private String id;
	private String showname;
	private String houzhui;
	private String type;
	private String parentName;
	private String savePath;
	private String maptype;
	/**
	 * Starts false; only the five-argument path constructor with a boolean and setLoading change
	 * it.
	 */
	private boolean loading = false;
	/**
	 * Not set by any constructor, so it stays 0 until setIndex is called.
	 */
	private int index;
	
	/**
	 * id, savePath, houzhui and parentName stay null with this constructor.
	 */
	public OfflineMap( String showname, String type) {
		super();
		this.showname = showname;
		this.type = type;
		maptype="";
	}

	public OfflineMap( String showname, String type,String id) {
		super();
		this.showname = showname;
		this.type = type;
		this.id = id;
		maptype="";
	}
	
	
	
	/**
	 * type is fixed to "0" for entries built from a save path.
	 */
	public OfflineMap(String savePath, String maptype,String showname,
			String houzhui) {
		super();
		this.savePath = savePath;
		this.maptype = maptype;
		this.showname = showname;
		this.houzhui = houzhui;
		type="0";
	}

	public OfflineMap(String savePath, String maptype,String parentName,String showname,
			String houzhui) {
		super();
		this.savePath = savePath;
		this.maptype = maptype;
		this.parentName=parentName;
		this.showname = showname;
		this.houzhui = houzhui;
		loading = loading;
		type="0";
	}
	
	/**
	 * Same as the four-argument path constructor, but it also takes the initial loading state.
	 */
	public OfflineMap(String savePath, String maptype,String showname,
			String houzhui,boolean loading) {
		super();
		this.savePath = savePath;
		this.maptype = maptype;
		this.showname = showname;
		this.houzhui = houzhui;
		this.loading = loading;
		type="0";
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public String getHouzhui() {
		return houzhui;
	}

	public void setHouzhui(String houzhui) {
		this.houzhui = houzhui;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getMaptype() {
		return maptype;
	}

	public void setMaptype(String maptype) {
		this.maptype = maptype;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	
}
