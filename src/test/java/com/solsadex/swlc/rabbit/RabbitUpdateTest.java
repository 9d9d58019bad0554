package com.solsadex.swlc.rabbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.stubs.servers.UpdateServerStandIn;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.utils.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The update check over RabbitMQ: query the released product, then download its package. */
@RunWith(RobolectricTestRunner.class)
public class RabbitUpdateTest {

	@Test
	public void queryProductThenDownloadItsPackage() throws Exception {
		// the update broker the start brings up, at the server address
		StandIns.start(RuntimeEnvironment.getApplication());
		StandIns.updates().putProduct("资源宝", "9.9.9", "swlc-9.9.9.apk", "new tools", "APK-CONTENT".getBytes("utf-8"));
		Url.getUrl().setQianmian(UpdateServerStandIn.HOST);
		JNet jnet = new JNet();
		jnet.SetIP(Url.getUrl().getQianmian());

		final AtomicReference<String> query = new AtomicReference<String>();
		jnet.queryProduct("ProductManage", "productName^versionNum^packName",
				"where productName = '资源宝' and IsRelease = '1'", "", callback(query));
		JSONObject result = new JSONObject(query.get());
		assertTrue(result.getBoolean("result"));
		JSONObject row = new JSONObject(new JSONObject(result.getString("data")).getString("0"));
		assertEquals("9.9.9", row.getString("versionNum"));

		File apk = File.createTempFile("update", ".apk");
		final AtomicReference<String> download = new AtomicReference<String>();
		jnet.productDownload(apk.getAbsolutePath(), row.getString("packName"), callback(download));
		assertEquals("文件下载完成 !", download.get());
		assertArrayEquals("APK-CONTENT".getBytes("utf-8"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void queryProductReportsAFailureWhenNoBrokerAnswers() throws Exception {
		// 127.0.0.2 is the loopback address of process 2, where no run's broker listens
		JNet jnet = new JNet();
		jnet.SetIP("127.0.0.2");
		final AtomicReference<String> query = new AtomicReference<String>();
		jnet.queryProduct("ProductManage", "productName^versionNum^packName",
				"where productName = '资源宝' and IsRelease = '1'", "", callback(query));
		assertTrue(query.get(), query.get().startsWith("failure: "));
	}

	private static IRequestCallBack<String> callback(final AtomicReference<String> out) {
		return new IRequestCallBack<String>() {
			public void onProgress(String data) {
			}

			public void onSuccess(String data) {
				out.set(data);
			}

			public void onFailure(String data) {
				out.set("failure: " + data);
			}

			public void onNewMessage(String data) {
			}
		};
	}
}
