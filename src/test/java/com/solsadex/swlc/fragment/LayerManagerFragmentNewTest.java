package com.solsadex.swlc.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The layer manager's vector list: the project's layers listed, one hidden and shown again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerManagerFragmentNewTest {

	@Test
	public void vectorListShowsTheProjectsLayersAndHidesOne() throws Exception {
		MainActivity activity = MainScreens.start("LayerManagerFragmentNewTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		ListView list = (ListView) manager.shiliangFragment.getView().findViewById(R.id.lv_iVector);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((IVectorLayer) list.getAdapter().getItem(i)).GetLayerName());
		}
		assertEquals(Arrays.asList(activity.getString(R.string.diantuceng) + ".f2x",
				activity.getString(R.string.xiantuceng) + ".f2x", MainScreens.polygonLayer()), names);

		IVectorLayer first = (IVectorLayer) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
		row.findViewById(R.id.rl_layerShow).performClick();
		assertFalse(first.IsVisable());
		row.findViewById(R.id.rl_layerShow).performClick();
		assertTrue(first.IsVisable());
	}
}
