package com.solsadex.swlc.a;

import com.example.neonstatic.dRECT;

/**
 * An offline map already downloaded: the map type it belongs to, its folder name, the extent from
 * its config and its highest level.
 */
public class ExistOffLineMap {

	private String parentName;
	private String mapName;
	private dRECT dRECT;
	private String level;

	public ExistOffLineMap(String parentName, String mapName, dRECT dRECT, String level) {
		this.parentName = parentName;
		this.mapName = mapName;
		this.dRECT = dRECT;
		this.level = level;
	}

	public String getParentName() {
		return parentName;
	}

	public String getMapName() {
		return mapName;
	}

	public dRECT getdRECT() {
		return dRECT;
	}

	public String getLevel() {
		return level;
	}
}
