/*
 * Exercises androidService's two loopback sockets: a client connects to both ports, reads the
 * service's greeting on the handshake socket and answers it. One test starts the service as the
 * app does, through the broadcast MainActivity's receiver handles, and waits for FxService to be
 * started. The other registers a ServiceEngine callback, sends an addstart line on the data
 * socket, expects an ok line back and sees the path reach addStart. Both close their sockets and
 * destroy the service in finally blocks.
 */
package com.solsadex.swlc.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.example.neonstatic.service.FxService;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The local socket link: started through the receiver MainActivity registers, its handshake on 10087 makes the
 * link start the floating window; a file command on 10086 reaches the IFileCmd of the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {

	@Test
	public void mainActivityStartsTheLinkAndTheHandshakeConnects() throws Exception {
		MainActivity activity = MainScreens.start("SocketLinkTest");
		activity.sendBroadcast(new Intent(ServiceBroadcastReceiver.START_ACTION));
		MainScreens.settle();
		// The broadcast should make the app start androidService; the Intent found here is reused
		// to build the service.
		Intent start = nextStarted(androidService.class);
		assertEquals(androidService.class.getName(), start.getComponent().getClassName());

		ServiceController<androidService> controller = Robolectric.buildService(androidService.class, start).create();
		controller.startCommand(0, 1);
		Socket data = new Socket(InetAddress.getLoopbackAddress(), 10086); // the data port first, then the handshake
		Socket handshake = new Socket(InetAddress.getLoopbackAddress(), 10087);
		// A greeting that never comes then fails the read after 10 s instead of hanging the test.
		handshake.setSoTimeout(10000);
		try {
			byte[] hello = new byte[64];
			int n = handshake.getInputStream().read(hello);
			assertEquals("com.example.neonstatic", new String(hello, 0, n, "utf-8"));
			handshake.getOutputStream().write("connecting success".getBytes("utf-8"));
			handshake.getOutputStream().flush();
			Intent floating = null;
			// Waits up to 50 rounds of 100 ms for FxService to show up among the started services.
			for (int i = 0; i < 50 && floating == null; i++) {
				Start.settle(100);
				floating = nextStarted(FxService.class);
			}
			assertEquals(FxService.class.getName(), floating.getComponent().getClassName());
		} finally {
			data.close();
			handshake.close();
			controller.destroy();
		}
	}

	/** The next service the app started of that class, passing over the others (the GPS service). */
	private static Intent nextStarted(Class<?> service) {
		Intent intent;
		// getNextStartedService removes each Intent it returns, so services of other classes
		// passed over here are gone for later calls.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		// null when no matching start is queued, which the caller's loop treats as not yet
		// started.
		return null;
	}

	@Test
	public void handshakeThenFileCommandReachesCallback() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> added = new ArrayList<String>();
		ServiceEngine engine = new ServiceEngine(context);
		engine.setIFileCmd(new ServiceEngine.IFileCmd() {
			public void addStart(String path) {
				added.add(path);
			}

			public void addFinish(String path) {
			}

			public void deleteStart(String path) {
			}

			public void deleteFinish(String path) {
			}
		});
		// Registered here and unregistered in the finally block, so the receiver does not outlive
		// the test.
		engine.registerSerReceiver();

		ServiceController<androidService> controller = Robolectric.buildService(androidService.class).create();
		controller.startCommand(0, 1);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		Socket data = new Socket(loopback, 10086);
		Socket handshake = new Socket(loopback, 10087);
		data.setSoTimeout(10000);
		handshake.setSoTimeout(10000);
		try {
			InputStream in = handshake.getInputStream();
			byte[] hello = new byte[64];
			int n = in.read(hello);
			assertEquals("com.example.neonstatic", new String(hello, 0, n, "utf-8"));
			handshake.getOutputStream().write("connecting success".getBytes("utf-8"));
			handshake.getOutputStream().flush();

			OutputStream out = data.getOutputStream();
			// The command is one newline-ended line of verb, colon and path, and the answer is
			// read back as a line as well.
			out.write("addstart:/sdcard/swlc/采集数据\n".getBytes("utf-8"));
			out.flush();
			BufferedReader reply = new BufferedReader(new InputStreamReader(data.getInputStream(), "utf-8"));
			assertEquals("ok", reply.readLine());
			// addStart is checked only after the main looper runs its pending tasks, so the
			// callback may be delivered through it rather than on the socket thread.
			ShadowLooper.idleMainLooper();
			assertEquals("/sdcard/swlc/采集数据", added.get(0));
		} finally {
			data.close();
			handshake.close();
			controller.destroy();
			engine.unregisterSerReceiver();
		}
	}
}
