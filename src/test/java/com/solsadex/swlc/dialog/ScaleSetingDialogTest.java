/*
 * Checks the scale dialog against a proxy map view that records every value passed to SetMapRadio
 * and ignores all other calls. The dialog is shown with ratio 2.0 and its first scale type
 * selected. It is then saved once with a value that is too small and once with a value that is
 * accepted.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.example.neonstatic.IMapView;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScaleSetingDialogTest {

	/** A relative scale of 100 or less is refused with a hint; 1000 at ratio 2 sets the map to 1:500. */
	@Test
	public void relativeScaleIsDividedByTheRatioAndSmallValuesAreRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> radios = new ArrayList<Integer>();
		// SetMapRadio returns 0 and its argument is kept as an int; every other method returns
		// null.
		IMapView map = (IMapView) Proxy.newProxyInstance(IMapView.class.getClassLoader(),
				new Class<?>[] { IMapView.class }, (proxy, method, args) -> {
					if (method.getName().equals("SetMapRadio")) {
						radios.add(((Number) args[0]).intValue());
						return 0;
					}
					return null;
				});

		new ScaleSetingDialog(activity, map).dialogShow(2.0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NiceSpinner) dialog.findViewById(R.id.sp_scaleType)).setSelectedIndex(0);
		EditText scale = (EditText) dialog.findViewById(R.id.et_myScale);

		scale.setText("50");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.qsrdy100dsz), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A refused value leaves the dialog open and the map untouched.
		assertTrue(radios.isEmpty());

		scale.setText("1000");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// 1000 divided by the ratio 2.0 gives 500. The dialog then closes and stores
		// R.string.xdblc's text under set_blc.
		assertEquals(500, (int) radios.get(0));
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.xdblc), SharedPrefUtils.getSysSetting(activity, "set_blc"));
	}
}
