/*
 * Contract for a query screen, registered through RtsApp.setICxFragment. It hands out its current
 * layer, feature class, query fields and result rows, and updatelist accepts a vector layer from
 * the caller.
 */
package com.solsadex.swlc.a;

import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValueSet;

import java.util.LinkedHashMap;
import java.util.List;

public interface ICxFragment {

	List<LinkedHashMap<String, String>> getshowList();

	List<IFieldInfo> getQueryziduanList();

	List<IFieldValueSet> getQueryList();

	IFeatureClass getIFeatureClass();

	void clearCxTiaojian();

	TextView getTextView();

	IVectorLayer getCurrentLayer();

	void updatelist(IVectorLayer layer);

}
