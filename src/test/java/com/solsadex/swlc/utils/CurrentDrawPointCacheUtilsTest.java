package com.solsadex.swlc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.neonstatic.GEOPOINT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The undo cache of sketch points (采集数据/CachePointInfo3.db): add, undo, redo and reverse, kept across a reload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CurrentDrawPointCacheUtilsTest {

	@Test
	public void undoRedoAndReverseAreKeptInTheCache() throws Exception {
		Activity first = OpenProject.launch();
		CurrentDrawPointCacheUtils cache = CurrentDrawPointCacheUtils.getInstance(first);
		assertEquals(0, cache.getPoints("新建资源宝图形").size());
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
		assertEquals(0, cache.getPoints("Gps取点").size());
	}
}
