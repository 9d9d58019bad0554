/*
 * Exercises the POPClient service proxy end to end. setUp registers an app key, secret and server
 * config on the pop server and routes SDK calls to it. client() initialises the POPClient
 * singleton with a REST policy and asks it for an SdkService proxy. Each test then checks one
 * outcome of getServerConfig: a decoded result, an error that carries the server's message, or a
 * TLS policy whose call fails before any plain-text answer arrives.
 */
package com.cyrenex.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.qx.wz.SdkProcessState;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.result.SDKVersionResult;
import com.solsadex.stubs.sdks.PopApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class POPClientTest {

	private PopApiStandIn pop;

	@Before
	public void setUp() throws Exception {
		// SdkProcessState is static, so it is reset before each test to keep earlier tests from
		// carrying over.
		SdkProcessState.reset();
		pop = new PopApiStandIn(null);
		pop.addApp("pop-app", "pop-secret", 1);
		pop.setServerConfig("pop-app", "{\"sendGGASendTime\":7}");
		pop.useForSdk();
	}

	@After
	public void tearDown() {
		// Stops the server after every test, pass or fail, so each setUp starts a fresh one.
		pop.stop();
	}

	private SdkService client(String secret) {
		POPClientPolicy policy = new POPClientPolicy();
		policy.appKey = "pop-app";
		policy.appSecret = secret;
		policy.protocol = "rest";
		POPClient.init(RuntimeEnvironment.getApplication(), policy);
		// The wrong-secret test goes through this same path with another secret, and the server
		// then rejects the signature.
		return POPClient.INSTANCE.getProxy(SdkService.class);
	}

	@Test
	public void signedCallReturnsTheJsonAnswerAsItsType() {
		SDKVersionResult result = client("pop-secret").getServerConfig("ANDROID_RTCM_SDK", "pop-app", "device-3");

		assertEquals(0, result.getCode());
		// The server config comes back as a JSON string, so it is parsed again to read the 7
		// stored in setUp.
		assertEquals(7, JSON.parseObject(result.getServerConfig()).getIntValue("sendGGASendTime"));
	}

	@Test
	public void errorAnswerThrowsWithTheServerMessage() {
		try {
			client("wrong-secret").getServerConfig("ANDROID_RTCM_SDK", "pop-app", "device-3");
			fail("expected the call to throw");
		} catch (RuntimeException e) {
			Throwable cause = e.getCause();
			// The failure reaches the caller as a RuntimeException wrapping an ExecutionException,
			// and the cause of that ExecutionException carries the HTTP status and message.
			assertTrue(String.valueOf(cause), cause instanceof ExecutionException);
			assertTrue(cause.getCause().getMessage(), cause.getCause().getMessage().contains("HTTP_STATUS  403 errorMsg: signature mismatch"));
		}
	}

	@Test
	public void aPolicyForSslSendsNoCallInClearText() {
		POPClientPolicy policy = new POPClientPolicy();
		policy.appKey = "pop-app";
		policy.appSecret = "pop-secret";
		policy.protocol = "rest";
		policy.useSSL = true;
		// Points the TLS port at the plain-HTTP server, so the handshake meets a server that does
		// not speak TLS.
		policy.sslPort = pop.port();
		POPClient.init(RuntimeEnvironment.getApplication(), policy);
		try {
			POPClient.INSTANCE.getProxy(SdkService.class).getServerConfig("ANDROID_RTCM_SDK", "pop-app", "device-3");
			fail("the plain-HTTP stand-in answered");
		} catch (RuntimeException e) {
			// the plain-HTTP stand-in either drops the TLS hello or waits for the rest of a request line
			Throwable cause = e.getCause().getCause().getCause();
			assertTrue(String.valueOf(cause), cause instanceof SSLException || cause instanceof SocketTimeoutException);
		}
	}
}
