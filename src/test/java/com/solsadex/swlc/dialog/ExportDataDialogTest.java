package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.ICxFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import jxl.Workbook;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Query → export: the chosen features of the current layer are written to an Excel file. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportDataDialogTest {

	/** The query screen as the export dialog sees it: its current layer. */
	private static final class QueryScreen implements ICxFragment {
		private final IVectorLayer layer;

		QueryScreen(IVectorLayer layer) {
			this.layer = layer;
		}

		public List<LinkedHashMap<String, String>> getshowList() {
			return null;
		}

		public List<IFieldInfo> getQueryziduanList() {
			return null;
		}

		public List<IFieldValueSet> getQueryList() {
			return null;
		}

		public IFeatureClass getIFeatureClass() {
			return null;
		}

		public void clearCxTiaojian() {
		}

		public TextView getTextView() {
			return null;
		}

		public IVectorLayer getCurrentLayer() {
			return layer;
		}

		public void updatelist(IVectorLayer layer) {
		}
	}

	@Test
	public void chosenFeaturesGoToAnExcelFile() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 117.1 }, new double[] { 26.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(fid, Collections.<String, Object>singletonMap("MC", "02"));
		RtsApp.setICxFragment(new QueryScreen(layer));

		ExportDataDialog export = new ExportDataDialog(activity);
		export.dialogShow(Collections.singletonList((long) fid), layer.getDisplayProperty(), "", "");
		Dialog dialog = DialogHost.showing(R.id.radiogroup_export);
		((EditText) dialog.findViewById(R.id.et_rename)).setText("yangdi");

		// without choosing selected or all features nothing is exported
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.qxzyzdcfs), ShadowToast.getTextOfLatestToast());

		((RadioButton) dialog.findViewById(R.id.rb_export_selected)).setChecked(true);
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		File xls = new File(PathFile.getExportPath() + "样地/yangdi/0.xls");
		String mc = null;
		for (int i = 0; i < 40 && mc == null; i++) {
			Start.settle(100);
			try {
				Workbook book = Workbook.getWorkbook(xls);
				mc = book.getSheet(0).getCell(1, 1).getContents();
				book.close();
			} catch (Exception notYetWritten) {
				mc = null;
			}
		}
		assertEquals("02", mc);
	}
}
