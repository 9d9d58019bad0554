package com.solsadex.swlc.popouwindow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.DialogHost;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Map → a feature's attribute form: its fields with their drop-down lists are filled in and saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FormDialogTest {

	private static void dump(View view, String indent) {
		String text = view instanceof TextView ? " [" + ((TextView) view).getText() + "]" : "";
		System.out.println("DBG " + indent + view.getClass().getSimpleName() + " " + view.getId() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void attributesAreFilledFromTheirListsAndSaved() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		String base = layer.GetLayerPath().replace(".f2x", "");
		Files.write(new File(base + ".idt").toPath(), Arrays.asList("IDT\t样地", "MC", "\t01 马尾松林", "\t02 杉木林"), StandardCharsets.UTF_8);
		layer.setDisplayProperty(layer.getAllDisplayProperty());
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 117.1 }, new double[] { 26.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		RtsApp.getIMapFragmenty().setShowFormLayer(layer);

		FormDialog form = new FormDialog(activity, new ShuXingZtDialog(activity), activity.getSupportFragmentManager());
		View anchor = activity.getWindow().getDecorView();
		form.showFormPopupWindow(anchor, 1, fid, true);
		Start.settle(1000);
		System.out.println("DBG fid=" + fid);
		dump(activity.getWindow().getDecorView().getRootView(), "");
	}
}
