/*
 * Holds a numeric id, a vector layer and a checked flag, with plain getters and setters. The flag
 * is false unless the three-argument constructor or setChecked sets it.
 */
package com.example.neonstatic.editortools;

import com.example.neonstatic.GeoDataset.IVectorLayer;

public class Gudoaxbinfo {
	/**
	 * Boxed Long, so it stays null when the no-argument constructor is used.
	 */
	private Long id;
	private IVectorLayer layer;
	private boolean isChecked =false;
	
	public Gudoaxbinfo() {}
	
	public Gudoaxbinfo(Long id, IVectorLayer layer) {
		this.id = id;
		this.layer = layer;
		this.isChecked =false;
	}
	
	public Gudoaxbinfo(Long id, IVectorLayer layer , boolean check) {
		this.id = id;
		this.layer = layer;
		this.isChecked =check;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public IVectorLayer getLayer() {
		return layer;
	}
	public void setLayer(IVectorLayer layer) {
		this.layer = layer;
	}
	public boolean isChecked() {
		return isChecked ;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
