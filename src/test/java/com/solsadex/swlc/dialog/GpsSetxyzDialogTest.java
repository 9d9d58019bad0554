package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.widget.EditText;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Settings → coordinate systems → the project's row: the GPS transformation parameters (3, 4 or 7) are set,
 * saved with the project and shown again; a geographic project has none to set.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsSetxyzDialogTest {

	private static Dialog openParameters(AutoLayoutActivity activity) throws Exception {
		CoorSysDialog coorSys = new CoorSysDialog(activity);
		coorSys.show();
		Start.settle(200);
		coorSys.myDialog.findViewById(R.id.rl_coor_info).performClick();
		return DialogHost.showing(R.id.bt_dialog_save);
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void fourParametersAreSavedWithTheProjectAndShownAgain() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		Dialog dialog = openParameters(activity);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_coors_type), activity.getString(R.string.sican));
		type(dialog, R.id.et_setDx, "-35.5");
		type(dialog, R.id.et_setDy, "12.25");
		type(dialog, R.id.et_setScale, "0.99998");
		type(dialog, R.id.et_setAlpha, "0.0012");
		dialog.findViewById(R.id.bt_dialog_save).performClick();

		ContentValues saved = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
		assertEquals(activity.getString(R.string.sican), saved.getAsString("GPS_TYPE"));
		assertEquals(activity.getString(R.string.touyingxyh), saved.getAsString("GPS_FANGSHI"));
		assertEquals("-35.5", saved.getAsString("GPS_DX"));

		Dialog again = openParameters(activity);
		assertEquals(1, ((NiceSpinner) again.findViewById(R.id.sp_coors_type)).getSelectedIndex());
		assertEquals("12.25", ((EditText) again.findViewById(R.id.et_setDy)).getText().toString());
	}

	@Test
	public void aGeographicProjectHasNoParametersToSet() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		CoorSysDialog coorSys = new CoorSysDialog(activity);
		coorSys.show();
		Start.settle(200);
		coorSys.myDialog.findViewById(R.id.rl_coor_info).performClick();
		assertEquals(activity.getString(R.string.dqzbxtsddzbwcsxx), ShadowToast.getTextOfLatestToast());
	}
}
