package com.solsadex.swlc.fragment;

import android.view.View;
import android.widget.ListView;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map toolbar's navigation buttons; a project opened again shows where it was closed. */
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

	@Test
	public void aReopenedProjectShowsThePlaceAndScaleItWasClosedAt() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		MapFragment map = activity.mapFragment;
		// the photo download thread that sign-in starts reads medi.db (DownLoadUtils) as each zoom reads it for the photo marks
		String medi = PathFile.getMideaPath() + "medi.db";
		AtomicBoolean zooming = new AtomicBoolean(true);
		List<Throwable> failed = new CopyOnWriteArrayList<>();
		Thread download = new Thread(() -> {
			try {
				while (zooming.get()) RtsApp.getSigleDbHelper().GetSigleDbHelper(medi, "medio").querySize(" where id='PIC-0001'");
			} catch (Throwable t) {
				failed.add(t);
			}
		});
		download.start();
		try {
			// zoomed in until the map goes to the 3-degree zone there
			for (int i = 0; i < 20 && !map.m_map.GetMapCoor().isProject(); i++) {
				map.getView().findViewById(R.id.ib_fangda).performClick();
				settle();
			}
		} finally {
			zooming.set(false);
			download.join();
		}
		assertEquals("[]", failed.toString());
		assertTrue(map.m_map.GetMapCoor().isProject());
		double scale = map.m_mainMapV.GetMapRadio();
		dRECT shown = map.m_mainMapV.GetCurrentExtent();
		String project = ProjectUtils.getProjectByRmp(PathFile.getRmpPath()).getProjectName();
		// another project on the phone, found by the file search service the project manager is bound to
		Utils.CreateGongcheng(PathFile.getRootGcPath() + "other/", activity.getString(R.string.kongmuban), "other.rmp",
				RtsApp.settingDrect, "other", HelloNeon.GetWgs84CoorSystems(), new String[] { "tester-08:00", "" });
		MainScreens.fileSearchBound(activity);

		open(map, "other");
		open(map, project);
		assertEquals(scale, map.m_mainMapV.GetMapRadio(), 1);
		dRECT reopened = map.m_mainMapV.GetCurrentExtent();
		assertEquals(shown.getLeft(), reopened.getLeft(), 1);
		assertEquals(shown.getTop(), reopened.getTop(), 1);
	}

	/** Project manager (ib_open): the named project in the list, its details, open. */
	private static void open(MapFragment map, String name) throws Exception {
		map.getView().findViewById(R.id.ib_open).performClick();
		settle();
		ListView projects = MainScreens.dialogWith(R.id.lv_project).findViewById(R.id.lv_project);
		int[] row = { -1 };
		MainScreens.waitFor(() -> {
			for (int i = 0; i < projects.getAdapter().getCount(); i++) {
				if (name.equals(((Project) projects.getAdapter().getItem(i)).getProjectName())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		projects.getAdapter().getView(row[0], null, projects).findViewById(R.id.rl_item).performClick();
		MainScreens.dialogWith(R.id.tv_gc_open).findViewById(R.id.tv_gc_open).performClick();
		Start.settle(3000);
		settle();
	}
}
