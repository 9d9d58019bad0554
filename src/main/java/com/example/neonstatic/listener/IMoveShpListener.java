/*
 * Callback reporting a modified feature: its layer, FID, the new node coordinates and the pressed
 * point.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;

public interface IMoveShpListener {
	void hasModifyFeature(IVectorLayer shplayer, int fid, double[] newnodpnt, GEOPOINT downpnt);

}
