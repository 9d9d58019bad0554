package com.solsadex.swlc.a;

import com.example.neonstatic.GEOPOINT;

/**
 * One cached vertex of the sketch being drawn (a row of pointInfo03 in CachePointInfo3.db):
 * its id, the point, the action type that added it and its order (shunxu).
 */
public class PointCache {

	private String id;
	private GEOPOINT point;
	private String type;
	private String shunxu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public GEOPOINT getPoint() {
		return point;
	}

	public void setPoint(GEOPOINT point) {
		this.point = point;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShunxu() {
		return shunxu;
	}

	public void setShunxu(String shunxu) {
		this.shunxu = shunxu;
	}
}
