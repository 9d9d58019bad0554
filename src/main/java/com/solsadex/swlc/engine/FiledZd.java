/*
 * Holds one field choice: a display name, a field name, a selection flag and an optional string
 * map. It has no logic beyond plain getters and setters.
 */
package com.solsadex.swlc.engine;

import java.util.Map;

public class FiledZd {

	private String name;
	private String filedName;
	/**
	 * Stays null until setIdtMap is called; neither constructor sets it.
	 */
	private Map<String, String> idtMap;
	private boolean isSelect=false;
	
	public FiledZd(String name, String filedName, boolean isSelect) {
		super();
		this.name = name;
		this.filedName = filedName;
		this.isSelect = isSelect;
	}
	
	
	
	public FiledZd() {
		super();
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFiledName() {
		return filedName;
	}

	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}



	public boolean isSelect() {
		return isSelect;
	}



	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}



	public Map<String, String> getIdtMap() {
		return idtMap;
	}



	public void setIdtMap(Map<String, String> idtMap) {
		this.idtMap = idtMap;
	}
	
	
}
