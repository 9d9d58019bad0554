/*
 * Single-method callback that receives a vector layer and an integer.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.GeoDataset.IVectorLayer;

public interface Ifuzhu {

	public void goForm(IVectorLayer layer,int zuobiao);
}
