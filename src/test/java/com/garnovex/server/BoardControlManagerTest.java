/*
 * Checks that BoardControlManager refuses a mask angle until bindService has connected to the
 * service that GarnoVexServerStandIn provides, then accepts 15, refuses 95, and keeps 15 as the
 * stored angle.
 */
package com.garnovex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solsadex.stubs.sdks.GarnoVexServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardControlManagerTest {

	@Test
	public void maskAngleGoesThroughTheBoundGnssService() {
		Application app = RuntimeEnvironment.getApplication();
		new GarnoVexServerStandIn(app);
		BoardControlManager board = new BoardControlManager();
		// Before binding, the call returns false.
		assertFalse(board.setMaskAngle(15));

		board.bindService(app);
		// The binding completes only once the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(board.setMaskAngle(15));
		// 95 is refused, and the next line shows the stored value is still the 15 accepted before.
		assertFalse(board.setMaskAngle(95));
		assertEquals(15, board.getMaskAngle());
	}
}
