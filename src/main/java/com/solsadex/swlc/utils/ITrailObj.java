/*
 * Contract for a recorded trail: starting and stopping recording, appending points with a break
 * flag, exposing its birthday name, bounds and point lists, and saving itself. It also carries the
 * isOut selection flag that HaveTrail's exporters check.
 */
package com.solsadex.swlc.utils;

import android.content.Context;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;

import java.util.List;

public interface ITrailObj {

	void startAddPoint(boolean Is3D, Context context);

	void stopAddPoint();

	void cleanPoint();

	void AddGeoPoint(GEOPOINT geoPoint, boolean isbreak);

	void setStartPoint(GEOPOINT startPoint);

	String getBrithday();

	int getType();

	dRECT getRect();

	void saveTrail();

	List<GEOPOINT> getPlaneList();

	List<POINT> getDevList();

	void updateDev();

	void setIpointChange(NowTrail.IpointChange ipointChange);

	void setIsOut(boolean isOut);

	boolean getIsOut();

}
