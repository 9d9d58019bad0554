/*
 * Checks two NMEA parsers: GGAParser reads a GGA line and writes it back after its position is
 * changed, and NAVParser reads a custom V sentence carrying position, altitude, date and several
 * counts. Positions travel as ddmm.mmmm plus a hemisphere letter.
 */
package com.cyrenex.android.common.util.nmea.parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.util.nmea.sentence.Checksum;
import com.cyrenex.android.common.util.nmea.util.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NmeaParserTest {

	@Test
	public void ggaIsReadAndWrittenWithHemispheres() {
		GGAParser gga = new GGAParser("$GPGGA,020304.00,3112.0000,N,12130.0000,E,4,12,0.8,12.3,M,-32,M,1.5,0000*60");
		assertEquals(GpsFixQuality.RTK, gga.getFixQuality());
		assertEquals(12, gga.getSatelliteCount());
		assertEquals(0.8, gga.getHorizontalDOP(), 1e-9);
		assertEquals(1.5, gga.getDgpsAge(), 1e-9);

		// Southern and western values keep the same digits and only flip the letters: 31.2° is 31°
		// 12', giving 3112.0000,S, and 121.5° is 121° 30', giving 12130.0000,W.
		gga.setPosition(new Position(-31.2, -121.5));
		String written = gga.toString();
		assertEquals("$GPGGA,020304.00,3112.0000,S,12130.0000,W,4,12,0.8,12.3,M,-32,M,1.5,0000", written.substring(0, written.indexOf('*')));
		// Adding a checksum to the written line leaves it unchanged, so toString already ends in a
		// correct checksum.
		assertEquals(Checksum.add(written), written);
	}

	@Test
	public void customVSentenceGivesPositionDateAndQuality() {
		NAVParser nav = new NAVParser(Checksum.add(
				"$GPV,083015.00,3030.0000,N,11418.0000,W,100.5,M,1.5,90.0,230394,18,9,12,0.9,2,4,00,30,20,5"));
		Position position = nav.getPosition();
		// 3030.0000 is 30° 30' = 30.5, and 11418.0000,W is 114° 18' = 114.3, negated for west.
		assertEquals(30.5, position.getLatitude(), 1e-9);
		assertEquals(-114.3, position.getLongitude(), 1e-9);
		assertEquals(100.5, nav.getAltitude(), 1e-9);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("1994-03-23", format.format(nav.getUtcDate()));
		// Counting $GPV as field 0, the expected values sit at field 11 (satellites), 12 (BeiDou),
		// 16 (flag) and 20, the last one (live count).
		assertEquals(18, nav.getSatelliteCount());
		assertEquals(9, nav.getBeidouCount());
		assertEquals('4', nav.getQualityFlag());
		assertEquals(5, nav.getLiveCount());
	}
}
