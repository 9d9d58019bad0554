package com.solsadex.swlc.fragment;

import android.view.View;

import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertTrue;

/** The map toolbar's navigation buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentTest {

	@Test
	public void zoomInZoomOutAndFullExtent() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentTest");
		MainScreens.showMap(activity);
		MapFragment map = activity.mapFragment;
		View toolbar = map.getView();
		double start = map.m_mainMapV.GetCurrentExtent().getWidth();

		toolbar.findViewById(R.id.ib_fangda).performClick();
		settle();
		double zoomedIn = map.m_mainMapV.GetCurrentExtent().getWidth();
		assertTrue(zoomedIn < start);

		toolbar.findViewById(R.id.ib_suoxiao).performClick();
		settle();
		double zoomedOut = map.m_mainMapV.GetCurrentExtent().getWidth();
		assertTrue(zoomedOut > zoomedIn);

		toolbar.findViewById(R.id.ib_fullMap).performClick();
		settle();
		dRECT shown = map.m_mainMapV.GetCurrentExtent();
		assertTrue(shown.isContainRectOrEqu(map.m_map.getFullRect()));
	}
}
