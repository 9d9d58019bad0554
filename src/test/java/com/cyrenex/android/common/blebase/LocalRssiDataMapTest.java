/*
 * Checks the shared LocalRssiDataMap singleton: two readings of one beacon are averaged, a much
 * weaker beacon is left out, and reading the map empties it.
 */
package com.cyrenex.android.common.blebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalRssiDataMapTest {

	@Test
	public void weakBeaconsAreDroppedAndReadingsReportedOnce() {
		LocalRssiDataMap map = LocalRssiDataMap.getInstance();
		map.addDeviceRssi("beacon-a", -70.0);
		map.addDeviceRssi("beacon-a", -74.0);
		map.addDeviceRssi("beacon-b", -96.0);

		// The average of -70 and -74 is -72, written as name#value; beacon-b at -96 is absent, and
		// the second read returns an empty string.
		assertEquals("beacon-a#-72", map.getRssiMap());
		assertEquals("", map.getRssiMap());
	}
}
