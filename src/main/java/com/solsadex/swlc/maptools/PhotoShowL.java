/*
 * Photo variant of the media display tool: it sets the media type to 3, builds its type filter
 * clause from that value, uses the photoshow icon, reads its display flags from settings, and
 * shows chosen media in a dialog.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.example.neonstatic.IMapView;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.SPhotoDialog;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.util.List;

public class PhotoShowL extends MediaShowL {
	private static final String ToolName = "拍照显示";
	private SPhotoDialog dialog;

	public PhotoShowL(Context appCon, IMapView mapView) {
		super(appCon,mapView);
	}

	@Override
	public void initToolType() {
		super.initToolType();
		MediaType = 3;
		toolName = ToolName;
		sqlWhere = " where type = '" + MediaType + "'";
		basicBitmap = BitmapFactory.decodeResource(m_Context.getResources(),
				R.drawable.photoshow);
	}

	@Override
	public void initShowStatue() {
		// Any stored value other than the literal "false", including an unset one, turns each flag
		// on.
		showStatue = !SharedPrefUtils
				.getSysSetting(m_Context, "照片显示").equals("false");
		showType = !SharedPrefUtils.getSysSetting(m_Context, "照片显示类型").equals(
				"false");
	}
	@Override
	public void showChoose(List<Medio> medias){
		// The dialog is created on first use and reused for later calls.
		if(dialog == null){
			dialog = new SPhotoDialog(m_Context);
		}
		dialog.showDialog(medias);
	}
}
