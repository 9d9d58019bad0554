/*
 * Checks saving the open project's layers as a layer template. The save dialog refuses an empty
 * name with a toast, and a named save writes an XML file in the layer template folder that
 * XmlUtils reads back as one layer made from 样地.tab. A new project is then made from that XML with
 * Utils.CreateGongcheng and opened, and it must contain the layer.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;

import com.example.neonstatic.carto.MapClass;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Layers → save as template: the project's layers become a layer template that a new project is made from. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SaveModelDialogTest {

	@Test
	public void layersAreSavedAsATemplateForNewProjects() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		DialogHost.pointLayer(activity, "样地");
		SaveModelDialog save = new SaveModelDialog(activity, RtsApp.getIMapFragmenty().getIMapView());
		save.dialogShow();
		Dialog dialog = DialogHost.showing(R.id.et_model_name);

		// a template needs a name
		dialog.findViewById(R.id.tv_save_ok).performClick();
		assertEquals("模板名称不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.et_model_name)).setText("样地模板");
		// The file is saved as 样地模板.xml in the template folder, its name taken from the name
		// typed.
		dialog.findViewById(R.id.tv_save_ok).performClick();
		String template = PathFile.getLayerModelStoragePath() + "样地模板.xml";
		List<CreateLayerModle> layers = XmlUtils.getMedelByXML(template);
		assertEquals(1, layers.size());
		assertEquals(PathFile.getTabStoragePath() + "样地.tab", layers.get(0).getSourcePath());

		// a new project from the template has the layer
		String rmp = Utils.CreateGongcheng(PathFile.getRootGcPath() + "park/", template, "park.rmp", RtsApp.settingDrect,
				"CGCS 2000坐标", RtsApp.getIMapFragmenty().getIMap().GetMapCoor(), new String[] { "tester-08:00", "" });
		MapClass park = DialogHost.open(activity, rmp);
		assertEquals(1, park.getVectorLayers().length);
		// Opening the new project must yield exactly one vector layer, named 样地.f2x.
		assertEquals("样地.f2x", park.getVectorLayers()[0].GetLayerName());
	}
}
