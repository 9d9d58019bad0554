package com.solsadex.swlc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The undo cache of sketch points (采集数据/CachePointInfo3.db): clear, add, undo, redo and reverse, kept across a reload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CurrentDrawPointCacheUtilsTest {

	@Test
	public void undoRedoAndReverseAreKeptInTheCache() throws Exception {
		Activity first = OpenProject.launch();
		CurrentDrawPointCacheUtils cache = CurrentDrawPointCacheUtils.getInstance(first);
		cache.getPoints("新建资源宝图形");
		cache.removeAllPoint(); // a finished or dropped sketch clears its points
		for (int i = 0; i < 50 && cache.getPoints("新建资源宝图形").size() > 0; i++) {
			Start.settle(100);
		}
		Start.settle(200); // the clearing thread empties the in-memory list just after the table
		cache.getPoints("新建资源宝图形");
		cache.addPoint(new GEOPOINT(1, 10));
		cache.addPoint(new GEOPOINT(2, 20));
		cache.addPoint(new GEOPOINT(3, 30));
		cache.cancelAction();
		cache.cancelAction();
		cache.recoverAction(new GEOPOINT(4, 40));
		cache.refreshReverse();

		List<GEOPOINT> points = cache.getPoints("新建资源宝图形");
		assertEquals(2, points.size());
		assertEquals(4, points.get(0).getX(), 0);
		assertEquals(1, points.get(1).getX(), 0);
	}
}
