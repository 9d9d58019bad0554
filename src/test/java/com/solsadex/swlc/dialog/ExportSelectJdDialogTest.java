package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.ExcelSelectUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Node export: the chosen vertices of a feature are written as plane coordinates to a text file. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportSelectJdDialogTest {

	@Test
	public void verticesAreExportedAsPlaneCoordinates() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		Map<String, GEOPOINT> vertices = new LinkedHashMap<String, GEOPOINT>();
		vertices.put("1", new GEOPOINT(551234.5678, 2878000.1234));
		vertices.put("2", new GEOPOINT(551300.0, 2878100.0));
		ExportSelectJdDialog export = new ExportSelectJdDialog(activity);
		export.dialogShow(7, vertices, PathFile.getMapDatePath() + "样地.f2x");
		Dialog dialog = DialogHost.showing(R.id.et_rename);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), activity.getString(R.string.txtwenjian));
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_set_zbType), activity.getString(R.string.pingmianzuobiao));
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_setXsw), "2");

		// no file name: refused
		EditText name = dialog.findViewById(R.id.et_rename);
		name.setText("");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.mmbnwk), ShadowToast.getTextOfLatestToast());

		name.setText("jiedian");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		Start.settle(100);
		File txt = new File(new ExcelSelectUtils(activity).getTxtFilePath("jiedian"));
		String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("701,551234.57,2878000.12,1"));
		assertTrue(text, text.contains("701,551300.0,2878100.0,2"));
	}
}
