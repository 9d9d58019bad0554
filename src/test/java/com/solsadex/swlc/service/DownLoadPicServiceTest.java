/*
 * Seeds an arcgispz.db lianjie row pointing at a local tile server, with its level list read from
 * that server's pjson description, then binds DownLoadPicService and asks it to download one
 * extent. Progress arrives as Messages on a main-looper Handler. Under the paused looper these are
 * delivered only while Start.settle runs, so the test settles until four have come. It then checks
 * the messages, the request paths the server saw and the files written under the offline map
 * folder.
 */
package com.solsadex.swlc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.example.neonstatic.dRECT;
import com.solsadex.stubs.servers.TileServerStandIn;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.OpenProject;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Online tiles downloaded by extent (the download dialog's DownloadByExtent) from the tile server of an
 * arcgispz.db lianjie row, here the local tile stand-in: one tile per level, with progress messages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownLoadPicServiceTest {

	@Test
	public void tilesOfTheExtentAreFetchedLevelByLevel() throws Exception {
		OpenProject.launch();
		TileServerStandIn tiles = new TileServerStandIn();
		String ip = "http://" + tiles.start();
		try {
			// the server row as the network-layer page keeps it: address, extent, levels from "?f=pjson"
			InputStream in = new URL(String.format(DownLoadPicService.m_connFormat1_json, ip, "test")).openStream();
			String lods = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("tileInfo").getString("lods");
			in.close();
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("id", "900");
			row.put("ip", ip);
			row.put("fuwuName", "test");
			row.put("mapName", "测试影像");
			row.put("xMin", "73.44");
			row.put("yMin", "18.16");
			row.put("xMax", "135.09");
			row.put("yMax", "53.56");
			row.put("maxLevel", "18");
			row.put("type", "1");
			row.put("lods", lods);
			// Deleting id 900 first keeps a rerun from leaving a second row with the same id.
			RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").delete("where id = '900'");
			RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").insert(row);
			// Clearing the map's offline folder makes the file count under level 3 reflect only
			// this run.
			deleteTree(new File(PathFile.getOfflineMapPath() + "测试影像"));

			final List<Message> progress = new ArrayList<Message>();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Message.obtain copies the message, because the looper recycles the original
					// once handleMessage returns.
					progress.add(Message.obtain(msg));
				}
			};
			DownLoadPicService service = Robolectric.buildService(DownLoadPicService.class).create().get();
			DownLoadPicService.Mybinder binder = (DownLoadPicService.Mybinder) service.onBind(new Intent());
			// The 36 passed here comes back as each progress message's what, as the asserts below
			// check.
			binder.DownloadByExtent(handler, new dRECT(116.0, 116.5, 40.5, 40.0), null, "测试影像", 3, 36, "900");
			// Polls at most 100 times at 100 ms each, stopping once four progress messages are in.
			for (int i = 0; i < 100 && progress.size() < 4; i++) {
				Start.settle(100);
			}

			assertEquals(4, progress.size());
			for (Message message : progress) {
				assertEquals(36, message.what);
				assertEquals(1, message.arg1);
			}
			List<String> served = tiles.servedPaths();
			assertEquals(4, served.size());
			assertTrue(served.toString(), served.get(0).startsWith("/arcgis/rest/services/test/MapServer/tile/"));
			assertEquals(1, new File(PathFile.getOfflineMapPath() + "测试影像/3").list().length);
		} finally {
			tiles.stop();
		}
	}

	private static void deleteTree(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Delete results are ignored, so a folder that does not exist is fine.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
