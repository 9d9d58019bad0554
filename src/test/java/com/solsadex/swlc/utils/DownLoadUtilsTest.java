/*
 * Signs in a surveyor and lets the map's online download run until the loading dialog closes. It
 * then reads the local databases to check the downloaded survey spot, its single dispatched spot
 * and the photo record, whose file bytes must equal what RestServer holds.
 */
package com.solsadex.swlc.utils;

import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A surveyor's tasks come down when the map opens online (DownLoadUtils): the survey spots, the
 * dispatched spots they belong to, and the photos the server holds for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class DownLoadUtilsTest {

	@Test
	public void openingTheMapOnlineDownloadsTheSurveyTasksAndTheirPhotos() throws Exception {
		MainScreens.signedIn("zhangsan");
		String media = PathFile.getMideaPath() + "medi.db";
		// done when the loading dialog closes, after the last photo
		MainScreens.waitForProgressToClose();

		Map<String, String> spot = rows("森林督查调查.db", " where Uid='DC-0001'").get(0);
		assertEquals("350112", spot.get("XIAN"));
		List<LinkedHashMap<String, String>> dispatched = rows("森林督查底图.db", "");
		assertEquals(1, dispatched.size());
		assertEquals("XF-0001", dispatched.get(0).get("ID"));

		Map<String, String> photo = RtsApp.getSigleDbHelper().GetSigleDbHelper(media, "medio")
				.query(null, " where id='PIC-0001'", "").get(0);
		// The photo is tied to the survey layer file by fourstr and to the spot by sharing its
		// rygid value.
		assertEquals("采集数据/森林督查调查.f2x", photo.get("fourstr"));
		assertEquals(spot.get("rygid"), photo.get("rygid"));
		// Entry 3 of the server's file record is cast to byte[] and compared with the file written
		// under the media path.
		byte[] held = (byte[]) RestServer.get().files().get("PIC-0001")[3];
		assertArrayEquals(held, Files.readAllBytes(new File(PathFile.getMideaPath() + photo.get("path")).toPath()));
	}

	/**
	 * Reads the DefTabRTS rows of a map-data database; an empty where returns every row.
	 */
	private static List<LinkedHashMap<String, String>> rows(String db, String where) {
		return RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath() + db, "DefTabRTS").query(null, where, "");
	}
}
