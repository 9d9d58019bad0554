/*
 * Drives JNet against a RabbitMQ broker that StandIns brings up. The cases are a product query and
 * package download, an unreachable host, and record and file calls. In those last calls the test
 * consumes the app's request from the server queue, reads the reply queue named in it, and then
 * either answers or closes the app's connection. Each outcome lands in an AtomicReference through
 * an IRequestCallBack, raw on success and prefixed with "failure: " on failure. Calls that wait
 * for a reply run on a FutureTask thread, so the test thread can act as the server.
 */
package com.solsadex.swlc.rabbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.solsadex.stubs.servers.UpdateServerStandIn;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.utils.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update check over RabbitMQ: query the released product, then download its package; and the
 * record calls to the data server, which a test answers on the broker itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbitUpdateTest {

	@Test
	public void queryProductThenDownloadItsPackage() throws Exception {
		// the update broker the start brings up, at the server address
		StandIns.start(RuntimeEnvironment.getApplication());
		// Registers the released product whose row and package bytes the query and download below
		// must return.
		StandIns.updates().putProduct("资源宝", "9.9.9", "swlc-9.9.9.apk", "new tools", "APK-CONTENT".getBytes("utf-8"));
		Url.getUrl().setQianmian(UpdateServerStandIn.HOST);
		JNet jnet = new JNet();
		jnet.SetIP(Url.getUrl().getQianmian());

		final AtomicReference<String> query = new AtomicReference<String>();
		jnet.queryProduct("ProductManage", "productName^versionNum^packName",
				"where productName = '资源宝' and IsRelease = '1'", "", callback(query));
		// The reference is read as soon as queryProduct returns, so the test relies on the
		// callback having run by then. A "failure: " string would be rejected by the JSON parse.
		JSONObject result = new JSONObject(query.get());
		assertTrue(result.getBoolean("result"));
		// The reply's "data" field is itself a JSON string keyed by row index, and row "0" is
		// again a JSON string, hence three nested parses.
		JSONObject row = new JSONObject(new JSONObject(result.getString("data")).getString("0"));
		assertEquals("9.9.9", row.getString("versionNum"));

		File apk = File.createTempFile("update", ".apk");
		final AtomicReference<String> download = new AtomicReference<String>();
		// packName from the queried row, swlc-9.9.9.apk, names the package, and its bytes are
		// written to the temp file given as the target path.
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
		// Any failure text passes as long as onFailure ran; the message argument shows what
		// arrived if onSuccess ran instead.
		assertTrue(query.get(), query.get().startsWith("failure: "));
	}

	@Test
	public void queryRecordReportsNoSuccessWhenTheConnectionDropsBeforeTheReply() throws Exception {
		StandIns.start(RuntimeEnvironment.getApplication());
		final JNet jnet = new JNet();
		jnet.SetIP(UpdateServerStandIn.HOST);
		Channel server = serverChannel("EErGuLaServer");
		final AtomicReference<String> query = new AtomicReference<String>();
		FutureTask<String> call = queryRecordInBackground(jnet, query);
		// the app's connection drops while it waits for the reply to its request
		closeWhileWaiting(jnet, server, nextRequest(server, "EErGuLaServer").getFromQueue());
		String result = call.get();
		server.getConnection().close();
		// null means neither onSuccess nor onFailure ran, since onFailure would have stored a
		// "failure: " string.
		assertNull(query.get());
		assertNotEquals("查询完成", result);
	}

	@Test
	public void queryRecordLeavesNoReplyQueueOnTheBroker() throws Exception {
		StandIns.start(RuntimeEnvironment.getApplication());
		final JNet jnet = new JNet();
		jnet.SetIP(UpdateServerStandIn.HOST);
		Channel server = serverChannel("EErGuLaServer");
		final AtomicReference<String> query = new AtomicReference<String>();
		FutureTask<String> call = queryRecordInBackground(jnet, query);
		String replyQueue = nextRequest(server, "EErGuLaServer").getFromQueue();
		MyMessage reply = new MyMessage();
		reply.setBuf("{\"result\":false}".getBytes("utf-8"));
		// The default exchange ("") routes by queue name, so the reply goes straight to the app's
		// reply queue.
		server.basicPublish("", replyQueue, null, reply.ToStream());
		assertEquals("查询完成", call.get());
		assertEquals("{\"result\":false}", query.get());
		try {
			// A passive declare only checks that the queue exists. A missing queue comes back as
			// an IOException, which is the outcome wanted here.
			server.queueDeclarePassive(replyQueue);
			fail("reply queue " + replyQueue + " is still on the broker");
		} catch (IOException gone) {
			// the broker no longer knows it
		}
		jnet.Close();
		server.getConnection().close();
	}

	@Test
	public void uploadFileReportsAFailureWhenTheConnectionDropsBeforeTheReply() throws Exception {
		StandIns.start(RuntimeEnvironment.getApplication());
		final JNet jnet = new JNet();
		jnet.SetIP(UpdateServerStandIn.HOST);
		Channel server = serverChannel("EErGuLaFileServer");
		final File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "PHOTO".getBytes("utf-8"));
		final AtomicReference<String> upload = new AtomicReference<String>();
		FutureTask<Boolean> call = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				return jnet.uploadFile(photo.getAbsolutePath(), "photo.jpg", callback(upload));
			}
		});
		new Thread(call).start();
		// the file's head names the reply queue; the connection drops while the app waits on it
		String fileQueue = nextRequest(server, "EErGuLaFileServer").getWhereBuf();
		closeWhileWaiting(jnet, server, nextRequest(server, fileQueue).getFromQueue());
		call.get();
		server.getConnection().close();
		// String.valueOf turns a null result into "null", so a callback that never ran fails with
		// that message instead of a NullPointerException.
		assertTrue(String.valueOf(upload.get()), String.valueOf(upload.get()).startsWith("failure: "));
	}

	/** Asks the data server for the released products on a thread of its own, so the test can answer as the server. */
	private static FutureTask<String> queryRecordInBackground(final JNet jnet, final AtomicReference<String> query) {
		// The future yields queryRecord's own status string, which the tests compare with the
		// completion text, while the callback result goes to query.
		FutureTask<String> call = new FutureTask<String>(new Callable<String>() {
			public String call() {
				return jnet.queryRecord("ProductManage", "productName", "where IsRelease = '1'", "", callback(query));
			}
		});
		new Thread(call).start();
		return call;
	}

	/** A channel of the server's own on the update broker, its request queue declared. */
	private static Channel serverChannel(String queue) throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(UpdateServerStandIn.HOST);
		factory.setPort(UpdateServerStandIn.PORT);
		factory.setUsername(UpdateServerStandIn.USER);
		factory.setPassword(UpdateServerStandIn.PASSWORD);
		Channel server = factory.newConnection().createChannel();
		// Declared durable, not exclusive and not auto-deleted, so the queue exists for
		// nextRequest to consume from even before the app sends to it.
		server.queueDeclare(queue, true, false, false, null);
		return server;
	}

	private static MyMessage nextRequest(Channel server, String queue) throws Exception {
		// Consumes with auto-ack and blocks until one delivery arrives. It then cancels the
		// consumer, so later messages stay queued and each call takes exactly one request.
		QueueingConsumer requests = new QueueingConsumer(server);
		String tag = server.basicConsume(queue, true, requests);
		MyMessage request = new MyMessage();
		request.FromByte(requests.nextDelivery().getBody());
		server.basicCancel(tag);
		return request;
	}

	/** Closes the app's connection once it listens on its reply queue. */
	private static void closeWhileWaiting(JNet jnet, Channel server, String replyQueue) throws Exception {
		// The consumer count turns nonzero once the app subscribes to its reply queue. Closing
		// only after that drops the connection while the app waits, not before it listens.
		while (server.queueDeclarePassive(replyQueue).getConsumerCount() == 0) {
			Thread.sleep(10);
		}
		jnet.Close();
	}

	/**
	 * onProgress and onNewMessage are ignored; only the final outcome is kept, so success and
	 * failure can be told apart by the prefix.
	 */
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
