/*
 * Contract for the map screen, registered through RtsApp.setIMapFragment so that other components
 * can reach the map, its view, its fragment manager and its popups. Several getters pair with
 * setters: the FromSxzt layer and value set, and the show-form layer. A getter therefore returns
 * whatever an earlier set call stored, or the implementer's initial value.
 */
package com.solsadex.swlc.a;

import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.widget.PopupWindow;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;

public interface IMapFragment {

	IMap getIMap();

	boolean getJuanlianState();

	PopupWindow getCurrentLayerPw();

	IFieldValueSet getFromSxztIFieldValueSet();

	IVectorLayer getFromSxztLayer();

	void setFromSxztLayer(IVectorLayer layer);

	void setFromSxztIFieldValueSet(IFieldValueSet set);

	FragmentManager getMapFragmentManager();

	UpdateInfosDialog getUpdateInfosPopupWindow();

	IVectorLayer getguijilayer();

	void setGuijiPaint(Paint paint);

	void importMapView(boolean bl);

	void setHuaMianColor();

	void switchXiangmu(String string);

	void shaxinGpsSetting();

	void initNavigateByDown();

	void closeJuanLianTools();

	void Addpoints(String path);

	IMapView getIMapView();

	void setShowFormLayer(IVectorLayer showFormLayer);

	IVectorLayer getShowFormLayer();

}
