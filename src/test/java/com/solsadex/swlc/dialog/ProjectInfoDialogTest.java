/*
 * Checks the project details dialog in two setups: projects in the app's usual folder, and a
 * project on a removable storage volume registered with Robolectric's StorageManager shadow. Each
 * project is made and opened through DialogHost and given a point layer 样地, then shown with
 * dialogShow, and its layer list is read through the adapter. For the open project the delete
 * button is hidden. For another project, the open button passes that project's rmp path to the
 * IQueding callback.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoDbUtil;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Project manager → a project's details: its coordinate system and layers; the open project cannot be deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProjectInfoDialogTest {

	@Test
	public void showsTheLayersOfAProject() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "park", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		// Adds one feature to the layer from a single coordinate pair and sets its MC field. The
		// park layer then holds one feature, which the size column is expected to show as 1.
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 117.1 }, new double[] { 26.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(fid, Collections.<String, Object>singletonMap("MC", "01"));
		// Keeps park's rmp path before forest becomes the open project, so park can later be shown
		// as a project that is not open.
		String park = PathFile.getRmpPath();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		final List<String> opened = new ArrayList<String>();
		ProjectInfoDialog info = new ProjectInfoDialog(activity);
		// Records each path passed to queding; delete does nothing in this test.
		info.setIQueding(new ProjectInfoDialog.IQueding() {
			@Override
			public void queding(String rmpPath) {
				opened.add(rmpPath);
			}

			@Override
			public void delete(String path, int position) {
			}
		});

		// the open project offers neither open nor delete
		info.dialogShow(ProjectUtils.getProjectByRmp(PathFile.getRmpPath()), 0);
		Dialog dialog = DialogHost.showing(R.id.lv_layerInfo);
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_gc_delete).getVisibility());
		dialog.findViewById(R.id.tv_gc_close).performClick();

		info.dialogShow(ProjectUtils.getProjectByRmp(park), 1);
		dialog = DialogHost.showing(R.id.lv_layerInfo);
		assertEquals("park", ((TextView) dialog.findViewById(R.id.tv_gcName)).getText().toString());
		ListView layers = dialog.findViewById(R.id.lv_layerInfo);
		assertEquals(1, layers.getAdapter().getCount());
		View row = layers.getAdapter().getView(0, null, layers);
		assertEquals("样地", ((TextView) row.findViewById(R.id.tv_layerName)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
		// Open on park's details must hand park's rmp path to the callback, and only once.
		dialog.findViewById(R.id.tv_gc_open).performClick();
		assertEquals("[" + park + "]", opened.toString());
	}

	@Test
	public void listsTheLayersOfAProjectOnTheMemoryCard() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		File card = new File(activity.getFilesDir(), "card");
		card.mkdirs();
		// Registers a mounted, removable volume labelled SD 卡 whose directory is the card folder
		// in the app's files dir, so a project can be placed on a memory card.
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("card", card, "SD 卡", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
		// Makes the project inside the card folder with the template named by R.string.kongmuban,
		// opens it, and then adds the layer while it is open.
		String rmp = Utils.CreateGongcheng(card + "/park/", activity.getString(R.string.kongmuban), "park.rmp", RtsApp.settingDrect, "park",
				GeoConversion.CoorStrToCoorObj("Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS"), new String[] { "tester-08:00", "" });
		DialogHost.open(activity, rmp);
		DialogHost.pointLayer(activity, "样地");

		new ProjectInfoDialog(activity).dialogShow(ProjectUtils.getProjectByRmp(rmp), 1);
		ListView layers = DialogHost.showing(R.id.lv_layerInfo).findViewById(R.id.lv_layerInfo);
		assertEquals(1, layers.getAdapter().getCount());
	}
}
